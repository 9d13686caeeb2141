/*
 * Forwards analytics events through a lazily created singleton to the TikTok, AppsFlyer, Facebook
 * and Firebase adapters and to the VLive tracking adapter. trackingEvent and trackingVLive do
 * nothing unless the SDK reports StateInitializeSdk.SUCCESS, while the per-channel methods send
 * straight away without that check. When isDevelopment() is true, names sent to AppsFlyer,
 * Facebook, Firebase and VLive gain a "dev_" prefix, but TikTok always gets the plain name. In
 * developer mode each trackingEvent call also queues the name for a toast, and two synchronized
 * static methods share that queue and a flag to show one toast every two seconds on the main
 * thread.
 */
package vlive.sdk.game.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.infrastructure.FacebookAdapter;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.infrastructure.TikTokAdapter;
import vlive.sdk.game.infrastructure.VLiveTrackingAdapter;
import vlive.sdk.game.utils.LogExt;

public class TrackingFactory implements IEnvironmentSdk {
    private static final String TAG = "TrackingFactory";
    private static TrackingFactory instance;
    /**
     * Names waiting to be shown as developer toasts. logTrackingDev fills it and showNext drains
     * it one entry at a time.
     */
    private static final ArrayDeque<String> toastQueue = new ArrayDeque<>();
    /**
     * True while a showNext chain is scheduled, so a new event starts a chain only when none is
     * running. Both catch blocks reset it so that the next logged event can restart the display.
     */
    private static boolean isShowingTrackingDev = false;
    /**
     * Bound to the main looper, so the delayed showNext calls and their toasts run on the UI
     * thread whichever thread logged the event.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TrackingFactory getInstance() {
        if (instance == null) {
            instance = new TrackingFactory();
        }
        return instance;
    }

    private TrackingFactory() {
    }

    /**
     * Sends the name to TikTok, AppsFlyer, Facebook and Firebase in that order, then queues a
     * developer toast. An event arriving before initialization succeeds is dropped, not buffered.
     */
    public void trackingEvent(String event) {
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.SUCCESS) {
            TikTokAdapter.getInstance().trackingTikTok(event);
            trackingAppsflyer(event);
            trackingFacebook(event);
            trackingFirebase(event);
            logTrackingDev(event);
        }
    }

    /**
     * Same fan-out as the one-argument form, but the bundle goes to AppsFlyer, Facebook and
     * Firebase only; TikTok receives just the name.
     */
    public void trackingEvent(String event, Bundle bundle) {
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.SUCCESS) {
            TikTokAdapter.getInstance().trackingTikTok(event);
            trackingAppsflyer(event, bundle);
            trackingFacebook(event, bundle);
            trackingFirebase(event, bundle);
            logTrackingDev(event);
        }
    }

    /**
     * Returns at once outside developer mode. Otherwise it enqueues the name and starts showNext
     * only if no chain is already pending, so a burst of events joins one timed sequence.
     */
    private static synchronized void logTrackingDev(String message) {
        try {
            if (!Constant.isDeveloper) {
                return;
            }
            toastQueue.add(message);
            if (!isShowingTrackingDev) {
                showNext();
            }
        } catch (Exception e) {
            isShowingTrackingDev = false;
            LogExt.logE(TAG, " Error tracking Dev ");
        }
    }

    /**
     * Shows the oldest queued name and reposts itself after 2000 ms. Three events logged together
     * appear at about 0, 2 and 4 seconds, and the call at 6 seconds finds the queue empty and
     * clears the flag.
     */
    private static synchronized void showNext() {
        try {
            if (toastQueue.isEmpty()) {
                isShowingTrackingDev = false;
                return;
            }
            isShowingTrackingDev = true;
            ToastExt.showToastBottomDuration(toastQueue.poll(), Toast.LENGTH_SHORT);
            handler.postDelayed(TrackingFactory::showNext, 2000);
        } catch (Exception e) {
            isShowingTrackingDev = false;
            LogExt.logE(TAG, " Error tracking Dev 2");
        }
    }


    public void trackingVLive(String event) {
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.SUCCESS) {
            String eventFilter = event;
            if (isDevelopment()) {
                // Example: "login" is sent as "dev_login" in development and unchanged otherwise.
                eventFilter = String.format("dev_%s", event);
            }
            VLiveTrackingAdapter.getInstance().trackingEvent(eventFilter);
        }
    }

    public void trackingVLive(String event, JsonObject jsonObject) {
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.SUCCESS) {
            String eventFilter = event;
            if (isDevelopment()) {
                eventFilter = String.format("dev_%s", event);
            }
            VLiveTrackingAdapter.getInstance().trackingEvent(eventFilter, jsonObject);
        }
    }

    /**
     * Bypasses the initialization check that trackingEvent performs, so a direct call reaches the
     * adapter even before the SDK succeeds.
     */
    public void trackingAppsflyer(String event) {
        String eventFilter = event;
        if (isDevelopment()) {
            eventFilter = String.format("dev_%s", event);
        }
        AppsflyerAdapter.getInstance().trackingEvent(eventFilter);
    }

    public void trackingAppsflyer(String event, Bundle bundle) {
        String eventFilter = event;
        if (isDevelopment()) {
            eventFilter = String.format("dev_%s", event);
        }
        AppsflyerAdapter.getInstance().trackingEvent(eventFilter, bundle);
    }

    public void trackingFirebase(String event) {
        String eventFilter = event;
        if (isDevelopment()) {
            eventFilter = String.format("dev_%s", event);
        }
        FirebaseAdapter.getInstance().trackingEvent(eventFilter);
    }

    public void trackingFirebase(String event, Bundle bundle) {
        String eventFilter = event;
        if (isDevelopment()) {
            eventFilter = String.format("dev_%s", event);
        }
        FirebaseAdapter.getInstance().trackingEvent(eventFilter, bundle);
    }

    public void trackingFacebook(String event, Bundle bundle) {
        String eventFilter = event;
        if (isDevelopment()) {
            eventFilter = String.format("dev_%s", event);
        }
        FacebookAdapter.getInstance().trackingEvent(eventFilter, bundle);
    }

    public void trackingFacebook(String event) {
        String eventFilter = event;
        if (isDevelopment()) {
            eventFilter = String.format("dev_%s", event);
        }
        FacebookAdapter.getInstance().trackingEvent(eventFilter);
    }
}
