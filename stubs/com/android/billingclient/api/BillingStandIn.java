// Part of the Play Billing client stand-in (not in the real client): the "store" behind the stand-in BillingClient.
// Replaces the Play Store, which is not here. It knows only the products registered with registerProduct, and it
// never pays on its own: a purchase succeeds only after a test's own payNextPurchase call for that product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingStandIn {
    private static final Map<String, ProductDetails> products = new HashMap<>();
    private static final List<String> paidNext = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<String> consumedTokens = new ArrayList<>();
    private static int orderCounter = 0;

    private BillingStandIn() {
    }

    /**
     * Makes a one-time product known to the store, e.g. registerProduct("gem_100", "100 gems", 20000000000L, "VND")
     * for 20 000 VND (the price is in micros, as the store gives it).
     */
    public static synchronized void registerProduct(String productId, String name, long priceAmountMicros, String currencyCode) {
        products.put(productId, new ProductDetails(productId, name, priceAmountMicros, currencyCode));
    }

    /**
     * The next purchase flow for productId ends paid (once). Only a test calls this.
     */
    public static synchronized void payNextPurchase(String productId) {
        paidNext.add(productId);
    }

    /** Every purchase the store made, oldest first (a copy). */
    public static synchronized List<Purchase> getPurchases() {
        return new ArrayList<>(purchases);
    }

    /** The purchase tokens consumed so far, oldest first (a copy). */
    public static synchronized List<String> getConsumedTokens() {
        return new ArrayList<>(consumedTokens);
    }

    public static synchronized void reset() {
        products.clear();
        paidNext.clear();
        purchases.clear();
        consumedTokens.clear();
        orderCounter = 0;
    }

    static synchronized ProductDetails findProduct(String productId) {
        return products.get(productId);
    }

    /** The purchase a test set for productId, or null when none was set (the flow then ends unpaid). */
    static synchronized Purchase takePurchase(String productId) {
        if (!paidNext.remove(productId)) return null;
        orderCounter++;
        Purchase purchase = new Purchase("GPA.STUB-" + orderCounter, productId,
                "stub-purchase-token." + UUID.randomUUID(), Purchase.PurchaseState.PURCHASED);
        purchases.add(purchase);
        return purchase;
    }

    /** Consumes a purchase the store made; false for an unknown or already consumed token. */
    static synchronized boolean consume(String purchaseToken) {
        if (consumedTokens.contains(purchaseToken)) return false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                consumedTokens.add(purchaseToken);
                return true;
            }
        }
        return false;
    }

    static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
