/*
 * Keeps one process-wide AppInfo. init asks ConfigRepository for the config, parses it with Gson
 * and, when no required value is missing, writes every field to SharedPreferencesSdk before
 * holding it in memory. getAppInfo returns the copy in memory; when nothing is loaded it rebuilds
 * one from those preferences through readAppInfo. For that to work, saveAppInfo and readAppInfo
 * must use the same keys with the same value types. The stored package id decides whether a stored
 * copy exists at all.
 */
package vlive.sdk.game.factory;

import android.text.TextUtils;

import com.google.gson.Gson;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.domain.repository.config.ConfigRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Holds the app config. init loads it from the remote-config call and stores it in preferences,
 * together with the base URLs RetrofitFactory reads; getAppInfo falls back to the stored copy when
 * nothing has been loaded in this process, e.g. in the push service.
 */
public class AppInfoFactory {
    private static final String TAG = "AppInfoFactory";
    private static AppInfoFactory instance;
    /**
     * Assigned in init's repository callback and read by getAppInfo; volatile makes a finished
     * assignment visible to readers on any thread.
     */
    private volatile AppInfo appInfo;

    /**
     * Creates the instance lazily on first use; a new instance holds no config until init or
     * getAppInfo fills it.
     */
    public static AppInfoFactory getInstance() {
        if (instance == null) {
            instance = new AppInfoFactory();
        }
        return instance;
    }

    /**
     * Calls back once, asynchronously, with the parsed config, or with null when it cannot be
     * fetched or parsed. A config with a required value missing (hasConfigNull) is handed on but
     * neither kept nor stored, so the caller can refuse it.
     */
    public void init(Consumer<AppInfo> callback) {
        ConfigRepository configRepository = ConfigRepository.getInstance();
        // Here the callback gets null straight away, before init returns, and no request is made.
        if (!configRepository.isRepositoryCreated()) {
            callback.accept(null);
            return;
        }
        // Any status other than ERROR or SUCCESS is ignored, so the callback runs only for one of
        // those two.
        configRepository.getConfigApp(resource -> {
            if (resource.getStatus() == Status.ERROR) {
                LogExt.logE(TAG, "config not loaded");
                callback.accept(null);
            } else if (resource.getStatus() == Status.SUCCESS) {
                AppInfo loaded = null;
                // A parse exception is caught and logged, which leaves loaded null, so the
                // callback gets null as it does for a failed request.
                try {
                    loaded = new Gson().fromJson(resource.getData(), AppInfo.class);
                } catch (Exception e) {
                    LogExt.logE(TAG, "config not parsed: " + e.getMessage());
                }
                // The config is saved before it is kept, so once appInfo holds it a later
                // readAppInfo finds the same values, for example in a process where init never
                // ran.
                if (loaded != null && !loaded.hasConfigNull()) {
                    saveAppInfo(loaded);
                    appInfo = loaded;
                }
                callback.accept(loaded);
            }
        });
    }

    /**
     * Null until a config has been loaded or stored.
     */
    public AppInfo getAppInfo() {
        // With nothing loaded, every call reads the preferences again until a stored copy is
        // found; once found, it is cached here and not read again.
        if (appInfo == null) {
            appInfo = readAppInfo();
        }
        return appInfo;
    }

