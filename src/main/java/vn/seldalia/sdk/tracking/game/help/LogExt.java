/*
 * Wraps android.util.Log for the SDK. logI and logE print only when VLiveTracking reports the
 * Development environment or Constant.Debug is true, while logDebug prints regardless of either.
 * All three return early on a null or empty message.
 */
package vn.seldalia.sdk.tracking.game.help;

import android.text.TextUtils;
import android.util.Log;

import vn.seldalia.sdk.tracking.game.VLiveTracking;
import vn.seldalia.sdk.tracking.game.callback.IEnvironmentSdk;
import vn.seldalia.sdk.tracking.game.constanext.Constant;
import vn.seldalia.sdk.tracking.game.enumext.EnvironmentSdkTracking;

/**
 * extend class for function log, enabled for Development environment or debug mode
 */
public class LogExt implements IEnvironmentSdk {

    private static final String TAG_I = "VLive Tracking - I";
    private static final String TAG_E = "VLive Tracking - E";
    private static final String TAG_DE = "VLive Tracking - De";

    public static void logI(String keyTag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // The environment is looked up again on each call and is not cached here.
        if (VLiveTracking.getInstance()
                         .getEnvironment() == EnvironmentSdkTracking.Development || Constant.Debug) {
            // The caller's tag goes into the text: logI("AppFileManager", "file not exist") logs
            // "AppFileManager : file not exist" under the tag VLive Tracking - I.
            Log.i(TAG_I, keyTag + " : " + message);
        }

    }

    public static void logE(String keyTag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (VLiveTracking.getInstance()
                         .getEnvironment() == EnvironmentSdkTracking.Development || Constant.Debug) {
            Log.e(TAG_E, keyTag + " : " + message);
        }

    }

    public static void logDebug(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Log.i(TAG_DE, message);
    }


}
