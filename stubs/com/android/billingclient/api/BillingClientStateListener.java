// Part of the Play Billing client stand-in (package com.android.billingclient.api; the real billing AAR is left out
// of the pom because the store behind it is not here).
// BillingClientStateListener: the end of startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * The stub client never calls this; the Play client does when its service connection drops.
     */
    void onBillingServiceDisconnected();
}
