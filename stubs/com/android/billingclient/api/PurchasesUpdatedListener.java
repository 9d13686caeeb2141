// Part of the Play Billing client stand-in (package com.android.billingclient.api; the real billing AAR is left out
// of the pom because the store behind it is not here).
// PurchasesUpdatedListener: the end of a purchase flow (purchases is null when nothing was bought).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
