/*
 * Checks what a tap on the floating button does at each stage: SDK still loading, started but
 * logged out, logged in, turned off before the start, and offline. In the first test the host
 * activity is set up inside a synchronized block on the server, so the tap lands while startup is
 * still LOADING.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.dashbroad.DashBroadFragment;
import vn.brineza.thiethan3q.t028a.MainActivity;

public class FloatingButtonTest extends SdkTestBase {

    @Test
    public void aTapWaitsForTheSdkAndALoginThenOpensTheDashboard() {
        ImageView button;
        // the stand-in server answers under its lock, so holding it keeps the SDK starting
        synchronized (server) {
            // setup() takes the host activity through create, start and resume, which starts the
            // SDK.
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            assertEquals(StateInitializeSdk.LOADING, VLiveSdkGame.getInstance().getStateInitializationSdk());
            button = InitialiseTest.floatingButton(activity);
            button.performClick();
            // The toast is read while the lock is still held, so the state cannot move on before
            // it is checked.
            assertEquals(string(R.string.text_error_create_game), lastToast());
        }

        // Releasing the lock lets startup finish, allowed 15 s.
        assertTrue(waitUntil(() -> VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.SUCCESS, 15000));
        button.performClick();
        assertEquals(string(R.string.text_login_required), lastToast());
        // Without a login the tap opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        registerAndLogin("tapper_one", "secret123");
        // getNextStartedActivity removes the intent it returns, so this loop discards every start
        // the login queued and the next one read is the tap's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens the login opened
        }
        button.performClick();
        NavigationActivity screen = openStartedScreen(activity);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBroadFragment);
        // The dashboard receives the button's centre in screen coordinates: its location on screen
        // plus half its width and height.
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        Bundle position = screen.getIntent().getBundleExtra("KEY_ARGUMENTS_BUNDLE");
        assertEquals(at[0] + button.getWidth() / 2, position.getInt("POSITION_X"));
        assertEquals(at[1] + button.getHeight() / 2, position.getInt("POSITION_Y"));
    }

    @Test
    public void aGameThatTurnsTheButtonOffBeforeTheStartGetsNone() {
        // Turned off before startGame, so the choice must hold until the SDK creates its views.
        VLiveSdkGame.getInstance().showFloatingButton(false);
        startGame();
        assertNull(InitialiseTest.floatingButton(activity));
    }

    @Test
    public void aTapOfflineAsksForTheInternet() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Empty NetworkCapabilities on the active network make the device look offline, so startup
        // ends in ERROR and a tap reports no internet instead of the loading message.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        startGame();
        assertEquals(StateInitializeSdk.ERROR, VLiveSdkGame.getInstance().getStateInitializationSdk());
        InitialiseTest.floatingButton(activity).performClick();
        assertEquals(string(R.string.text_error_not_internet), lastToast());
    }
}
