/*
 * Records a tap on a tracked notification: the intent's "trackId" and "senderTrackId" extras plus
 * the current time go to NotificationTracking, and the activity finishes straight away without
 * showing a screen.
 */
package vlive.sdk.game.tracking.notificaiton;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vlive.sdk.game.model.TrackingNotificationInfo;

public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking runs inside onCreate and finish() follows at once, so the activity only exists
        // long enough to hand the intent off.
        trackingNotification(getIntent());
        finish();
    }

    private void trackingNotification(Intent intent) {
        try {
            String trackId = intent.getStringExtra("trackId");
            String senderTrackId = intent.getStringExtra("senderTrackId");
            TrackingNotificationInfo trackingNotificationInfo = new TrackingNotificationInfo(trackId, System.currentTimeMillis(), senderTrackId);

            NotificationTracking notificationTracking = NotificationTracking.getInstance();
            // Resets the retry counter before sending, because the singleton keeps the count left
            // over from earlier sends.
            notificationTracking.refreshNumRetryServer();
            // Passing true means a failed or invalid send is dropped and the stored queue is not
            // touched.
            notificationTracking.trackingNotification(trackingNotificationInfo, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
