/*
 * Holds the app configuration as plain public fields that Gson fills from JSON, one field per key.
 * Other code reads the fields straight off the object. hasConfigNull decides whether the config is
 * usable, and getShowMultilingual exposes the multilingual flag.
 */
package vlive.sdk.game.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The app config served by the remote-config call, parsed by AppInfoFactory. The JSON keys are the
 * field names. Callers read the fields directly.
 */
public class AppInfo {
    @SerializedName("packageId")
    public String packageId;

    /**
     * Numeric text; the gift calls parse it as an int.
     */
    @SerializedName("appId")
    public String appId;

    @SerializedName("platformOS")
    public String platformOS;

    @SerializedName("scope")
    public String scope;

    @SerializedName("clientId")
    public String clientId;

    @SerializedName("clientSecret")
    public String clientSecret;

    @SerializedName("version")
    public String version;

    @SerializedName("appCode")
    public String appCode;

    @SerializedName("afDevKey")
    public String afDevKey;

    @SerializedName("tikTokAppId")
    public String tikTokAppId;

    @SerializedName("accessTokenTikTok")
    public String accessTokenTikTok;

    /**
     * Optional, like the tracking keys: an empty value does not fail hasConfigNull.
     */
    @SerializedName("googleWebClientId")
    public String googleWebClientId;

    /**
     * A string holding JSON, parsed into EventCountDown by CountDownUserCase.
     */
    @SerializedName("eventCountdown")
    public String eventCountdown;

    /**
     * Language ids such as "vi" and "en".
     */
    @SerializedName("languageList")
    public String[] languageList;

    /**
     * Like the other arrays, this is null when its key is absent. hasConfigNull does not check the
     * arrays, so readers must allow for null.
     */
    @SerializedName("achievedLevels")
    public String[] achievedLevels;

    @SerializedName("achievedVips")
    public String[] achievedVips;

    /**
     * The reCAPTCHA site key.
     */
    @SerializedName("siteKey")
    public String siteKey;

    /**
     * A primitive, so a config without this key reads as false and the language choice is not
     * offered.
     */
    @SerializedName("multilingual")
    public boolean multilingual;

    /**
     * Base URLs of the services, each ending in "/". Notifications use the hub's.
     */
    @SerializedName("authenApiBaseUrl")
    public String authenApiBaseUrl;

    @SerializedName("paymentApiBaseUrl")
    public String paymentApiBaseUrl;

    @SerializedName("hubApiBaseUrl")
    public String hubApiBaseUrl;

    @SerializedName("translateApiBaseUrl")
    public String translateApiBaseUrl;

    /**
     * True when a value the SDK cannot work without is missing or empty: the app's identity and
     * client credentials, its version and the four base URLs. The tracking and social keys, the
     * lists and the site key are optional.
     */
    public boolean hasConfigNull() {
        // TextUtils.isEmpty treats null and empty text alike, so an absent key and an empty value
        // both fail. One missing value is enough: an empty clientSecret alone makes the whole
        // config unusable.
        return TextUtils.isEmpty(packageId)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(platformOS)
                || TextUtils.isEmpty(scope)
                || TextUtils.isEmpty(clientId)
                || TextUtils.isEmpty(clientSecret)
                || TextUtils.isEmpty(version)
                || TextUtils.isEmpty(appCode)
                || TextUtils.isEmpty(authenApiBaseUrl)
                || TextUtils.isEmpty(paymentApiBaseUrl)
                || TextUtils.isEmpty(hubApiBaseUrl)
                || TextUtils.isEmpty(translateApiBaseUrl);
    }

    /**
     * Whether the language choice is offered.
     */
    public boolean getShowMultilingual() {
        return multilingual;
    }
}
