/*
 * Checks when VLiveSdkGame decides a countdown is due and what its screen shows, by rewriting the
 * eventCountdown JSON held in the live AppInfo instead of going through a remote config change.
 * event keeps the served JSON and overrides only the switch, the start time and the version list,
 * so each step changes one condition at a time. The screen test moves Robolectric's shadow clock
 * forward and idles the main looper to run the timer's pending work.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.countdown.CountDownTimeFragment;
import vlive.sdk.game.model.AppInfo;

/** The countdown to an event the app config announces: when it is due, and its screen. */
public class CountDownTest extends SdkTestBase {

    /**
     * The version the countdown must list for this build; the first test swaps in a different
     * value to show that a mismatch is refused.
     */
    private static final String THIS_VERSION = "26022400";

    /** The served event with its switch, start and versions changed, as a remote config change would. */
    private static String event(String served, boolean on, long start, String version) {
        // Written as UTC with milliseconds and a literal Z, pinned to UTC so the test machine's
        // zone cannot shift it; Locale.US keeps the digits ASCII.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject event = JsonParser.parseString(served).getAsJsonObject();
        event.addProperty("statusEvent", on);
        event.addProperty("timeEvent", utc.format(new Date(start)));
        JsonArray versions = new JsonArray();
        // The list holds only the given version, replacing whatever versions the served JSON had.
        versions.add(version);
        event.add("versionEvent", versions);
        return event.toString();
    }

    private static String text(NavigationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countdownIsDueOnlyForALoggedInPlayerAndAnEventThatIsOnForThisVersionAndAhead() {
        startGame();
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        String served = appInfo.eventCountdown;
        long inTwoHours = System.currentTimeMillis() + 2 * 3600_000L;
        appInfo.eventCountdown = event(served, true, inTwoHours, THIS_VERSION);
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        // Before any login, an event that is on, ahead and for this version is still not enough.
        assertFalse(sdk.isNeedShowCountDown());

        registerAndLogin("count_due", "secret123");
        assertTrue(sdk.isNeedShowCountDown());
        // From here each step breaks one condition: the served JSON as delivered, then another
        // version, then a start one minute in the past.
        appInfo.eventCountdown = served;
        assertFalse(sdk.isNeedShowCountDown());
        appInfo.eventCountdown = event(served, true, inTwoHours, "26022300");
        assertFalse(sdk.isNeedShowCountDown());
        appInfo.eventCountdown = event(served, true, System.currentTimeMillis() - 60_000L, THIS_VERSION);
        assertFalse(sdk.isNeedShowCountDown());
    }

    @Test
    public void countdownScreenShowsTheEventAndClosesWhenItStarts() {
        startGame();
        registerAndLogin("count_screen", "secret123");
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        // 1 h 2 min 30 s ahead, on a whole second
        long start = (System.currentTimeMillis() / 1000 + 3600 + 2 * 60 + 30) * 1000;
        appInfo.eventCountdown = event(appInfo.eventCountdown, true, start, THIS_VERSION);

        VLiveSdkGame.getInstance().openCountDown();
        NavigationActivity screen = openStartedScreen(activity);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CountDownTimeFragment);
        TextView title = screen.findViewById(R.id.title_count_down);
        // The fields are filled in asynchronously, so the title is awaited before any of them is
        // read.
        assertTrue(waitUntil(() -> title.getText().length() > 0, 10000));
        assertEquals("The new server opens in", title.getText().toString());
        SimpleDateFormat gmt7 = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US);
        // The screen shows the opening time in GMT+7, so the expected text is formatted in that
        // zone whatever the machine's own zone is.
        gmt7.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        assertEquals(gmt7.format(new Date(start)), text(screen, R.id.day_open_game));
        assertEquals("00", text(screen, R.id.day_count_down));
        assertEquals("01", text(screen, R.id.hour_count_down));
        assertEquals("02", text(screen, R.id.minute_count_down));
        // Seconds are checked as a range: 30 at most, and above 20 to allow up to about 10 s spent
        // opening the screen.
        int seconds = Integer.parseInt(text(screen, R.id.second_count_down));
        assertTrue("seconds " + seconds, seconds > 20 && seconds <= 30);
        assertFalse(screen.isFinishing());

        // an hour and two minutes pass
        ShadowSystemClock.advanceBy(Duration.ofMinutes(62));
        // Idling runs the callbacks now due under the advanced clock; 62 minutes off roughly 62.5
        // leaves under a minute, so hours and minutes read 00 and the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00", text(screen, R.id.hour_count_down));
        assertEquals("00", text(screen, R.id.minute_count_down));
        assertFalse(screen.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // One more minute passes the start time, and the screen finishes itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