    /**
     * Writes each field under its own key so that readAppInfo can rebuild the object key by key; a
     * field added here needs the matching read there.
     */
    private void saveAppInfo(AppInfo info) {
        Gson gson = new Gson();
        SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID, info.packageId);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_APP_ID, info.appId);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_PLATFORM_OS, info.platformOS);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_SCOPE, info.scope);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_CLIENT_ID, info.clientId);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_CLIENT_SECRET, info.clientSecret);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_VERSION, info.version);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_APP_CODE, info.appCode);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_AF_DEV_KEY, info.afDevKey);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_TIKTOK_APP_ID, info.tikTokAppId);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACCESS_TOKEN_TIKTOK, info.accessTokenTikTok);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_GOOGLE_WEB_CLIENT_ID, info.googleWebClientId);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_EVENT_COUNT_DOWN, info.eventCountdown);
        // Lists are stored as JSON arrays; a missing list removes the key.
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_LANGUAGE_LIST, info.languageList == null ? null : gson.toJson(info.languageList));
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACHIEVED_LEVELS, info.achievedLevels == null ? null : gson.toJson(info.achievedLevels));
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACHIEVED_VIPS, info.achievedVips == null ? null : gson.toJson(info.achievedVips));
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_SITE_KEY, info.siteKey);
        // multilingual is the one boolean value and is read back with getBoolean.
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_APP_INFO_MULTILINGUAL, info.multilingual);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_AUTHEN_API_BASE_URL, info.authenApiBaseUrl);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_PAYMENT_API_BASE_URL, info.paymentApiBaseUrl);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_HUB_API_BASE_URL, info.hubApiBaseUrl);
        shared.saveData(PrefConstant.PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL, info.translateApiBaseUrl);
    }

    /**
     * Rebuilds the config from preferences. Null when none is stored, or when the preferences
     * cannot be opened (no application known yet).
     */
    private AppInfo readAppInfo() {
        // Any exception in the block, for example from Gson on a corrupt list value, gives null
        // rather than a partly filled object.
        try {
            Gson gson = new Gson();
            SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
            String packageId = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_PACKAGE_ID, "");
            // A missing or empty package id means no config was ever saved, for example before the
            // first successful init, so no object is built.
            if (TextUtils.isEmpty(packageId)) {
                return null;
            }
            AppInfo info = new AppInfo();
            info.packageId = packageId;
            // The other strings default to null, so a key that is absent comes back as a null
            // field rather than an empty string.
            info.appId = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_APP_ID, null);
            info.platformOS = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_PLATFORM_OS, null);
            info.scope = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_SCOPE, null);
            info.clientId = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_CLIENT_ID, null);
            info.clientSecret = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_CLIENT_SECRET, null);
            info.version = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_VERSION, null);
            info.appCode = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_APP_CODE, null);
            info.afDevKey = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_AF_DEV_KEY, null);
            info.tikTokAppId = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_TIKTOK_APP_ID, null);
            info.accessTokenTikTok = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACCESS_TOKEN_TIKTOK, null);
            info.googleWebClientId = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_GOOGLE_WEB_CLIENT_ID, null);
            info.eventCountdown = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_EVENT_COUNT_DOWN, null);
            // Gson returns null for null input, so a list whose key saveAppInfo removed comes back
            // as a null array, just as it was stored.
            info.languageList = gson.fromJson(shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_LANGUAGE_LIST, null), String[].class);
            info.achievedLevels = gson.fromJson(shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACHIEVED_LEVELS, null), String[].class);
            info.achievedVips = gson.fromJson(shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_ACHIEVED_VIPS, null), String[].class);
            info.siteKey = shared.getString(PrefConstant.PREF_CONFIG_SDK_APP_INFO_SITE_KEY, null);
            // A missing key reads as false, so a stored config without this value rebuilds as not
            // multilingual.
            info.multilingual = shared.getBoolean(PrefConstant.PREF_CONFIG_SDK_APP_INFO_MULTILINGUAL, false);
            info.authenApiBaseUrl = shared.getString(PrefConstant.PREF_CONFIG_SDK_AUTHEN_API_BASE_URL, null);
            info.paymentApiBaseUrl = shared.getString(PrefConstant.PREF_CONFIG_SDK_PAYMENT_API_BASE_URL, null);
            info.hubApiBaseUrl = shared.getString(PrefConstant.PREF_CONFIG_SDK_HUB_API_BASE_URL, null);
            info.translateApiBaseUrl = shared.getString(PrefConstant.PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL, null);
            return info;
        } catch (Exception e) {
            LogExt.logE(TAG, "stored config not read: " + e.getMessage());
            return null;
        }
    }
}
