/*
 * Holds a purchase token that can only be set through the nested builder. The builder's build call
 * refuses a null token with IllegalArgumentException and copies the token into a fresh instance,
 * so later setter calls on the builder leave instances already built unchanged.
 */
package billing;

public final class ConsumeParams {
    private String purchaseToken;

    ConsumeParams(BillingStub billingStub) {
    }

    public static Builder newBuilder() {
        return new Builder(null);
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        Builder(BillingStub billingStub) {
        }

        /**
         * The token is read once into a local, and that same value is both checked and stored.
         */
        public ConsumeParams build() {
            String purchaseToken = this.purchaseToken;
            if (purchaseToken != null) {
                ConsumeParams consumeParams = new ConsumeParams(null);
                consumeParams.purchaseToken = purchaseToken;
                return consumeParams;
            }
            throw new IllegalArgumentException("Purchase token must be set");
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }
}
