package promo;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braladex.polyglotvoicereader.full.R;

import app.graphics.ThemeUtils;
import app.store.StoreLauncher;

/**
 * A banner over the bottom of a screen that offers a product at its price, with a button that opens
 * the app's page in the store.
 */
public class StoreBanner {
    private final RelativeLayout root;
    private final String packageName;
    private final Activity activity;
    private LinearLayout banner;
    private TextView offerView;

    public StoreBanner(RelativeLayout root, String packageName, Activity activity) {
        this.root = root;
        this.packageName = packageName;
        this.activity = activity;
    }

    /** Shows the offer of sku at price (null while the price is unknown). */
    public void show(String sku, String price) {
        if (banner == null) build();
        offerView.setText(price == null ? activity.getString(R.string.store_banner_offer_plain)
                : activity.getString(R.string.store_banner_offer, price));
        banner.setTag(sku);
        banner.setVisibility(View.VISIBLE);
    }

    /** Hides the banner; returns whether it was shown. */
    public boolean dismiss() {
        if (banner == null || banner.getVisibility() != View.VISIBLE) return false;
        banner.setVisibility(View.GONE);
        return true;
    }

    private void build() {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(ThemeUtils.getPrimaryColor());
        banner.setElevation(8 * density);
        // Touches on the banner do not reach the screen below it.
        banner.setClickable(true);

        offerView = new TextView(activity);
        offerView.setTextColor(Color.WHITE);
        offerView.setTextSize(18);
        banner.addView(offerView);

        Button action = new Button(activity);
        action.setText(R.string.store_banner_action);
        action.setOnClickListener(v -> StoreLauncher.openStore(activity, packageName));
        banner.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(banner, params);
    }
}
