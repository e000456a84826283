/*
 * Callback that receives a billing result together with the list of purchases it reports.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
