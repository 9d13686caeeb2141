/*
 * Holds device, session, app and attribution data and builds the ConfigRequest sent with tracking
 * events. State lives in static fields behind one lazily created instance. The constructor
 * restores the stored attribution config and ids from preferences. buildConfig then makes a fresh
 * session, copies those values into it and builds the ConfigRequest from the session and the app
 * info that setAppConfig supplied. The id and attribution setters persist changes, update the live
 * session and tell TrackingFactory.
 */
package vn.seldalia.sdk.tracking.game.feat;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.TimeZone;
import java.util.UUID;

import vn.seldalia.sdk.tracking.game.callback.Consumer;
import vn.seldalia.sdk.tracking.game.callback.IEnvironmentSdk;
import vn.seldalia.sdk.tracking.game.domain.model.ConfigRequest;
import vn.seldalia.sdk.tracking.game.domain.model.UserInfoTracking;
import vn.seldalia.sdk.tracking.game.help.ActivityRetriever;
import vn.seldalia.sdk.tracking.game.help.LogExt;
import vn.seldalia.sdk.tracking.game.help.SharedPreferencesSdkTracking;
import vn.seldalia.sdk.tracking.game.model.AppInfoTracking;
import vn.seldalia.sdk.tracking.game.model.AppsflyerConfig;
import vn.seldalia.sdk.tracking.game.model.SessionInfo;

public class ConfigTracking implements IEnvironmentSdk {
    private static final String TAG = "ConfigTracking";
    /**
     * Mirrored in preferences so a new session can be filled before any setter runs again.
     */
    private static String adId;
    private static String firebaseId;
    private static String gaId;
    /**
     * Null until buildConfig has succeeded once; isRequestConfigInitialized and getConfigRequest
     * read it.
     */
    private static ConfigRequest configRequest;
    /**
     * Replaced on each buildConfig; the setters below write into it, so they need a prior
     * buildConfig.
     */
    private static SessionInfo sessionInfo;
    private static AppInfoTracking appInfoTracking;
    private static AppsflyerConfig appsflyerConfig;
    private static UserInfoTracking userInfoTracking;
    private static Application application;
    private static ConfigTracking instance;
    private final SharedPreferencesSdkTracking shared;

    static {
        // Filled before any instance exists, so getUserInfoTracking returns a non-null object
        // unless null is passed to the setter.
        userInfoTracking = new UserInfoTracking();
    }

    /**
     * shared must be set before the two loaders, since both read preferences through it.
     */
    private ConfigTracking() {
        application = ActivityRetriever.getInstance().getApplication();
        this.shared = SharedPreferencesSdkTracking.getInstance();
        loadAppsflyerConfigFromLocal();
        loadFirebaseGGConfigFromLocal();
    }

    public void setUserInfoTracking(UserInfoTracking userInfoTracking) {
        ConfigTracking.userInfoTracking = userInfoTracking;
    }

    /**
     * Resets to an empty object, not null, keeping the guarantee from the static block.
     */
    public void clearUserInfoTracking() {
        userInfoTracking = new UserInfoTracking();
    }

