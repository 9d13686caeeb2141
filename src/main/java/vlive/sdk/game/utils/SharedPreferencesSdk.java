/*
 * Process-wide wrapper over the private "VTV_LIVE_SDK" preferences file. It stores session tokens,
 * login type flags, saved credentials, device details and the queued tracking list. The typed
 * getters and savers catch every exception and fall back to the default or to false, and the named
 * accessors build on them with fixed keys. The single instance comes from init or from the first
 * getInstance, using whichever Application arrives first. The password is stored only in encrypted
 * form, with a key from AndroidKeyStore.
 */
package vlive.sdk.game.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import vlive.sdk.game.crypto.AESCrypt;
import vlive.sdk.game.crypto.AndroidKeyStore;
import vlive.sdk.game.model.TrackingNotificationInfo;

public class SharedPreferencesSdk {
    private static final String TAG = "SharedPreferencesSdk";
    private static SharedPreferencesSdk instance;
    private final SharedPreferences sharedPreferences;

    private SharedPreferencesSdk(Application application) {
        sharedPreferences = application.getSharedPreferences("VTV_LIVE_SDK", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesSdk getInstance() {
        // The Application is fetched on every call but used only when no instance exists yet.
        Application application = ActivityRetriever.getInstance().getApplication();
        if (instance == null) instance = new SharedPreferencesSdk(application);
        return instance;
    }

    public static void init(Application application) {
        if (instance == null) instance = new SharedPreferencesSdk(application);
    }


    private boolean isHasSharedPreferences() {
        return sharedPreferences != null;
    }

    /**
     * Each removal is applied as its own edit; the saved user name, password and device details
     * stay in place.
     */
    public void clearDataUser() {
        remove("PREF_ACCESS_TOKEN");
        remove("PREF_ID_TOKEN");
        remove("PREF_REFRESH_TOKEN");
        remove("PREF_IS_AUTHEN_GAME");
    }

    /**
     * A key stored with another type makes the read throw ClassCastException, so the default is
     * returned instead; the other getters behave the same way.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value;
        try {
            value = sharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            LogExt.logE(TAG, "return default value: " + defaultValue);
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public String getString(String key, String defaultValue) {
        String value;
        try {
            value = sharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    /**
     * A null default fails unboxing before the lookup, so the catch returns null whatever is
     * stored; getInteger behaves the same way.
     */
    public Long getLong(String key, Long defaultValue) {
        Long value;
        try {
            value = sharedPreferences.getLong(key, defaultValue);
        } catch (Exception e) {
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    public Integer getInteger(String key, Integer defaultValue) {
        Integer value;
        try {
            value = sharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    /**
     * apply writes asynchronously, so true means the edit was queued, not that it reached disk.
     */
    public Boolean saveData(String key, String data) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, data);
            editor.apply();
            return true;
        } catch (Exception exception) {
            LogExt.logE(TAG, "save String data failed ");
            exception.printStackTrace();
        }
        return false;
    }

    public Boolean saveData(String key, Boolean data) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, data);
            editor.apply();
            return true;
        } catch (Exception exception) {
            LogExt.logE(TAG, "save Boolean data failed ");
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * A null Integer fails unboxing in putInt and returns false; the Boolean and Long versions
     * behave alike.
     */
    public Boolean saveData(String key, Integer data) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, data);
            editor.apply();
            return true;
        } catch (Exception exception) {
            LogExt.logE(TAG, "save Integer data failed ");
            exception.printStackTrace();
        }
        return false;
    }

    public Boolean saveData(String key, Long data) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, data);
            editor.apply();
            return true;
        } catch (Exception exception) {
            LogExt.logE(TAG, "save Integer data failed ");
            exception.printStackTrace();
        }
        return false;
    }

    public Boolean remove(String key) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
            return true;
        } catch (Exception exception) {
            LogExt.logE(TAG, "remove data failed ");
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Each flag is written as its own edit; the three isLogin getters read them back with false as
     * the default.
     */
    public void saveTypeLogin(Boolean isFacebook, Boolean isGoogle, Boolean isApple) {
        saveData("GOOGLE", isGoogle);
        saveData("FACEBOOK", isFacebook);
        saveData("APPLE", isApple);
    }

    public Boolean isLoginFacebook() {
        return getBoolean("FACEBOOK", false);
    }

    public Boolean isLoginGoogle() {
        return getBoolean("GOOGLE", false);
    }

    public Boolean isLoginApple() {
        return getBoolean("APPLE", false);
    }

    public void saveRequireSecurityLevel(int requireSecurityLevel) {
        saveData("REQUIRE_SECURITY_LEVEL", requireSecurityLevel);
    }

    /**
     * Reads 0 when no level has been saved.
     */
    public int getRequireSecurityLevel() {
        return getInteger("REQUIRE_SECURITY_LEVEL", 0);
    }

    public String getRefreshToken() {
        return getString("PREF_REFRESH_TOKEN", "");
    }

    public String getAccessToken() {
        return getString("PREF_ACCESS_TOKEN", "");
    }

    public String getTokenId() {
        return getString("PREF_ID_TOKEN", "");
    }

    public void saveIpV4(String ipV4) {
        saveData("PREF_IPV4", ipV4);
    }
    public void saveDeviceId(String deviceId) {
        saveData("DEVICE_ID", deviceId);
    }

    public String getDeviceId() {
        return getString("DEVICE_ID", "");
    }

    public String getIpV4() {
        return getString("PREF_IPV4", "");
    }

    public void saveOsVersion(String osVersion) {
        saveData("OS_VERSION", osVersion);
    }

    public String getOsVersion() {
        return getString("OS_VERSION", "");
    }

    /**
     * Empty or null tokens are skipped, so a call carrying only a new access token keeps the
     * stored refresh and id tokens.
     */
    public void saveTokenUser(String accessToken, String refreshToken, String tokenId) {
        if (!TextUtils.isEmpty(accessToken))
            saveData("PREF_ACCESS_TOKEN", accessToken);
        if (!TextUtils.isEmpty(refreshToken))
            saveData("PREF_REFRESH_TOKEN", refreshToken);
        if (!TextUtils.isEmpty(tokenId)) saveData("PREF_ID_TOKEN", tokenId);
    }

    public void savePassInfoLogin(String userName, String password) {
        // The user name is saved before encryption, so it stays stored even when encrypting the
        // password throws.
        saveData("PREF_USER_NAME", userName);
        try {
            // The key stays in the device keystore, so getPassword can decrypt only on this device.
            saveData("PREF_PASSWORD",
                    AESCrypt.encrypt(AndroidKeyStore.getSecretKey(), password));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getUserName() {
        return getString("PREF_USER_NAME", "");
    }

    public String getPassword() {
        String password = "";
        try {
            String encryptPass = sharedPreferences.getString("PREF_PASSWORD", "");
            String userName = sharedPreferences.getString("PREF_USER_NAME", "");
            // Both entries must be present; with only one of them, or on any decryption error, the
            // result is the empty string.
            if (!TextUtils.isEmpty(encryptPass) && !TextUtils.isEmpty(userName)) {
                String decryptPass = AESCrypt.decrypt(AndroidKeyStore.getSecretKey(), encryptPass);
                password = !TextUtils.isEmpty(decryptPass) ? decryptPass : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    public void saveNameGameActivity(String name) {
        saveData("PREF_NAME_GAME_ACTIVITY", name);
    }

    public String getNameGameActivity() {
        return getString("PREF_NAME_GAME_ACTIVITY", "");
    }

    public void clearPassInfoLogin() {
        remove("PREF_USER_NAME");
        remove("PREF_PASSWORD");
    }

    public ArrayList<TrackingNotificationInfo> getTrackingList() {
        // A missing key gives null here and therefore an empty list; stored JSON is parsed into
        // the same element type that the Context helper uses.
        String jsonList = getString("key_tracking_list", null);
        if (jsonList != null) {
            Type type = new TypeToken<ArrayList<TrackingNotificationInfo>>() {
            }.getType();
            return new Gson().fromJson(jsonList, type);
        }
        return new ArrayList<>();
    }

    public void clearTrackingList() {
        // The list that VLiveSdkFirebaseMessageService queues through SharedPreferencesContext.
        remove("key_tracking_list");
    }

}
