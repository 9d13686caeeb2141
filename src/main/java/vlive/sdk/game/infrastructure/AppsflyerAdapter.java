/*
 * Wraps the AppsFlyer SDK: it starts the SDK, receives its install-attribution callback, stores
 * the attribution fields and forwards events. The constructor runs once through getInstance and
 * starts AppsFlyer only when a dev key and a live activity exist; the isReadyTracking flag it sets
 * gates both trackingEvent methods. onConversionDataSuccess reads af_status and the Non-organic
 * fields, saves them to shared preferences for the getters below, and hands them to VLiveTracking.
 * On a first launch it sends install tracking at once, or holds the payload until
 * trackingFirstLaunchAppSdk if SDK initialization has not yet succeeded.
 */
package vlive.sdk.game.infrastructure;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

import vn.seldalia.sdk.tracking.game.VLiveTracking;
import vn.seldalia.sdk.tracking.game.model.AppsflyerConfig;

public class AppsflyerAdapter implements IEnvironmentSdk, AppsFlyerConversionListener {
    private static final String TAG = "AppsflyerExt";
    private static AppsflyerAdapter instance;
    private final Application application = ActivityRetriever.getInstance().getApplication();
    private final SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
    /**
     * Pending first-launch payload, non-null only while attribution arrived before SDK
     * initialization succeeded.
     */
    private JsonObject dataTrackingFirstLaunch;
    /**
     * Stays false when init was skipped, so later trackingEvent calls only log.
     */
    private boolean isReadyTracking = false;

    private AppsflyerAdapter() {
        initAppsflyer();
    }

    public static AppsflyerAdapter getInstance() {
        if (instance == null) {
            instance = new AppsflyerAdapter();
        }
        return instance;
    }

