// Stand-in for com.android.billingclient.api.BillingClient (Play Billing 5.x API shape). The real client needs the
// Play Store, which is not here (under Robolectric it answers BILLING_UNAVAILABLE), so the real billing AAR is left
// out of the pom. This client answers from BillingStandIn: products a test or the host registered, and a purchase
// only when a test's own call (BillingStandIn.payNextPurchase) set one; otherwise the purchase ends USER_CANCELED.
// Listeners are called on the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /**
     * The context is ignored here; the Play builder throws on build when no context was given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Records nothing, and build never asks for it, unlike the Play builder, which throws when
         * enablePendingPurchases was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;
    private boolean closed;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            if (closed) {
                listener.onBillingSetupFinished(BillingStandIn.result(BillingResponseCode.DEVELOPER_ERROR,
                        "Client was already closed and can't be reused."));
                return;
            }
            ready = true;
            listener.onBillingSetupFinished(BillingStandIn.result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    /**
     * Answers the details of the requested products that are registered in BillingStandIn; others are left out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // The requested product type is not checked here: a registered product is returned
        // whatever type was asked for, while the Play client looks products up by the type given.
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails productDetails = BillingStandIn.findProduct(product.getProductId());
                if (productDetails != null) details.add(productDetails);
            }
        }
        BillingResult result = ready
                ? BillingStandIn.result(BillingResponseCode.OK, "")
                : BillingStandIn.result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        mainHandler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /**
     * Returns OK when the flow starts; its end comes to the PurchasesUpdatedListener: OK with a purchase only when
     * BillingStandIn.payNextPurchase named this product, USER_CANCELED otherwise.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is not used and no purchase screen is shown, unlike the Play client, which
        // opens its purchase UI over it.
        if (!ready) return BillingStandIn.result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list.isEmpty()) return BillingStandIn.result(BillingResponseCode.DEVELOPER_ERROR, "No product");
        String productId = list.get(0).getProductDetails().getProductId();
        if (BillingStandIn.findProduct(productId) == null) {
            return BillingStandIn.result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available");
        }
        Purchase purchase = BillingStandIn.takePurchase(productId);
        mainHandler.post(() -> {
            if (purchase != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(BillingStandIn.result(BillingResponseCode.OK, ""), purchases);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(
                        BillingStandIn.result(BillingResponseCode.USER_CANCELED, "No payment was made"), null);
            }
        });
        return BillingStandIn.result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        int code;
        if (!ready) code = BillingResponseCode.SERVICE_DISCONNECTED;
        else code = BillingStandIn.consume(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        BillingResult result = BillingStandIn.result(code, "");
        mainHandler.post(() -> listener.onConsumeResponse(result, token));
    }
}
