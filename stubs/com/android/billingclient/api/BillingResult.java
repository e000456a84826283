// Stand-in for the Play billing library (com.android.billingclient:billing): the Play Store billing
// service it talks to can't run here.
package com.android.billingclient.api;

/**
 * The store's answer to a request: a BillingClient.BillingResponseCode and a message.
 */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
