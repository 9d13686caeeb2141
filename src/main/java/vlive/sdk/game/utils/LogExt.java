/*
 * Sends SDK log messages to Android Logcat under fixed tags, putting the caller's tag in front of
 * each message. Info and error output appear only when the SDK environment is Development or the
 * developer flag is set. All three methods drop null or empty messages.
 */
package vlive.sdk.game.utils;

import android.text.TextUtils;
import android.util.Log;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.EnvironmentSdk;

public class LogExt implements IEnvironmentSdk {
    private static final String TAG_DE = "VLive Game - De";
    private static final String TAG_E = "VLive Game - E";
    private static final String TAG_I = "VLive Game - I";

    public static void logI(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        if (VLiveSdkGame.getInstance().getEnvironment() == EnvironmentSdk.Development || Constant.isDeveloper) {
            Log.i(TAG_I, tag + " : " + message);
        }
    }

    public static void logE(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        if (VLiveSdkGame.getInstance().getEnvironment() == EnvironmentSdk.Development || Constant.isDeveloper) {
            Log.e(TAG_E, tag + " : " + message);
        }
    }

    /**
     * Unlike logI and logE, this has no environment check, so it writes in every build.
     */
    public static void logDebug(String message) {
        if (TextUtils.isEmpty(message)) return;
        Log.i(TAG_DE, message);
    }
}
