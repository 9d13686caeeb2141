/*
 * Holds the game's identifying configuration for tracking. The name and code getters turn null or
 * empty into "". The package, store id and both version getters also reject values shorter than
 * three characters, replacing them with "empty" or "0.0.0". hasConfigNullOrEmpty inspects the raw
 * fields instead.
 */
package vn.seldalia.sdk.tracking.game.model;

import android.text.TextUtils;

public class AppInfoTracking {

    private String appClientId;
    private String appId;
    private String appName;
    private String appCode;
    private String appPackage;          // app package game
    private String appVersion;          // version package game
    private String appSdkVersion;       // sdk version game
    private String appStoreId;          // game publish store id

    public String getAppClientId() {
        return appClientId;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return TextUtils.isEmpty(appName) ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppCode() {
        return TextUtils.isEmpty(appCode) ? "" : appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppPackage() {
        // Example: "ab" has length 2 and returns "empty", while "com" has length 3 and is kept.
        return TextUtils.isEmpty(appPackage) || appPackage.length() < 3 ? "empty" : appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppVersion() {
        // A version such as "1.0" (length 3) passes through, while "12" becomes "0.0.0".
        return TextUtils.isEmpty(appVersion) || appVersion.length() < 3 ? "0.0.0" : appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppSdkVersion() {
        return TextUtils.isEmpty(appSdkVersion) || appSdkVersion.length() < 3 ? "0.0.0" : appSdkVersion;
    }

    public void setAppSdkVersion(String appSdkVersion) {
        this.appSdkVersion = appSdkVersion;
    }

    public String getAppStoreId() {
        return TextUtils.isEmpty(appStoreId) || appStoreId.length() < 3 ? "empty" : appStoreId;
    }

    public void setAppStoreId(String appStoreId) {
        this.appStoreId = appStoreId;
    }

    public boolean hasConfigNullOrEmpty() {
        // Checks client id, app id, package and both versions for null or empty only. A
        // two-character version therefore passes here even though its getter reports "0.0.0".
        // Name, code and store id are not required.
        return TextUtils.isEmpty(appClientId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(appSdkVersion);
    }

}
