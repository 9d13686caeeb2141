// Part of the Play Billing client stand-in (package com.android.billingclient.api; the real billing AAR is left out
// of the pom because the store behind it is not here).
// Purchase: a purchase the stand-in store made (only after BillingStandIn.payNextPurchase).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String orderId;
    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String orderId, String productId, String purchaseToken, int purchaseState) {
        this.orderId = orderId;
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
