/*
 * Purchase screen offering three options: monthly, yearly and one-time full. It starts the chosen
 * purchase through the billing helper. onCreate wires the views, preselects the yearly option and
 * creates the helper with this activity as its listener. The helper reports prices through
 * onSkuDetails, failures through onError and access changes through onAccessChecked, which closes
 * the screen with RESULT_OK once access is granted. An alternative offer, shown only under the ru
 * language with a ruble price, opens an in-screen store banner that Back dismisses first.
 * onDestroy releases the helper.
 */
package com.braladex.polyglotvoicereader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braladex.polyglotvoicereader.full.R;

import app.core.AppContext;
import app.resources.Language;
import app.resources.ListeningApp;
import helper.BillingHelper;
import net.ConnectivityCheck;
import promo.StoreBanner;
import purchase.BillingManager;
import app.graphics.DrawableUtils;
import app.graphics.ThemeUtils;

public class ActivationActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, BillingManager.BillingListener {

    /**
     * Its checked radio id selects the product identifier that onClick passes to the helper.
     */
    private RadioGroup pricesGroup;
    private RadioButton price1Button;
    private RadioButton price2Button;
    private RadioButton price5Button;
    /**
     * onSkuDetails enables this button each time any price arrives.
     */
    TextView purchaseButton;
    /**
     * Both alternative-offer views become visible only inside the language and currency branch of
     * onSkuDetails.
     */
    TextView altMessageView;
    TextView altActionView;

    /**
     * Overlay attached to the root layout; onBackPressed gives it the first chance to consume
     * Back.
     */
    private StoreBanner storeBanner;

    /**
     * Created at the end of onCreate, then released and nulled in onDestroy.
     */
    private BillingHelper billingManager;

    /**
     * Reports RESULT_OK to a caller that started this screen for a result, as Main does, then
     * shows the activated toast and closes.
     */
    private void finishActivation() {
        setResult(RESULT_OK);
        Toast.makeText(AppContext.get(), R.string.activated, Toast.LENGTH_LONG).show();
        finish();
    }

    private void showMessage(String message) {
        // Errors can be reported after the activity is gone, so no dialog is built for a destroyed
        // activity.
        if (isDestroyed()) return;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setMessage(message);
        // The handler is empty, so the button only closes the dialog.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    @Override
    public void onSkuDetails(String sku, String price, String currency) {
        // Each known product id writes its price plus a period suffix into its own radio label. An
        // unknown id changes no label but still enables the purchase button below.
        switch (sku) {
            case "com.braladex.polyglotvoicereader.month":
                price1Button.setText(price + getString(R.string.subscription_month));
                break;
            case "com.braladex.polyglotvoicereader.year2":
                price2Button.setText(price + getString(R.string.subscription_year));
                break;
            case "com.braladex.polyglotvoicereader.full":
                price5Button.setText(price + getString(R.string.subscription_full));
                break;
        }
        purchaseButton.setEnabled(true);

        // All three conditions are needed. For example, a RUB price under language ru shows the
        // offer, while the same price under any other language does not.
        if(ConnectivityCheck.isOnline()) {
            if (ListeningApp.language == Language.ru && "RUB".equalsIgnoreCase(currency)) {
                altMessageView.setVisibility(View.VISIBLE);

                altActionView.setVisibility(View.VISIBLE);
                // This is the only place the listener is attached, so the action view ignores taps
                // until this branch runs.
                altActionView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onError(String error) {
        showMessage(error);
    }

    @Override
    public void onAccessChecked() {
        // The screen closes only when the re-read access state is granted; otherwise it stays
        // open.
        if(BillingHelper.hasAccess(this)){
            finishActivation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, and the helper decides which results it handles.
        billingManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A visible banner consumes Back and keeps the screen open.
        if(storeBanner.dismiss())
            return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // These product ids match the cases in onSkuDetails, and a checked id outside the three
        // launches nothing.
        if (v.equals(purchaseButton)) {
            //Get sku by selection
            if(pricesGroup.getCheckedRadioButtonId() == R.id.price1) {
                billingManager.launchPurchase(this, "com.braladex.polyglotvoicereader.month");
            } else if (pricesGroup.getCheckedRadioButtonId() == R.id.price2) {
                billingManager.launchPurchase(this, "com.braladex.polyglotvoicereader.year2");
            } else if (pricesGroup.getCheckedRadioButtonId() == R.id.price5) {
                billingManager.launchPurchase(this, "com.braladex.polyglotvoicereader.full");
            }
        } else if (v.equals(altActionView)) {
            // The banner receives the full product id and the price the helper currently holds for
            // it.
            storeBanner.show("com.braladex.polyglotvoicereader.full", billingManager.getPrice("com.braladex.polyglotvoicereader.full"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        pricesGroup = findViewById(R.id.prices);
        price1Button = findViewById(R.id.price1);
        price2Button = findViewById(R.id.price2);
        price5Button = findViewById(R.id.price5);
        purchaseButton = findViewById(R.id.activate);

        // Preselects the yearly option, so a purchase tap has a product before the user picks one.
        pricesGroup.check(R.id.price2);

        purchaseButton.setBackground(DrawableUtils.tint(R.drawable.badge_fill, ThemeUtils.getPrimaryColor()));
        purchaseButton.setTextColor(Color.WHITE);
        purchaseButton.setOnClickListener(this);

        altMessageView = findViewById(R.id.alt_message);
        altActionView = findViewById(R.id.alt_action);
        altActionView.setBackground(DrawableUtils.tint(R.drawable.badge_fill, ThemeUtils.getThemeColor(R.attr.theme_color_400)));
        altActionView.setTextColor(Color.WHITE);

        storeBanner = new StoreBanner((RelativeLayout) findViewById(R.id.rootLayout), getPackageName(), this);

        // Created after every view exists, because the listener callbacks update those views.
        billingManager = new BillingHelper(this, this);
    }

    @Override
    protected void onDestroy() {
        // Releases the helper before the superclass teardown.
        if (billingManager != null) {
            billingManager.release();
        }
        billingManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home arrow follows the Back path, so a visible banner is dismissed first.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
