// Stand-in for the Play billing library (com.android.billingclient:billing): the Play Store billing
// service it talks to can't run here.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the outcome of a purchase flow: the purchases it made, or why it made none.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