    private void initAppsflyer() {
        AppInfo appConfig = AppInfoFactory.getInstance().getAppInfo();
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        // All four conditions must hold. Without a dev key or a usable activity, AppsFlyer is not
        // started, and since getInstance reuses this instance, init is not attempted again.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.afDevKey) && activity != null && !activity.isFinishing()) {
            String afDevKey = appConfig.afDevKey;
            //init
            AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
            appsflyer.setDebugLog(true);
            // Zero means every app open counts as a new session.
            appsflyer.setMinTimeBetweenSessions(0);

            // Registers this object as the conversion listener, which is how
            // onConversionDataSuccess gets called.
            appsflyer.init(afDevKey, this, activity);
            appsflyer.start(activity);
            isReadyTracking = true;

            LogExt.logI(TAG, "Init Appsflyer");
        } else {
            LogExt.logE(TAG, "Init Appsflyer Failure ");
        }
    }

    private void trackingFirstLaunchAppsflyer(JsonObject dataTrackingFirstLaunch) {
        // If initialization has not succeeded, the payload is parked for trackingFirstLaunchAppSdk
        // to send later. A later first-launch callback overwrites any parked payload.
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.SUCCESS) {
            doTrackingFirstLaunch(dataTrackingFirstLaunch);
            this.dataTrackingFirstLaunch = null;
        } else {
            this.dataTrackingFirstLaunch = dataTrackingFirstLaunch;
        }
    }

    private void doTrackingFirstLaunch(JsonObject dataTrackingFirstLaunch) {
        // The install event carries install_source and install_time. af_first_launch goes both to
        // the generic event tracker and to VLive tracking.
        TrackingFactory.getInstance().trackingVLive("af_install", dataTrackingFirstLaunch);
        TrackingFactory.getInstance().trackingEvent("af_first_launch");
        TrackingFactory.getInstance().trackingVLive("af_first_launch");
    }

    public void trackingFirstLaunchAppSdk() {
        // Clearing after sending means repeated calls send the first-launch events at most once
        // per pending payload.
        if (dataTrackingFirstLaunch != null) {
            doTrackingFirstLaunch(dataTrackingFirstLaunch);
            dataTrackingFirstLaunch = null;
        }
    }

    public void updateServerUninstallToken() {
        // Uses the push id stored under PREF_PUSH_ID, and nothing is sent if none was saved.
        String token = shared.getString("PREF_PUSH_ID", "");
        if (TextUtils.isEmpty(token)) return;
        AppsFlyerLib.getInstance().updateServerUninstallToken(application, token);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // Any af_status other than Non-organic or Organic, including a missing one, becomes None.
        String conversionType = "Organic";
        try {
            for (String attrName : conversionData.keySet()) {
                LogExt.logI(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
            }
            Object conversionTypeObj = conversionData.get("af_status");
            String conversionTypeStr = "";
            if (conversionTypeObj != null) {
                conversionTypeStr = conversionTypeObj.toString();
            }

            try {
                if ("Non-organic".equalsIgnoreCase(conversionTypeStr)) {
                    conversionType = "Non-organic";
                } else if ("Organic".equalsIgnoreCase(conversionTypeStr)) {
                    conversionType = "Organic";
                } else {
                    conversionType = "None";
                }

                Object mediaSourceObj;
                String mediaSource = "";
                // Attribution fields are read only for Non-organic installs; for Organic or None
                // they stay empty strings.
                if (conversionType.equals("Non-organic") && (mediaSourceObj = conversionData.get("media_source")) != null) {
                    mediaSource = mediaSourceObj.toString();
                }
                LogExt.logI(TAG, "mediaSource:" + mediaSource);

                //tracking first launch
                String isFirstLaunchStr = String.valueOf(conversionData.get("is_first_launch"));
                if ("true".equals(isFirstLaunchStr)) {
                    String installTime = String.valueOf(conversionData.get("install_time"));
                    JsonObject dataTrackingFirstLaunch = new JsonObject();
                    dataTrackingFirstLaunch.addProperty("install_source", mediaSource);
                    dataTrackingFirstLaunch.addProperty("install_time", installTime);
                    trackingFirstLaunchAppsflyer(dataTrackingFirstLaunch);
                }

                Object campaignObj;
                String campaign = "";
                if (conversionType.equals("Non-organic") && (campaignObj = conversionData.get("campaign")) != null) {
                    campaign = campaignObj.toString();
                }
                LogExt.logI(TAG, "campaign:" + campaign);

                Object adsetObj;
                String adset = "";
                if (conversionType.equals("Non-organic") && (adsetObj = conversionData.get("adset")) != null) {
                    LogExt.logI(TAG, "adsetObj:" + adsetObj);
                    adset = adsetObj.toString();
                }
                // When adset is absent or empty, af_adset is used instead; channel below falls
                // back to af_channel the same way.
                if (TextUtils.isEmpty(adset)) {
                    if (conversionType.equals("Non-organic") && (adsetObj = conversionData.get("af_adset")) != null) {
                        LogExt.logI(TAG, "afAdsetObj:" + adsetObj);
                        adset = adsetObj.toString();
                    }
                }
                LogExt.logI(TAG, "adset:" + adset);

                Object channelObj;
                String channel = "";
                if (conversionType.equals("Non-organic") && (channelObj = conversionData.get("channel")) != null) {
                    LogExt.logI(TAG, "channelObj:" + channelObj);
                    channel = channelObj.toString();
                }
                if (TextUtils.isEmpty(channel)) {
                    if (conversionType.equals("Non-organic") && (channelObj = conversionData.get("af_channel")) != null) {
                        LogExt.logI(TAG, "afChannelObj:" + channelObj);
                        channel = channelObj.toString();
                    }
                }

                LogExt.logI(TAG, "channel:" + channel);

                Object adObj;
                String ad = "";
                if (conversionType.equals("Non-organic") && (adObj = conversionData.get("ad")) != null) {
                    // Direct casts: ad, agency and is_retargeting must hold String values,
                    // otherwise the inner catch is reached.
                    ad = (String) adObj;
                }

                Object agencyObj;
                String agency = "";
                if (conversionType.equals("Non-organic") && (agencyObj = conversionData.get("agency")) != null) {
                    agency = (String) agencyObj;
                }

                boolean isRetargeting = false;
                if (conversionType.equals("Non-organic")) {
                    String isRetargetingStr = (String) conversionData.get("is_retargeting");
                    isRetargeting = "true".equalsIgnoreCase(isRetargetingStr);
                }

                //save Data
                shared.saveData("conversionType", conversionType);
                shared.saveData("mediaSource", mediaSource);
                shared.saveData("campaign", campaign);
                shared.saveData("adset", adset);
                shared.saveData("adsChannel", channel);

                AppsflyerConfig config = new AppsflyerConfig();
                config.setAppsflyerId(getAppsflyerId());
                config.setMediaSource(mediaSource);
                config.setCampaign(campaign);
                config.setAdSet(adset);
                config.setAd(ad);
                config.setAgency(agency);
                config.setRetargeting(isRetargeting);
                // Receives the raw af_status text, not the normalized conversionType.
                config.setConversionType(conversionTypeStr);
                VLiveTracking.getInstance().setAppsflyerConfig(config);
            } catch (Exception e) {
                // Any failure in the inner block records None, while values saved or tracked
                // before the exception are kept.
                shared.saveData("conversionType", "None");
            }
        } catch (Exception e) {
            // Reached for failures outside the inner block, for example a null conversionData map.
            LogExt.logE(TAG, e.getMessage());
        }
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        LogExt.logI(TAG, "error getting conversion data: " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        // Deep-link attribution is only logged and not otherwise handled.
        LogExt.logI(TAG, "onAppOpenAttribution: This is fake call.");
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        LogExt.logI(TAG, "error onAttributionFailure : " + errorMessage);
    }

    public String getAppsflyerId() {
        // Read from AppsFlyer on each call rather than stored.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(application);
    }

    /**
     * These getters return empty strings until an attribution callback has saved values.
     */
    public String getMediaSource() {
        return shared.getString("mediaSource", "");
    }

    public String getCampaign() {
        return shared.getString("campaign", "");
    }

    public String getAdSet() {
        return shared.getString("adset", "");
    }

    public String getAdChannel() {
        return shared.getString("adsChannel", "");
    }

    public String getConversionType() {
        return shared.getString("conversionType", "");
    }

    public void trackingEvent(String eventName) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        // The event name is logged even when tracking is not ready and nothing is sent.
        if (!isReadyTracking) return;
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity != null && !activity.isFinishing()) {
            // The event is logged with an empty value map.
            Map<String, Object> eventValues = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
        }
    }

    public void trackingEvent(String eventName, Bundle data) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        if (!isReadyTracking) return;
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity != null && !activity.isFinishing()) {
            // Bundle contents are converted to a map for AppsFlyer.
            Map<String, Object> eventValues = UtilsExt.bundleToMap(data);
            AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
        }
    }

    public void setCustomerId(long userId) {
        // AppsFlyer takes the customer id as text, so the numeric user id is converted.
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userId));
    }
}
