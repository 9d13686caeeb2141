// Part of the Play Billing client stand-in (package com.android.billingclient.api; the real billing AAR is left out
// of the pom because the store behind it is not here).
// ProductDetails: a one-time product as the stand-in store knows it (registered with BillingStandIn.registerProduct).
package com.android.billingclient.api;

import java.math.BigDecimal;

public final class ProductDetails {
    private final String productId;
    private final String name;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(String productId, String name, long priceAmountMicros, String currencyCode) {
        this.productId = productId;
        this.name = name;
        this.offerDetails = new OneTimePurchaseOfferDetails(priceAmountMicros, currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return BillingClient.ProductType.INAPP;
    }

    public String getName() {
        return name;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** The price as "amount currency", e.g. "20000 VND". */
        public String getFormattedPrice() {
            // Plain amount and code here; the Play store formats the price for the user's locale
            // with a currency sign, such as "$0.99".
            return BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString() + " " + priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
