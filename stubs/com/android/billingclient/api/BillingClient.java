// Stand-in for the Play billing library (com.android.billingclient:billing): the Play Store billing
// service it talks to can't run here. It answers as a store where nothing has been bought: a
// catalogue of the app's three products priced in the currency of the device's default locale,
// and a purchase only when a test's own call records one (recordPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import billing.PurchasesListener;
import billing.SkuDetailsListener;

/**
 * Client of the store: connection, product details, owned purchases and the purchase flow. Every
 * asynchronous answer is posted to the main looper.
 */
public final class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // The store's catalogue: product ids, their types and prices (in micros of the device currency).
    private static final String[] SKUS = {
            "com.braladex.polyglotvoicereader.month",
            "com.braladex.polyglotvoicereader.year2",
            "com.braladex.polyglotvoicereader.full"};
    private static final String[] TYPES = {SkuType.SUBS, SkuType.SUBS, SkuType.INAPP};
    private static final long[] PRICES_MICROS = {2_990_000L, 14_990_000L, 29_990_000L};

    // The account's purchases, by product id. Static: the store outlives any one client.
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean closed;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the account buys sku, as if the user had paid for it in the store. A purchase flow
     * for it is then confirmed and purchase queries list it.
     */
    public static synchronized void recordPurchase(String sku) {
        if (indexOf(sku) < 0) throw new IllegalArgumentException("Unknown product: " + sku);
        purchases.put(sku, new Purchase(sku));
    }

    /** Test hook: forgets every recorded purchase (the store's state outlives a test). */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }

    private static synchronized Purchase findPurchase(String sku) {
        return purchases.get(sku);
    }

    private static synchronized List<Purchase> findPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (TYPES[indexOf(purchase.getSkus().get(0))].equals(skuType)) found.add(purchase);
        }
        return found;
    }

    private static int indexOf(String sku) {
        for (int i = 0; i < SKUS.length; i++) {
            if (SKUS[i].equals(sku)) return i;
        }
        return -1;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = !closed;
            stateListener.onBillingSetupFinished(ready ? ok() : disconnected());
        });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsListener detailsListener) {
        if (!ready) {
            mainHandler.post(() -> detailsListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        // The store answers in the currency of the device's locale at the time of the query.
        Locale locale = Locale.getDefault();
        Currency currency = currencyOf(locale);
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            int i = indexOf(sku);
            if (i >= 0 && TYPES[i].equals(params.getSkuType())) {
                found.add(new SkuDetails(sku, format.format(PRICES_MICROS[i] / 1_000_000.0), currency.getCurrencyCode()));
            }
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(ok(), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesListener purchasesListener) {
        BillingResult result = ready ? ok() : disconnected();
        List<Purchase> found = ready ? findPurchases(skuType) : Collections.<Purchase>emptyList();
        mainHandler.post(() -> purchasesListener.onPurchasesResponse(result, found));
    }

    /**
     * Opens the purchase flow. Its outcome reaches the purchases-updated listener on the main
     * looper: the purchase when one is recorded for the product by then, otherwise USER_CANCELED
     * (the user left the store's dialog without paying).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        SkuDetails details = params.getSkuDetails();
        if (details == null || indexOf(details.getSku()) < 0) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown product");
        }
        String sku = details.getSku();
        mainHandler.post(() -> {
            Purchase purchase = findPurchase(sku);
            if (purchase != null) {
                listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase canceled"), null);
            }
        });
        return ok();
    }

    private static Currency currencyOf(Locale locale) {
        try {
            Currency currency = Currency.getInstance(locale);
            if (currency != null) return currency;
        } catch (IllegalArgumentException e) {
            // A locale without a country names no currency.
        }
        return Currency.getInstance("USD");
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service disconnected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
