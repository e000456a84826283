package purchase;

/**
 * Holder of the callbacks that the billing helper makes to the screen that owns it.
 */
public final class BillingManager {

    private BillingManager() {
    }

    public interface BillingListener {
        /** A product of the store with its formatted price and the ISO code of its currency. */
        void onSkuDetails(String sku, String price, String currency);

        /** The store reported an error; the message is shown to the user. */
        void onError(String error);

        /** The stored access flag (BillingHelper.hasAccess) is up to date with the store. */
        void onAccessChecked();
    }
}
