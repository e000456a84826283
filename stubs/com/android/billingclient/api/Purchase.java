// Stand-in for the Play billing library (com.android.billingclient:billing): the Play Store billing
// service it talks to can't run here.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A product the account owns.
 */
public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
