/*
 * Sends notification-click events to the server through NotificationRepository, from two sources:
 * a single click passed in directly, or a queue loaded from SharedPreferencesSdk. The queue is
 * drained one item at a time: each result callback removes the head and calls
 * trackingNotificationClick for the next item, which also resets the retry counter. Nothing is
 * sent unless the SDK has initialized, app info exists, and the base game activity is resumed,
 * paused or saving state. A request that returns ERROR is retried up to two more times before the
 * item is dropped.
 */
package vlive.sdk.game.tracking.notificaiton;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.domain.repository.noti.NotificationRepository;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.enumext.StatusGame;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.EValueData;
import vlive.sdk.game.model.TrackingNotificationInfo;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public class NotificationTracking {
    private static final String TAG = "NotificationTracking";
    private static NotificationTracking instance;
    private final SharedPreferencesSdk shared;
    /**
     * Queue loaded from preferences by trackingOnSdkCreate; it stays null until that runs, so
     * trackingNotificationClick alone sends nothing.
     */
    private ArrayList<TrackingNotificationInfo> listTrackingNotification;

    public static NotificationTracking getInstance() {
        if (instance == null) {
            instance = new NotificationTracking();
        }
        return instance;
    }

    /**
     * Shared by the queue and single-click paths; it only counts retries of the current item.
     */
    private int numRetryServer = 0;

    private NotificationTracking() {
        shared = SharedPreferencesSdk.getInstance();
    }

    public void trackingOnSdkCreate() {
        listTrackingNotification = shared.getTrackingList();
        trackingNotificationClick();
    }

    private void clearTrackingList() {
        shared.clearTrackingList();
    }

    public void trackingNotificationClick() {
        refreshNumRetryServer();
        if (listTrackingNotification != null && !listTrackingNotification.isEmpty()) {
            TrackingNotificationInfo trackingNotificationInfo = listTrackingNotification.get(0);
            // The event time is replaced with the send time, not the time the item was stored.
            trackingNotificationInfo.setETime(System.currentTimeMillis());
            trackingNotification(trackingNotificationInfo, false);
        } else {
            // An empty or null queue also clears the persisted list.
            this.clearTrackingList();
        }
    }

    public void refreshNumRetryServer() {
        this.numRetryServer = 0;
    }

    public void trackingNotification(TrackingNotificationInfo trackingNotificationInfo, Boolean isTrackingFromActivity) {
        LogExt.logI(TAG, "senderTrackId: " + trackingNotificationInfo.getSenderTrackId());
        LogExt.logI(TAG, "TrackId: " + trackingNotificationInfo.getTrackId());
        LogExt.logI(TAG, "ETime: " + trackingNotificationInfo.getETime());

        // When this check fails the item stays at the head of the queue, and the chain stops until
        // trackingNotificationClick is called again.
        if (!isSdkCreateAndIsAppRunning()) return;

        EValueData eValueData = new EValueData();
        eValueData.setSenderTrackId(trackingNotificationInfo.getSenderTrackId());
        JSONObject eValueObject = null;
        try {
            eValueObject = new JSONObject(new Gson().toJson(eValueData));
        } catch (JSONException e) {

        }

        // Items with a missing id, a missing sender id, or unusable JSON are skipped without a
        // request; for the queue this moves on to the next item.
        if (TextUtils.isEmpty(trackingNotificationInfo.getTrackId())
                || TextUtils.isEmpty(trackingNotificationInfo.getSenderTrackId())
                || eValueObject == null || eValueData.hasValueNull()) {

            if (!isTrackingFromActivity && (listTrackingNotification != null && !listTrackingNotification.isEmpty())) {
                listTrackingNotification.remove(0);
                trackingNotificationClick();
            }
            return;
        }

        NotificationRepository.getInstance().trackingClickNotification(trackingNotificationInfo, eValueObject, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                if (!isTrackingFromActivity && (listTrackingNotification != null && !listTrackingNotification.isEmpty())) {
                    listTrackingNotification.remove(0);
                    trackingNotificationClick();
                }
            }

            if (resource.getStatus() == Status.ERROR) {
                // With the counter at 0, an error leads to two retries (count 1, then 2), so there
                // are three attempts in all; the third failure drops the item.
                if (numRetryServer < 2) {
                    numRetryServer++;
                    trackingNotification(trackingNotificationInfo, isTrackingFromActivity);
                } else {
                    if (!isTrackingFromActivity && (listTrackingNotification != null && !listTrackingNotification.isEmpty())) {
                        listTrackingNotification.remove(0);
                        trackingNotificationClick();
                    }
                }
            }
        });
    }

    private boolean isSdkCreateAndIsAppRunning() {
        try {
            AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
            StatusGame statusGame = ActivityRetriever.getInstance().getStatusGame();
            StateInitializeSdk status = VLiveSdkGame.getInstance().getStateInitializationSdk();
            LogExt.logI(TAG, "status Game : " + statusGame);
            // Both app info and a SUCCESS init state are required; only then does the base
            // activity's lifecycle status decide the result.
            if (appInfo != null && status == StateInitializeSdk.SUCCESS) {
                return (statusGame == StatusGame.RESUMED || statusGame == StatusGame.PAUSED || statusGame == StatusGame.SAVE_INSTANCE_STATE);
            } else return false;
        } catch (Exception exception) {
            // Any failure while reading SDK state counts as "not running", so nothing is sent.
            return false;
        }
    }
}
