/*
 * Group list screen that reads full access from the billing helper and opens the activation screen
 * for a result under RC_PURCHASE when a locked item is tapped. The helper is created in onCreate,
 * refreshed in onResume and released in onDestroy, and each completed access check refreshes the
 * adapters. Price and error callbacks are ignored.
 */
package com.braladex.polyglotvoicereader;

import android.content.Intent;
import android.os.Bundle;

import app.listing.GroupListActivity;
import app.resources.ListeningApp;
import helper.BillingHelper;
import purchase.BillingManager;

public class Main extends GroupListActivity implements BillingManager.BillingListener {

    private BillingHelper billingHelper;

    @Override
    protected void onLockedItemClick() {
        ListeningApp.applyLanguage(ListeningApp.language);
        startActivityForResult(new Intent(this, ActivationActivity.class), RC_PURCHASE);
    }

    @Override
    public boolean hasFullAccess() {
        return BillingHelper.hasAccess(getApplicationContext());
    }

    @Override
    public void onSkuDetails(String sku, String price, String currency) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onAccessChecked() {
        refreshAdapters();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingHelper = new BillingHelper(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.release();
        billingHelper = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingHelper.refresh();
    }

    @Override
    protected String getServerClientId() {
        // Returns a fixed web client id string to the superclass.
        return "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    }

    @Override
    protected void onPurchaseVerified() {
        // A verified purchase takes the same adapter refresh path as a completed access check.
        onAccessChecked();
    }
}
