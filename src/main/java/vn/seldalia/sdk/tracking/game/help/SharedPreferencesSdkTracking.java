/*
 * Keeps SDK key-value data in one private SharedPreferences file, opened from the application that
 * ActivityRetriever supplies. Callers reach the single instance through getInstance. The typed
 * getters fall back to the given default, and the saveData overloads and remove return whether the
 * edit was queued. Every accessor catches any exception, logs it through LogExt.logE and prints
 * the stack trace instead of throwing.
 */
package vn.seldalia.sdk.tracking.game.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link SharedPreferencesSdkTracking} class is Store data local
 */
public class SharedPreferencesSdkTracking {

    private static final String                        TAG = "SharedPreferencesSdk";
    private final        SharedPreferences             sharedPreferences;

    private static SharedPreferencesSdkTracking instance;

    private SharedPreferencesSdkTracking() {
        this.sharedPreferences = ActivityRetriever.getInstance().getApplication().getSharedPreferences("PREF_VTV_LIVE_SDK_TRACKING_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Built on the first call and reused afterwards. The constructor needs ActivityRetriever to
     * already return an application, because it opens the preferences file from it.
     */
    public static SharedPreferencesSdkTracking getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesSdkTracking();
        }
        return instance;
    }

    private boolean isHasSharedPreferences() {
        return sharedPreferences != null;
    }

    public boolean getBoolean(String key, boolean defaultVale) {
        try {
            // A key stored under another type makes SharedPreferences throw ClassCastException,
            // which is caught and turned into the default.
            return sharedPreferences.getBoolean(key, defaultVale);
        } catch (Exception e) {
            LogExt.logE(TAG, "return default value: " + defaultVale);
            e.printStackTrace();
            return defaultVale;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            return defaultValue;
        }
    }

    public Integer getInteger(String key, Integer defaultValue) {
        try {
            // A null defaultValue is unboxed for getInt and throws NullPointerException. The catch
            // then returns that null, so callers can get null back.
            return sharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            return defaultValue;
        }
    }

    public Boolean saveData(String key, String value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply writes to disk in the background, so true means the edit was committed in
            // memory, not that the file write succeeded.
            editor.apply();
            return true;
        } catch (Exception e) {
            LogExt.logE(TAG, "save String data failed ");
            e.printStackTrace();
            return false;
        }
    }

    public Boolean saveData(String key, Boolean value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A null Boolean here, or a null Integer in the next overload, fails on unboxing, so
            // the method returns false and writes nothing.
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            LogExt.logE(TAG, "save Boolean data failed ");
            e.printStackTrace();
            return false;
        }
    }

    public Boolean saveData(String key, Integer value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            LogExt.logE(TAG, "save Integer data failed ");
            e.printStackTrace();
            return false;
        }
    }



    public Boolean remove(String key) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
            return true;
        } catch (Exception e) {
            LogExt.logE(TAG, "remove data failed ");
            e.printStackTrace();
            return false;
        }
    }



}
