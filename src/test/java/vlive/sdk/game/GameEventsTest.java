/*
 * Checks that game calls on VLiveSdkGame reach the test server in three forms: tracked events with
 * their values, the selected character record, and authentications at login with retention and
 * play time. awaitTracked from TrackingTest waits for one named event to arrive at the server.
 * Before its login, the second test prepares Firebase Analytics so its id becomes available.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlive.sdk.game.TrackingTest.awaitTracked;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.measurement.AppMeasurementService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.infrastructure.FirebaseAdapter;

public class GameEventsTest extends SdkTestBase {

    /**
     * The device's part for the Firebase Analytics id (retention is asked with it): without Google
     * Play services Firebase Analytics binds the app's own measurement service, whose binder
     * Robolectric must be handed, and its static singletons still hold an earlier test's Application.
     */
    private static void startMeasurementService() throws Exception {
        // Compiled classes are listed from target/classes, so the run needs the module root as its
        // working directory and those classes present there as files.
        Path root = Paths.get("target/classes");
        for (String pkg : new String[]{"com/google/firebase/analytics", "com/google/android/gms/measurement",
                "com/google/android/gms/internal/measurement", "com/google/android/gms/measurement/internal"}) {
            try (Stream<Path> files = Files.list(root.resolve(pkg))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = file.getFileName().toString();
                    // Names containing a dollar sign belong to nested classes, which are skipped.
                    if (!name.endsWith(".class") || name.contains("$")) continue;
                    // initialize false loads each class without running its static initializers.
                    Class<?> c = Class.forName((pkg + "/" + name.replace(".class", "")).replace('/', '.'), false,
                            GameEventsTest.class.getClassLoader());
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        // Only mutable static fields typed as the class itself are cleared, the
                        // usual shape of a lazily built singleton, so the next use builds a new
                        // one.
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                            f.setAccessible(true);
                            // The target is null because the field is static.
                            f.set(null, null);
                        }
                    }
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Built through Robolectric so its onCreate runs before onBind is called.
        AppMeasurementService service = Robolectric.buildService(AppMeasurementService.class).create().get();
        // From here, binding to this component receives the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                service.onBind(new Intent("com.google.android.gms.measurement.START")));
    }

    @Test
    public void gameEventsReachTheTrackingServerWithTheirValues() {
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        // levelUpUser and mapUser take what OtherUserCase reads: character name, id, level, server name, id (, VIP)
        // before SUCCESS: dropped, so they neither reach the server nor count as the last level
        sdk.levelUpUser("Mira", "c42", "10", "Phoenix", "s7", "3");
        sdk.mapUser("Mira", "c42", "10", "Phoenix", "s7");
        startGame();
        registerAndLogin("gamer_ev1", "Secret123");

        // After login, each tracking call below is expected to produce one named event on the
        // server.
        sdk.trackingServerSelected("s7", "Phoenix");
        sdk.trackingCharacterCreationStart();
        sdk.trackingCharacterCreationComplete("c42", "Mira");
        sdk.trackingCharacterSelected("c42", "Mira");
        // Repeats the early call's values; it is this call that produces the milestone events
        // checked below.
        sdk.levelUpUser("Mira", "c42", "10", "Phoenix", "s7", "3");
        // Level 12 here against 10 above; the selected-character record below carries 12, so it
        // follows the latest mapUser call.
        sdk.mapUser("Mira", "c42", "12", "Phoenix", "s7");

        JsonObject selectedServer = awaitTracked(server, "dev_af_server_select").getAsJsonObject("event_value");
        assertEquals("s7", selectedServer.get("server_id").getAsString());
        assertEquals("Phoenix", selectedServer.get("server_name").getAsString());
        assertEquals("s7", awaitTracked(server, "dev_af_character_creation_started")
                .getAsJsonObject("event_value").get("server_id").getAsString());
        // Neither call passes a server, so the server id and name must come from state set earlier
        // in the session.
        for (String name : new String[]{"dev_af_character_creation_complete", "dev_af_character_selected"}) {
            JsonObject value = awaitTracked(server, name).getAsJsonObject("event_value");
            assertEquals("s7", value.get("server_id").getAsString());
            assertEquals("Phoenix", value.get("server_name").getAsString());
            assertEquals("c42", value.get("character_id").getAsString());
            assertEquals("Mira", value.get("character_name").getAsString());
        }
        // the milestones listed in the app config (achievedLevels 10, achievedVips 3)
        JsonObject level = awaitTracked(server, "dev_af_level_achievement").getAsJsonObject("event_value");
        assertEquals("10", level.get("character_level_after").getAsString());
        assertEquals("3", level.get("vip_level").getAsString());
        awaitTracked(server, "dev_af_level_achieved_at_10");
        awaitTracked(server, "dev_af_vip_achieved_at_3");

        // Exactly one record, because the mapUser made before startGame was dropped.
        assertEquals(1, server.selectedCharacters().size());
        JsonObject selected = server.selectedCharacters().get(0);
        assertEquals("c42", selected.get("characterId").getAsString());
        assertEquals("Mira", selected.get("characterName").getAsString());
        assertEquals("s7", selected.get("server").getAsString());
        assertEquals("Phoenix", selected.get("serverName").getAsString());
        assertEquals("12", selected.get("characterLevel").getAsString());
    }

    @Test
    public void eachLoginReportsRetentionAndAuthenticationAndStartsPlayTime() throws Exception {
        startMeasurementService();
        startGame();
        // Login waits until the Analytics id exists, so it is available when the login is
        // reported.
        assertTrue(waitUntil(() -> FirebaseAdapter.getInstance().getFirebaseAnalyticsId() != null, 15000));
        registerAndLogin("gamer_ev2", "Secret123");
        assertTrue(waitUntil(() -> server.authentications().size() == 1, 10000));
        // The authentication names the account by its numeric user id.
        assertEquals(server.account("gamer_ev2").userId, server.authentications().get(0).get("user_id").getAsLong());
        // The play-time event sent after this login carries the value 30.
        assertEquals(30, awaitTracked(server, "dev_af_play_time").getAsJsonObject("event_value").get("play_time").getAsLong());

        // a day later: the next login is the day-1 retention
        server.ageAccount("gamer_ev2", 1);
        // Logout goes through the host API; the login after it calls the use case directly with a
        // collecting callback.
        VLiveSdkGame.getInstance().logout();
        waitUntil(() -> false, 600); // past the 500 ms double-tap guard
        List<Resource<String>> results = new ArrayList<>();
        AuthUserCase.getInstance().login("gamer_ev2", "Secret123", true, true, results::add);
        assertTrue(waitUntil(() -> results.stream().anyMatch(r -> r.getStatus() == Status.SUCCESS), 10000));
        // A second authentication shows the new login was reported; with the account aged by one
        // day, that login yields the day-one retention event.
        assertTrue(waitUntil(() -> server.authentications().size() == 2, 10000));
        awaitTracked(server, "dev_af_retention_d1");
    }
}
