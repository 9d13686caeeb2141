/*
 * Fetches a retention event name from the hub backend and reports it to both trackers, retrying
 * once after an error. startTrackingRetention resets the attempt counter and makes the first
 * attempt; each attempt stops early when no access token is saved.
 */
package vlive.sdk.game.tracking;

import android.app.Application;
import android.text.TextUtils;

import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Singleton that fetches a retention event name and forwards it to both the AppsFlyer and VLive trackers.
 */
public class RetentionTracking implements IEnvironmentSdk {
    /**
     * Counts attempts since the last startTrackingRetention; the ERROR branch retries only while
     * it is below 2, so one start makes at most two requests.
     */
    private int countTryTrackingRetention = 0;
    private final Application application = ActivityRetriever.getInstance().getApplication();
    private static RetentionTracking instance;

    public static RetentionTracking getInstance() {
        if (instance == null) {
            instance = new RetentionTracking();
        }
        return instance;
    }

    private void trackingRetention() {
        countTryTrackingRetention++;
        String accessToken = SharedPreferencesSdk.getInstance().getString("PREF_ACCESS_TOKEN", "");
        // With no saved access token no request is sent, though the attempt is still counted.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        HubRepository.getInstance().trackingRetention(resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    String eventName = resource.getData();
                    if (TextUtils.isEmpty(eventName)) {
                        return;
                    }
                    // track appsflyer event
                    TrackingFactory.getInstance().trackingEvent(eventName);
                    // track vlive event
                    TrackingFactory.getInstance().trackingVLive(eventName);
                    break;
                case ERROR:
                    // Trace: start sets 0, the first attempt makes it 1, an error retries since 1
                    // < 2, the second attempt makes it 2, and a second error stops.
                    if (countTryTrackingRetention < 2) {
                        trackingRetention();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    public void startTrackingRetention() {
        countTryTrackingRetention = 0;
        trackingRetention();
    }

}
