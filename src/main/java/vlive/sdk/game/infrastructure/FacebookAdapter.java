/*
 * Wraps the Facebook SDK for event logging and logout. The constructor configures and fully
 * initializes the SDK with automatic event logging turned off. getInstance rebuilds the adapter
 * whenever the SDK reports it is not initialized, so each call retries setup until it succeeds.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

public class FacebookAdapter implements IEnvironmentSdk {
    private static final String TAG = "FacebookExt";
    private static FacebookAdapter instance;
    private final Application application = ActivityRetriever.getInstance().getApplication();

    private FacebookAdapter() {
        try {
            // Debug output follows isDevelopment().
            FacebookSdk.setIsDebugEnabled(isDevelopment());
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            // Automatic app events are disabled, so only events passed to trackingEvent are
            // logged.
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static FacebookAdapter getInstance() {
        if (instance == null || !FacebookSdk.isInitialized()) {
            instance = new FacebookAdapter();
        }
        return instance;
    }

    public boolean isInitialized() {
        return FacebookSdk.isInitialized();
    }

    public void trackingEvent(String eventName) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        // A new logger is created on each call, and calling without parameters sends an empty
        // Bundle.
        AppEventsLogger.newLogger(application).logEvent(eventName, new Bundle());
    }

    public void trackingEvent(String eventName, Bundle params) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        AppEventsLogger.newLogger(application).logEvent(eventName, params);
    }

    public void logout() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Logs out only when a current access token exists.
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }
}
