/*
 * Topic list screen whose premium state is read from the billing helper's stored access; a premium
 * request opens the activation screen. The helper lives from onCreate to onDestroy, and each
 * onResume refreshes it. Every completed access check rebuilds the list so that locked items match
 * the current state. Price and error callbacks are ignored here.
 */
package com.braladex.polyglotvoicereader;

import android.content.Intent;
import android.os.Bundle;

import app.listing.TopicListActivity;
import app.resources.ListeningApp;
import helper.BillingHelper;
import purchase.BillingManager;

public class GroupActivity extends TopicListActivity implements BillingManager.BillingListener {

    private BillingHelper billingHelper;
    @Override
    protected boolean isPremium() {
        return BillingHelper.hasAccess(getApplicationContext());
    }

    @Override
    protected void showPremiumPrompt() {
        // Re-applies the current app language before the activation screen opens.
        ListeningApp.applyLanguage(ListeningApp.language);
        startActivity(new Intent(this, ActivationActivity.class));
    }

    @Override
    public void onSkuDetails(String sku, String price, String currency) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onAccessChecked() {
        refreshList();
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
}
