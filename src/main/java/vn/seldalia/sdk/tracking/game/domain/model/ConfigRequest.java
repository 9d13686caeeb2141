/*
 * An immutable description of the device and app for one tracking session. It is filled once
 * through the constructor and serialised by Gson with snake_case keys. isConfigValid checks only
 * the two ids the server needs; every other field may be null or empty.
 */
package vn.seldalia.sdk.tracking.game.domain.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Device and app data of a session, sent with every upload.
 */
public class ConfigRequest {
    /**
     * Required by isConfigValid, together with appClientId.
     */
    @SerializedName("device_id")
    private final String deviceId;
    @SerializedName("device_model")
    private final String deviceModel;
    @SerializedName("device_brand")
    private final String deviceBrand;
    /**
     * A JSON object as a string.
     */
    @SerializedName("device_full_info_json")
    private final String deviceFullInfoJson;
    @SerializedName("device_os")
    private final String deviceOs;
    @SerializedName("device_os_version")
    private final String deviceOsVersion;
    @SerializedName("app_client_id")
    private final String appClientId;
    /**
     * An int, unlike the other ids, so a missing value is 0 rather than null; isConfigValid does
     * not check it.
     */
    @SerializedName("app_id")
    private final int appId;
    @SerializedName("app_name")
    private final String appName;
    @SerializedName("app_code")
    private final String appCode;
    @SerializedName("app_package")
    private final String appPackage;
    @SerializedName("app_version")
    private final String appVersion;
    @SerializedName("app_sdk_version")
    private final String appSdkVersion;
    @SerializedName("app_store_id")
    private final String appStoreId;
    /**
     * ConfigTracking always passes "".
     */
    @SerializedName("extend_data")
    private final String extendData;

    /**
     * The parameters follow the field order, and many adjacent ones are Strings. The compiler
     * cannot tell them apart, so callers must keep the positions right.
     */
    public ConfigRequest(String deviceId, String deviceModel, String deviceBrand, String deviceFullInfoJson,
                         String deviceOs, String deviceOsVersion, String appClientId, int appId, String appName,
                         String appCode, String appPackage, String appVersion, String appSdkVersion,
                         String appStoreId, String extendData) {
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.deviceFullInfoJson = deviceFullInfoJson;
        this.deviceOs = deviceOs;
        this.deviceOsVersion = deviceOsVersion;
        this.appClientId = appClientId;
        this.appId = appId;
        this.appName = appName;
        this.appCode = appCode;
        this.appPackage = appPackage;
        this.appVersion = appVersion;
        this.appSdkVersion = appSdkVersion;
        this.appStoreId = appStoreId;
        this.extendData = extendData;
    }

    /**
     * The server can place a session only with the device id and the app's client id.
     */
    public boolean isConfigValid() {
        // TextUtils.isEmpty rejects both null and empty text, so a config with a device id but an
        // empty appClientId is invalid.
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(appClientId);
    }
}
