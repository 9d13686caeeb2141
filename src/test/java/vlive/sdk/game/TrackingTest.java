/*
 * Follows events from VLiveSdkGame.trackingEvent and VLiveTracking to the server's tracking
 * endpoint. Uploads run on a timer, so these tests step Robolectric's clock with runClockUntil
 * instead of waitUntil. They read the module's persisted queue, events_cache.json, to see what is
 * still waiting. In Development the SDK prefixes event names with "dev_": "stage_clear" arrives as
 * "dev_stage_clear".
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vn.seldalia.sdk.tracking.game.VLiveTracking;

public class TrackingTest extends SdkTestBase {

    /** Runs Robolectric's frozen clock until done, so the tracking module's 30 s upload timer fires. */
    static boolean runClockUntil(BooleanSupplier done, int seconds) {
        // Each step runs the looper tasks due within the next second and moves SystemClock on by a
        // second. The 30 ms real sleep gives work on other threads time to progress. With seconds
        // = 40 that is at most 40 simulated seconds.
        for (int i = 0; i < seconds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    /** The first event of that name the tracking server received, or null. */
    static JsonObject tracked(StubServer server, String name) {
        // Scans every received event in order and returns the first whose event_name matches.
        return server.trackedEvents().stream()
                .filter(e -> name.equals(e.get("event_name").getAsString())).findFirst().orElse(null);
    }

    static JsonObject awaitTracked(StubServer server, String name) {
        // Allows up to 200 simulated seconds, several upload periods, before asserting.
        runClockUntil(() -> tracked(server, name) != null, 200);
        JsonObject event = tracked(server, name);
        assertNotNull(name + " never reached the tracking server", event);
        return event;
    }

    /** The module's queue of events not yet accepted by the server. */
    private static String queuedEvents() {
        try {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "events_cache.json");
            // A missing file means an empty queue, and a read error is also treated as empty, so
            // callers can always test with contains.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void anEventTheGameSendsReachesTheTrackingServer() {
        startGame();
        registerAndLogin("tracker_one", "Secret123");
        JsonObject props = new JsonObject();
        props.addProperty("stage", 3);
        VLiveSdkGame.getInstance().trackingEvent("stage_clear", props);
        JsonObject event = awaitTracked(server, "dev_stage_clear");
        assertEquals(3, event.getAsJsonObject("event_value").get("stage").getAsInt());
        // user_name comes from the session that registerAndLogin created.
        assertEquals("tracker_one", event.get("user_name").getAsString());
    }

    @Test
    public void namesShorterThanThreeCharactersAreDropped() {
        startGame();
        // the module's front, as the SDK's adapter calls it (in Development the SDK adds "dev_" first)
        VLiveTracking.getInstance().trackingEvent("ab", new JsonObject());
        VLiveTracking.getInstance().trackingEvent("abc", new JsonObject());
        awaitTracked(server, "abc");
        assertNull(tracked(server, "ab"));
    }

    @Test
    public void eventsSentBeforeTheSdkStartedReachTheServerAfterIt() {
        JsonObject props = new JsonObject();
        props.addProperty("source", "splash");
        // These calls come before startGame; the events are held and must still reach the server
        // after the SDK starts.
        VLiveSdkGame.getInstance().trackingEvent("splash_shown", props);
        VLiveSdkGame.getInstance().trackingEvent("tutorial_begin");
        startGame();
        assertEquals("splash", awaitTracked(server, "dev_splash_shown")
                .getAsJsonObject("event_value").get("source").getAsString());
        awaitTracked(server, "dev_tutorial_begin");
    }

    private static long failedUploads() {
        // Counts every log line with exactly this message that has been logged so far in this
        // test.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.equals("TrackingFactory : send fail to server")).count();
    }

    @Test
    public void aFailedUploadKeepsTheEventsForALaterFlushAndTheNextStart() throws Exception {
        startGame();
        server.stop();
        VLiveSdkGame.getInstance().trackingEvent("offline_event");
        // With the server stopped, the upload fails and the event must stay in the queue file.
        assertTrue("no upload failed", runClockUntil(() -> failedUploads() >= 1, 200));
        assertTrue(queuedEvents().contains("dev_offline_event"));

        // the game is closed, then started again with the server reachable
        server = StubServer.start(18080);
        controller.pause().stop().destroy();
        startGame();
        awaitTracked(server, "dev_offline_event");

        // the server is back at a later flush of the same run
        server.stop();
        VLiveSdkGame.getInstance().trackingEvent("flaky_event");
        // The earlier failure is still in the log, so a second failure means the count reaches 2.
        assertTrue("no upload failed", runClockUntil(() -> failedUploads() >= 2, 200));
        server = StubServer.start(18080);
        awaitTracked(server, "dev_flaky_event");
    }

    @Test
    public void laterAttributionAndIdsRewriteTheQueuedEventsOfTheSession() {
        startGame();
        VLiveSdkGame.getInstance().trackingEvent("before_attribution");
        // waitUntil does not advance the clock, so the upload timer has not fired and the event is
        // still in the queue when the attribution arrives.
        assertTrue(waitUntil(() -> queuedEvents().contains("dev_before_attribution"), 5000));
        // AppsFlyer's attribution answer, through the SDK's conversion listener
        AppsflyerAdapter.getInstance().onConversionDataSuccess(Map.of("af_status", "Non-organic",
                "media_source", "fb_ads", "campaign", "spring_sale", "is_first_launch", "false", "is_retargeting", "false"));
        VLiveTracking.getInstance().setAdId("ad-id-42"); // as a login does with the advertising id
        // The queue file already holds the campaign right after the calls, before any upload.
        assertTrue(queuedEvents().contains("spring_sale"));

        JsonObject event = awaitTracked(server, "dev_before_attribution");
        assertEquals("fb_ads", event.get("media_source").getAsString());
        assertEquals("spring_sale", event.get("campaign").getAsString());
        // The af_status value "Non-organic" arrives lowercased as conversion_type.
        assertEquals("non-organic", event.get("conversion_type").getAsString());
        assertEquals("ad-id-42", event.get("ad_id").getAsString());
    }
}
