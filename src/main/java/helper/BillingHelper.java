package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import purchase.BillingManager;

/**
 * Store purchases for the screen that owns it: the prices of the products, the purchase flow, and
 * the stored access flag that the store's purchases grant.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    private static final String PREFS_NAME = "billing";
    private static final String KEY_ACCESS = "has_access";

    private static final List<String> SUBSCRIPTIONS = Arrays.asList(
            "com.braladex.polyglotvoicereader.month", "com.braladex.polyglotvoicereader.year2");
    private static final List<String> PRODUCTS = Collections.singletonList("com.braladex.polyglotvoicereader.full");

    private final Context context;
    private final BillingClient client;
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private BillingManager.BillingListener listener;
    private boolean ready;

    public BillingHelper(Activity activity, BillingManager.BillingListener listener) {
        this.context = activity.getApplicationContext();
        this.listener = listener;
        client = BillingClient.newBuilder(context).setListener(this).build();
        client.startConnection(result -> {
            if (!succeeded(result)) return;
            ready = true;
            querySkuDetails(SkuType.SUBS, SUBSCRIPTIONS);
            querySkuDetails(SkuType.INAPP, PRODUCTS);
            queryAccess();
        });
    }

    /** Whether the store's purchases, as last reported, grant full access. */
    public static boolean hasAccess(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ACCESS, false);
    }

    /** Re-reads the purchases from the store; onAccessChecked follows. */
    public void refresh() {
        // Before the connection is set up there is nothing to do: the setup reads them anyway.
        if (ready) queryAccess();
    }

    public void release() {
        listener = null;
        ready = false;
        client.endConnection();
    }

    public void launchPurchase(Activity activity, String sku) {
        SkuDetails details = skuDetails.get(sku);
        if (details == null) {
            reportError("Product not available: " + sku);
            return;
        }
        succeeded(client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build()));
    }

    /** The formatted price of sku, or null while the store has not listed it. */
    public String getPrice(String sku) {
        SkuDetails details = skuDetails.get(sku);
        return details == null ? null : details.getPrice();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing client reports a purchase flow through onPurchasesUpdated, not through an
        // activity result, so there is nothing to handle here.
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A flow the user left without paying is no error.
        if (result.getResponseCode() == BillingResponseCode.USER_CANCELED || !succeeded(result)) return;
        if (purchases != null && grantsAccess(purchases)) {
            setAccess(true);
            listener.onAccessChecked();
        }
    }

    private void querySkuDetails(String skuType, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        client.querySkuDetailsAsync(params, (result, detailsList) -> {
            if (!succeeded(result)) return;
            for (SkuDetails details : detailsList) {
                skuDetails.put(details.getSku(), details);
                listener.onSkuDetails(details.getSku(), details.getPrice(), details.getPriceCurrencyCode());
            }
        });
    }

    private void queryAccess() {
        client.queryPurchasesAsync(SkuType.SUBS, (subsResult, subscriptions) -> {
            if (!succeeded(subsResult)) return;
            client.queryPurchasesAsync(SkuType.INAPP, (inappResult, products) -> {
                if (!succeeded(inappResult)) return;
                List<Purchase> owned = new ArrayList<>(subscriptions);
                owned.addAll(products);
                setAccess(grantsAccess(owned));
                listener.onAccessChecked();
            });
        });
    }

    private static boolean grantsAccess(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (String sku : purchase.getSkus()) {
                if (SUBSCRIPTIONS.contains(sku) || PRODUCTS.contains(sku)) return true;
            }
        }
        return false;
    }

    private void setAccess(boolean access) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCESS, access).apply();
    }

    /**
     * Whether the store answered OK and the helper is still in use; other answers go to onError.
     */
    private boolean succeeded(BillingResult result) {
        if (listener == null) return false;
        if (result.getResponseCode() == BillingResponseCode.OK) return true;
        String message = result.getDebugMessage();
        reportError(message == null || message.isEmpty() ? "Billing error " + result.getResponseCode() : message);
        return false;
    }

    private void reportError(String message) {
        if (listener != null) listener.onError(message);
    }
}
