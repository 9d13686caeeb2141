/*
 * Sets up Firebase for the SDK and wraps its calls. A lazily created singleton initializes the
 * Firebase app on the application taken from ActivityRetriever, then starts asynchronous lookups
 * of the installation id and the analytics app-instance id and forwards both to VLiveTracking. It
 * also logs analytics events and obtains an FCM push token, cached in SharedPreferencesSdk under
 * PREF_PUSH_ID, which it passes to NotificationRepository. It subscribes to two FCM topics and
 * caches each one after its subscription succeeds. Results arrive in task callbacks, so values
 * read right after a call may not be filled yet.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.domain.repository.noti.NotificationRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

import vn.seldalia.sdk.tracking.game.VLiveTracking;

public class FirebaseAdapter {
    private static final String TAG = "FireBaseExt";
    private static FirebaseAdapter firebaseAdapter;
    private static String firebaseAnalyticsId;
    /**
     * Resolved once when the class is first used, so it holds whatever application
     * ActivityRetriever has at that moment.
     */
    private static final Application application = ActivityRetriever.getInstance().getApplication();
    private String pushId;

    public static FirebaseAdapter getInstance() {
        if (firebaseAdapter == null) {
            firebaseAdapter = new FirebaseAdapter();
        }
        return firebaseAdapter;
    }

    private FirebaseAdapter() {
        // Initialization comes first because both lookups below, and every later Firebase call on
        // this instance, depend on the initialized app.
        FirebaseApp.initializeApp(FirebaseAdapter.application);
        this.getFirebaseAnalyticsId();
        this.fetchFirebaseId();
    }

    private void fetchFirebaseId() {
        // The installation id is not kept in this class; it is only logged and forwarded to
        // VLiveTracking.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String deviceFirebaseId = task.getResult();
                LogExt.logI(TAG, "Fire BaseId Id: " + deviceFirebaseId);
                VLiveTracking.getInstance().setFirebaseId(deviceFirebaseId);
            } else {
                LogExt.logE(TAG, "FireBase Id Failed:");
            }
        });
    }

    /**
     * When no id is cached, the lookup is started and the current field value is returned at once.
     * That value is null or empty until the callback stores the result, so only a later call
     * returns the real id.
     */
    public String getFirebaseAnalyticsId() {
        if (TextUtils.isEmpty(firebaseAnalyticsId)) {
            FirebaseAnalytics.getInstance(FirebaseAdapter.application).getAppInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    firebaseAnalyticsId = task.getResult();
                    VLiveTracking.getInstance().setGaId(firebaseAnalyticsId);
                    LogExt.logI(TAG, "Firebase Analytics Id: " + firebaseAnalyticsId);
                } else {
                    LogExt.logE(TAG, "Firebase Analytics Id Failed");
                }
            });
        }
        return firebaseAnalyticsId;
    }

    /**
     * The second overload logs the event with an empty Bundle instead of caller-supplied
     * parameters.
     */
    public void trackingEvent(String eventName, Bundle bundle) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        FirebaseAnalytics.getInstance(FirebaseAdapter.application).logEvent(eventName, bundle);
    }

    public void trackingEvent(String eventName) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        FirebaseAnalytics.getInstance(FirebaseAdapter.application).logEvent(eventName, new Bundle());
    }

    /**
     * A stored token skips the network fetch. Either way topics are checked and the token is sent
     * to the backend, but a fetched token is used and saved only when it is non-empty.
     */
    public void setPushId() {
        pushId = SharedPreferencesSdk.getInstance().getString("PREF_PUSH_ID", "");
        LogExt.logI(TAG, "PushId Shared = " + pushId);
        if (TextUtils.isEmpty(pushId)) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            LogExt.logE(TAG, "Fetching FCM registration token failed" + task.getException());
                            return;
                        }
                        pushId = task.getResult();
                        // Topic checking runs before the empty-token test, so topics are
                        // subscribed even when the returned token is empty.
                        checkFcmTopic();

                        if (!TextUtils.isEmpty(pushId)) {
                            LogExt.logI(TAG, "PushId Firebase = " + pushId);
                            updatePushNotify(pushId);
                            SharedPreferencesSdk.getInstance().saveData("PREF_PUSH_ID", pushId);
                        }
                    }).addOnFailureListener(e -> LogExt.logE(TAG, "Fetching FCM registration token failed " + e.getMessage()));
        } else {
            checkFcmTopic();
            updatePushNotify(pushId);
        }
    }

    /**
     * An empty argument falls back to the stored token. If that is also empty, no backend request
     * is made.
     */
    public void updatePushNotify(String pushToken) {
        if (TextUtils.isEmpty(pushToken)) {
            pushToken = SharedPreferencesSdk.getInstance().getString("PREF_PUSH_ID", "");
        }
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        NotificationRepository.getInstance().updatePushNotify(pushToken);
    }

    public void checkFcmTopic() {
        String topic1 = SharedPreferencesSdk.getInstance().getString("PREF_FCM_TOPICS_1", "");
        String topic2 = SharedPreferencesSdk.getInstance().getString("PREF_FCM_TOPICS_2", "");
        LogExt.logI(TAG, "Topic: " + topic1 + " & " + topic2);

        // Both topics must already be stored. If either is missing, both come from the first two
        // entries of the hub maintenance config. On a non-success status, or a config with fewer
        // than two topics, nothing is subscribed.
        if (TextUtils.isEmpty(topic1) || TextUtils.isEmpty(topic2)) {
            HubRepository.getInstance().getConfigMaintenance(resource -> {
                List<String> topics = resource.getStatus() == Status.SUCCESS ? resource.getData().getFcmTopics() : null;
                if (topics != null && topics.size() > 1) {
                    setTopic(topics.get(0), topics.get(1));
                }
            });
        } else {
            setTopic(topic1, topic2);
        }
    }

    /**
     * Both subscriptions run independently, and each topic is stored only on its own success. If
     * only one succeeds, the other key stays empty, so the next checkFcmTopic call takes both
     * topics from the hub config again.
     */
    private void setTopic(String topic1, String topic2) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic1)
                .addOnCompleteListener(task -> {
                    String msg = "Subscribe topic 1 - failed";
                    if (task.isSuccessful()) {
                        SharedPreferencesSdk.getInstance().saveData("PREF_FCM_TOPICS_1", topic1);
                        msg = "Subscribed topic 1 - success";
                    }
                    LogExt.logI(TAG, msg);
                }).addOnFailureListener(e -> LogExt.logE(TAG, e.getMessage()));

        FirebaseMessaging.getInstance().subscribeToTopic(topic2)
                .addOnCompleteListener(task -> {
                    String msg = "Subscribe topic 2 - failed";
                    if (task.isSuccessful()) {
                        SharedPreferencesSdk.getInstance().saveData("PREF_FCM_TOPICS_2", topic2);
                        msg = "Subscribed topic 2 - success";
                    }
                    LogExt.logI(TAG, msg);
                }).addOnFailureListener(e -> LogExt.logE(TAG, e.getMessage()));
    }

}
