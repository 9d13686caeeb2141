/*
 * Declares only the two callbacks the implementing class refers to: setup finished with an integer
 * response code, and service disconnected.
 */
package com.miui.referrer.api;

/**
 * Test-only stand-in for an interface of the optional GetApps referrer library, which one class of
 * af-android-sdk implements; HotSpot rejects that class without it. The client itself stays absent,
 * so the SDK takes its "library not present" path, as on a device.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
