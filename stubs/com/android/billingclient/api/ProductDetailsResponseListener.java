// Part of the Play Billing client stand-in (package com.android.billingclient.api; the real billing AAR is left out
// of the pom because the store behind it is not here).
// ProductDetailsResponseListener: the answer to queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
