/*
 * Static helpers that read and write the same private "VTV_LIVE_SDK" preferences file as
 * SharedPreferencesSdk, through a Context passed by the caller instead of a stored Application.
 * The tracking list is kept as one JSON string under a single key, so saving it replaces the whole
 * list.
 */
package vlive.sdk.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import vlive.sdk.game.model.TrackingNotificationInfo;

public class SharedPreferencesContext {
    private SharedPreferencesContext() {
        super();
        // Throwing here blocks instances even when the private constructor is reached by
        // reflection.
        throw new UnsupportedOperationException("Should not create instance of Util class. Please use as static..");
    }
    public static SharedPreferences getSharedPreferences(Context context) {
        // A null context yields null; getString and saveData turn the resulting
        // NullPointerException into their default or a false result.
        return context != null ? context.getSharedPreferences("VTV_LIVE_SDK", Context.MODE_PRIVATE) : null;
    }

    public static String getString(Context context, String key, String defValue) {
        try {
            return getSharedPreferences(context).getString(key, defValue);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static boolean saveData(Context context, String key, String value) {
        try {
            getSharedPreferences(context).edit().putString(key, value).apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public static boolean saveData(Context context, String key, boolean value) {
        try {
            getSharedPreferences(context).edit().putBoolean(key, value).apply();
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }
    public static ArrayList<TrackingNotificationInfo> getTrackingList(Context context) {
        // The same "key_tracking_list" entry that SharedPreferencesSdk reads and clears.
        String jsonList = SharedPreferencesContext.getSharedPreferences(context).getString("key_tracking_list", null);
        if (jsonList != null) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // TrackingNotificationInfo objects rather than generic maps.
                Type type = new TypeToken<ArrayList<TrackingNotificationInfo>>() {
                }.getType();
                return new Gson().fromJson(jsonList, type);
            } catch (Exception e) {
                // Unparseable JSON falls through to an empty list instead of failing the caller.
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static void saveTrackingList(Context context, ArrayList<TrackingNotificationInfo> trackingList) {
        // The whole list is serialized and stored under one key, replacing any earlier list.
        String jsonList = new Gson().toJson(trackingList);
        getSharedPreferences(context).edit()
                .putString("key_tracking_list", jsonList)
                .apply();
    }

}