    public UserInfoTracking getUserInfoTracking() {
        return userInfoTracking;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    private void initSessionInfo() {
        String deviceId = getDeviceIdAllVersion();
        String timeZone = TimeZone.getDefault().getID();

        // A random fallback id ("-002" or "-04") is made once: later sessions read the stored one.
        String savedDeviceId = shared.getString("PREF_DEVICE_ID", "");
        if ((deviceId.endsWith("-002") || deviceId.endsWith("-04")) && !TextUtils.isEmpty(savedDeviceId)) {
            deviceId = savedDeviceId;
        }
        // Saved every session, so the stored value is the id in use; a real ANDROID_ID overwrites
        // an earlier fallback id.
        shared.saveData("PREF_DEVICE_ID", deviceId);

        sessionInfo = new SessionInfo();
        // Each buildConfig gets a new random session id, while the device id persists.
        sessionInfo.setSessionId(UUID.randomUUID().toString());
        sessionInfo.setDeviceId(deviceId);
        sessionInfo.setDeviceModel(Build.MODEL);
        sessionInfo.setDeviceBrand(Build.BRAND);
        sessionInfo.setDeviceOs("android");
        sessionInfo.setDeviceOsVersion(Build.VERSION.RELEASE);
        sessionInfo.setEventTimeZone(timeZone);

        sessionInfo.setDeviceFullInfoJson(getDeviceFullInfo());
        // These copies run after the new SessionInfo exists because they write into it;
        // initConfigRequest then reads its device fields.
        updateAppsflyerConfig();
        updateFirebaseGGConfig();
        initConfigRequest();
    }

    /**
     * Screen values stay 0 when no Application is available, and any exception yields the string
     * {} so the session is still built.
     */
    private String getDeviceFullInfo() {
        String deviceFullInfoJson;
        try {
            int densityDpi = 0;
            float density = 0;
            int width = 0;
            int height = 0;
            if(application != null) {
                DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
                density = displayMetrics.density;
                densityDpi = displayMetrics.densityDpi;
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            }

            JsonObject deviceFullInfo = new JsonObject();
            deviceFullInfo.addProperty("width", width);
            deviceFullInfo.addProperty("height", height);
            deviceFullInfo.addProperty("density_dpi", densityDpi);
            deviceFullInfo.addProperty("density", density);

            deviceFullInfo.addProperty("serial", Build.SERIAL);
            deviceFullInfo.addProperty("model", Build.MODEL);
            deviceFullInfo.addProperty("id", Build.ID);
            deviceFullInfo.addProperty("manufacture", Build.MANUFACTURER);
            deviceFullInfo.addProperty("brand", Build.BRAND);
            deviceFullInfo.addProperty("type", Build.TYPE);
            deviceFullInfo.addProperty("user", Build.USER);
            deviceFullInfo.addProperty("base", 1);

            deviceFullInfo.addProperty("incremental", Build.VERSION.INCREMENTAL);
            deviceFullInfo.addProperty("sdk", Build.VERSION.SDK_INT);
            deviceFullInfo.addProperty("board", Build.BOARD);
            deviceFullInfo.addProperty("host", Build.HOST);
            deviceFullInfo.addProperty("fingerprint", Build.FINGERPRINT);
            deviceFullInfo.addProperty("version_code", Build.VERSION.RELEASE);

            deviceFullInfoJson = new Gson().toJson(deviceFullInfo);
        } catch (Exception e) {
            deviceFullInfoJson = "{}";
            e.printStackTrace();
        }
        return deviceFullInfoJson;
    }

    /**
     * If setAppConfig was never called, or the app id is null or not numeric, this throws, and
     * buildConfig reports false.
     */
    private void initConfigRequest() {
        configRequest = new ConfigRequest(
                sessionInfo.getDeviceId(),
                sessionInfo.getDeviceModel(),
                sessionInfo.getDeviceBrand(),
                sessionInfo.getDeviceFullInfoJson(),
                sessionInfo.getDeviceOs(),
                sessionInfo.getDeviceOsVersion(),
                appInfoTracking.getAppClientId(),
                Integer.parseInt(appInfoTracking.getAppId()),
                appInfoTracking.getAppName(),
                appInfoTracking.getAppCode(),
                appInfoTracking.getAppPackage(),
                appInfoTracking.getAppVersion(),
                appInfoTracking.getAppSdkVersion(),
                appInfoTracking.getAppStoreId(),
                ""
        );
    }

    /**
     * Delegates to ConfigRequest.isConfigValid, so it needs a successful buildConfig first.
     */
    public boolean isRequestConfigInitialized() {
        return configRequest.isConfigValid();
    }

    public ConfigRequest getConfigRequest() {
        return configRequest;
    }

    /**
     * Construction reads ActivityRetriever's Application, which getDeviceIdAllVersion later needs
     * to be non-null.
     */
    public static ConfigTracking getInstance() {
        if (ConfigTracking.instance == null) {
            ConfigTracking.instance = new ConfigTracking();
        }
        return ConfigTracking.instance;
    }

    /**
     * Reads ANDROID_ID on each call; a null value gets a random UUID ending in -04, so
     * initSessionInfo can spot fallbacks by suffix.
     */
    private static String getDeviceIdAllVersion() {
        String deviceId = Settings.Secure.getString(ActivityRetriever.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            // known shared android_id of some old devices, replaced by a random id
            if (deviceId.equals("9774d56d682e549c")) {
                return String.format("%s-002", UUID.randomUUID().toString());
            }
            return String.format("%s", deviceId);
        }
        return String.format("%s-04", UUID.randomUUID().toString());
    }

    /**
     * Any exception during setup is reported as false instead of thrown, and the callback runs on
     * the calling thread.
     */
    public void buildConfig(Consumer<Boolean> finishBuildConfig) {
        try {
            initSessionInfo();
            finishBuildConfig.accept(true);
        } catch (Exception exc) {
            exc.printStackTrace();
            finishBuildConfig.accept(false);
        }
    }

    /**
     * An unchanged config, as judged by isDifferentFrom, is ignored; a new one is stored, copied
     * into the session, persisted as JSON and pushed to TrackingFactory.
     */
    public void setAppsflyerConfig(AppsflyerConfig newConfig) {
        LogExt.logI(TAG, "has appsflyerConfig: " + new Gson().toJson(newConfig));
        if(appsflyerConfig != null && !appsflyerConfig.isDifferentFrom(newConfig)) {
            return;
        }

        appsflyerConfig = newConfig;
        updateAppsflyerConfig();
        saveAppsflyerConfig(newConfig);

        TrackingFactory.getInstance()
                .updateAppsflyerConfig();
    }

    /**
     * Does nothing while no config is known, leaving the session's attribution fields unset.
     */
    private void updateAppsflyerConfig() {
        if(appsflyerConfig != null) {
            sessionInfo.setAppsflyerId(appsflyerConfig.getAppsflyerId());
            sessionInfo.setMediaSource(appsflyerConfig.getMediaSource());
            sessionInfo.setCampaign(appsflyerConfig.getCampaign());
            sessionInfo.setAdSet(appsflyerConfig.getAdSet());
            sessionInfo.setAd(appsflyerConfig.getAd());
            sessionInfo.setAgency(appsflyerConfig.getAgency());
            sessionInfo.setRetargeting(appsflyerConfig.isRetargeting());
            sessionInfo.setConversionType(appsflyerConfig.getConversionType());
        }
    }

    private void updateFirebaseGGConfig() {
        sessionInfo.setFirebaseId(firebaseId);
        sessionInfo.setAdid(adId);
        sessionInfo.setGaid(gaId);
    }

    private void saveAppsflyerConfig(AppsflyerConfig appsflyerConfig) {
        shared.saveData("PREF_APPS_FLYER_CONFIG", new Gson().toJson(appsflyerConfig));
    }

    /**
     * Restores the object written by saveAppsflyerConfig; an empty string means none was stored,
     * and the field stays null.
     */
    private void loadAppsflyerConfigFromLocal() {
        String jsonAppsflyerConfig = shared.getString("PREF_APPS_FLYER_CONFIG", "");
        if (!TextUtils.isEmpty(jsonAppsflyerConfig)) {
            appsflyerConfig = new Gson().fromJson(jsonAppsflyerConfig, AppsflyerConfig.class);
        }
    }

    /**
     * Missing ids load as empty strings, not null, so a new session gets empty strings for them.
     */
    private void loadFirebaseGGConfigFromLocal() {
        firebaseId = shared.getString("PREF_FIREBASE_ID", "");
        adId = shared.getString("PREF_AD_ID", "");
        gaId = shared.getString("PREF_GA_ID", "");
    }

    /**
     * Compares with the stored value, so repeating an id causes no write or notification; a
     * changed id needs buildConfig to have run, since it writes into sessionInfo.
     */
    public void setFirebaseId(String firebaseId) {
        String savedFirebaseId = shared.getString("PREF_FIREBASE_ID", "");
        if(!firebaseId.equals(savedFirebaseId)) {
            shared.saveData("PREF_FIREBASE_ID", firebaseId);

            ConfigTracking.firebaseId = firebaseId;
            sessionInfo.setFirebaseId(firebaseId);

            TrackingFactory.getInstance()
                    .updateFirebaseId();
        }
    }

    /**
     * Same pattern as setFirebaseId, for the ad id and its own preference key.
     */
    public void setAdId(String adId) {
        String savedAdId = shared.getString("PREF_AD_ID", "");
        if(!adId.equals(savedAdId)) {
            shared.saveData("PREF_AD_ID", adId);

            ConfigTracking.adId = adId;
            sessionInfo.setAdid(adId);

            TrackingFactory.getInstance()
                    .updateAdId();
        }
    }

    /**
     * Same pattern as setFirebaseId, for gaId and its own preference key.
     */
    public void setGaId(String gaId) {
        String savedGaId = shared.getString("PREF_GA_ID", "");
        if(!gaId.equals(savedGaId)) {
            shared.saveData("PREF_GA_ID", gaId);

            ConfigTracking.gaId = gaId;
            sessionInfo.setGaid(gaId);

            TrackingFactory.getInstance()
                    .updateGaId();
        }
    }

    /**
     * Only stores the reference; its values reach the ConfigRequest at the next buildConfig.
     */
    public void setAppConfig(AppInfoTracking appInfoTracking) {
        ConfigTracking.appInfoTracking = appInfoTracking;
    }
}
