/*
 * Declares only the two callback signatures the implementing class refers to: a result carrying
 * two strings, and a failure carrying an exception.
 */
package com.appsflyer.lvl;

/**
 * Test-only stand-in for an interface of AppsFlyer's optional LVL add-on (not served here). One class
 * of af-android-sdk implements it; HotSpot rejects that class without it, where ART would not.
 * AppsFlyerLVL itself stays absent, so the SDK takes its "add-on not present" path, as on a device.
 */
public interface AppsFlyerLVL$resultListener {
    void onLvlResult(String a, String b);

    void onLvlFailure(Exception e);
}
