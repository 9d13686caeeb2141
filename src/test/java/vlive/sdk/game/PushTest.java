/*
 * Drives the Firebase messaging service with hand-built intents and checks what reaches the
 * notification manager and the test server. A token intent makes the service report the token. A
 * message intent becomes a system notification when the game's activity has been started.
 * Otherwise the service holds the message back, and the server later gets a click event for it
 * once the SDK starts. Every wait goes through waitUntil, which also runs the main looper so that
 * callbacks the service posts there are delivered.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vlive.sdk.game.serviceext.VLiveSdkFirebaseMessageService;
import vlive.sdk.game.tracking.notificaiton.NotificationActivity;

public class PushTest extends SdkTestBase {

    /** A notification message as Firebase hands it to the service, with the publisher's tracking ids. */
    static Intent push(String title, String body, String trackId) {
        // The title and body go under the notification keys that Firebase's message parser reads.
        // trackId and senderTrackId are plain data extras. The message id and the sender track id
        // are both derived from trackId: "track-1" gives "0:track-1" and "sender-track-1".
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "123456789012")
                .putExtra("google.message_id", "0:" + trackId)
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body)
                .putExtra("trackId", trackId)
                .putExtra("senderTrackId", "sender-" + trackId);
    }

    static Intent newToken(String token) {
        // The token travels in the "token" extra of the new-token action, so handleIntent treats
        // it as a refreshed registration token.
        return new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
    }

    @Test
    public void aPushWithTheGameInFrontIsShownAndItsTapReported() {
        startGame();
        VLiveSdkFirebaseMessageService service = Robolectric.buildService(VLiveSdkFirebaseMessageService.class).create().get();
        service.handleIntent(newToken("fcm-token-1"));
        // Waits up to 10 s for a token record whose fcmToken field equals the token handed to the
        // service.
        assertTrue(waitUntil(() -> server.notificationTokens().stream()
                .anyMatch(t -> "fcm-token-1".equals(t.get("fcmToken").getAsString())), 10000));

        service.handleIntent(push("Gift", "A gift waits for you", "track-1"));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posting the notification may happen on a later looper turn, so this waits for the list
        // to become non-empty before checking that there is exactly one.
        assertTrue(waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A gift waits for you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(string(R.string.default_notification_channel_id), notification.getChannelId());

        // getSavedIntent returns the intent wrapped by the notification's PendingIntent, so the
        // tap can be replayed without a real click.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        // Building NotificationActivity from the tap intent is what sends the noti_clicked event,
        // which carries the message's trackId.
        Robolectric.buildActivity(NotificationActivity.class, tap).setup();
        assertTrue(waitUntil(() -> !server.notificationEvents().isEmpty(), 10000));
        JsonObject event = server.notificationEvents().get(0);
        assertEquals("track-1", event.get("trackId").getAsString());
        assertEquals("noti_clicked", event.get("eName").getAsString());
    }

    @Test
    public void aClickQueuedWhileTheGameWasClosedIsReportedWhenTheSdkStarts() {
        // no game activity yet: the service queues the message's click instead of showing it
        VLiveSdkFirebaseMessageService service = Robolectric.buildService(VLiveSdkFirebaseMessageService.class).create().get();
        service.handleIntent(newToken("fcm-token-2"));
        service.handleIntent(push("Gift", "A gift waits for you", "track-2"));
        // Nothing may have reached the server yet: the click is only queued, because the SDK has
        // not started.
        assertTrue(server.notificationEvents().isEmpty());
        startGame();
        assertTrue(waitUntil(() -> !server.notificationEvents().isEmpty(), 10000));
        JsonObject event = server.notificationEvents().get(0);
        assertEquals("track-2", event.get("trackId").getAsString());
        // The queued click keeps the sender's track id under eValue, separate from the top-level
        // trackId.
        assertEquals("sender-track-2", event.getAsJsonObject("eValue").get("senderTrackId").getAsString());
    }
}
