/*
 * Drives the SDK through the calls a host game makes on VLiveSdkGame (login, logout, openUserInfo,
 * setLanguage and the show flags) and checks what the player then sees: toasts, the
 * NavigationActivity with its fragment, and the views on it. Each test starts the game's
 * MainActivity with either the base's startGame or launchGame, which does not wait. Results are
 * read from the host's log lines, TokenManager, SharedPreferencesSdk and the server's account
 * records. The host flags live in static Constant fields, so each test instance copies them when
 * it is built and the @After method writes them back, keeping one test's flag changes out of the
 * next.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.auth.login.LoginFragment;
import vlive.sdk.game.feature.gui.ui.dashbroad.DashBroadFragment;
import vlive.sdk.game.feature.usecase.TranslationsUseCase;
import vlive.sdk.game.model.UserInfo;
import vlive.sdk.game.serviceext.VLiveSdkFirebaseMessageService;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vn.brineza.thiethan3q.t028a.MainActivity;

/** The SDK's host-facing jobs, called as the host game calls them and used on the screens as a player uses them. */
public class HostJobsTest extends SdkTestBase {
    private static final String PASSWORD = "secret123";
    /**
     * JUnit builds a new instance for every test, so these copies hold the flags as they were
     * before the test's setters ran.
     */
    private final boolean logo = Constant.isShowLogo;
    private final boolean close = Constant.isShowBtnCloseLogin;
    private final boolean dev = Constant.isShowDev;
    private final boolean verifyPhone = Constant.isShowVerifyPhoneNumber;

    @After
    public void restoreHostFlags() {
        Constant.isShowLogo = logo;
        Constant.isShowBtnCloseLogin = close;
        Constant.isShowDev = dev;
        Constant.isShowVerifyPhoneNumber = verifyPhone;
    }

    private static List<String> hostLog() {
        // Messages the host's MainActivity logged under its tag, such as the listener lines
        // onInitialized and onGameLanguageChangeCompleted.
        return ShadowLog.getLogsForTag("MainActivity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The text of the latest toast, plain or the SDK's own toast layout. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with a custom view uses the SDK's own layout, whose text sits in txt_toast; a
        // toast without one falls back to the base's lastToast, and null means no toast was shown
        // at all.
        if (toast.getView() != null) return ((TextView) toast.getView().findViewById(R.id.txt_toast)).getText().toString();
        return lastToast();
    }

    private static <T extends View> T view(android.app.Activity screen, int id) {
        // The assertion fails the test at the lookup rather than at a later null dereference.
        T view = screen.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** A start of the game's activity that does not wait for the initialisation. */
    private void launchGame() {
        // setup takes the activity through create, start and resume, while the SDK's
        // initialisation goes on in the background, so a caller holding the server sees it still
        // LOADING.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static boolean isStarted(NavigationActivity screen, Class<?> fragment) {
        // Fragments are looked up by their simple class name as tag, so this is true only for a
        // fragment added under that tag.
        return screen.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()) != null;
    }

    @Test
    public void loginExplainsWhileLoadingThenOpensTheLoginScreen() {
        // the stand-in server answers under its lock, so holding it keeps the SDK starting
        synchronized (server) {
            launchGame();
            // The server cannot answer while this block holds its lock, so the state is still
            // LOADING here.
            assertEquals(StateInitializeSdk.LOADING, VLiveSdkGame.getInstance().getStateInitializationSdk());
            // A login during LOADING only explains itself with a toast and starts no screen.
            VLiveSdkGame.getInstance().login();
            assertEquals(string(R.string.text_error_create_game), toastText());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Leaving the block releases the server, and the start gets up to 15 seconds to reach
        // SUCCESS; the same call then opens the login screen.
        assertTrue(waitUntil(() -> VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.SUCCESS, 15000));
        VLiveSdkGame.getInstance().login();
        NavigationActivity screen = openStartedScreen(activity);
        assertTrue(isStarted(screen, LoginFragment.class));
    }

    @Test
    public void underMaintenanceLoginShowsTheMessageAndNothingElse() {
        // The maintenance message set here is what the login later shows verbatim as its toast.
        server.setMaintenance(true, "Back at 10:00");
        startGame();
        // The stored PREF_MAINTAINED flag shows that the maintenance config has been read; logging
        // in earlier would race the start.
        assertTrue(waitUntil(() -> SharedPreferencesSdk.getInstance().getBoolean("PREF_MAINTAINED", false), 5000));
        VLiveSdkGame.getInstance().login();
        assertEquals("Back at 10:00", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredSessionIsGreetedAgainThenLoggedOut() {
        startGame();
        List<Object[]> logins = new ArrayList<>();
        List<String> logouts = new ArrayList<>();
        // The listener only records its calls, so the test can check both what reached the host
        // and how many times.
        VLiveSdkGame.getInstance().setAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
                logins.add(new Object[]{userInfo, accessToken, refreshToken, idToken});
            }

            @Override
            public void onLogoutSuccessful() {
                logouts.add("logout");
            }
        });
        registerAndLogin("host_again", PASSWORD);
        String firstAccess = TokenManager.getInstance().getAccessToken();
        // registerAndLogin already produced one login callback; clearing it leaves only the one
        // caused by the next login call.
        logins.clear();

        // With a stored session the login renews it instead of opening a screen, greets the player
        // by name and reports the user and the three tokens.
        VLiveSdkGame.getInstance().login();
        assertTrue(waitUntil(() -> !logins.isEmpty(), 10000));
        assertEquals(string(R.string.text_say_hi_again, "host_again"), toastText());
        UserInfo user = (UserInfo) logins.get(0)[0];
        assertEquals("host_again", user.getUserName());
        assertEquals(server.account("host_again").userId, user.getUserId());
        TokenManager tokens = TokenManager.getInstance();
        // the session was renewed with the stored refresh token, and the host got the new tokens
        assertNotEquals(firstAccess, logins.get(0)[1]);
        assertEquals(tokens.getAccessToken(), logins.get(0)[1]);
        assertEquals(tokens.getRefreshToken(), logins.get(0)[2]);
        assertEquals(tokens.getIdToken(), logins.get(0)[3]);

        waitUntil(() -> false, 600); // past the SDK's double-tap guard
        VLiveSdkGame.getInstance().logout();
        // Exactly one logout callback, and both tokens are emptied to "" rather than set to null.
        assertEquals(List.of("logout"), logouts);
        assertEquals("", tokens.getAccessToken());
        assertEquals("", tokens.getRefreshToken());
        // With the tokens gone, the same login call now opens the login screen.
        VLiveSdkGame.getInstance().login();
        assertTrue(isStarted(openStartedScreen(activity), LoginFragment.class));
    }

    @Test
    public void aGameThatCannotStartKeepsTheSession() {
        startGame();
        registerAndLogin("host_restart", PASSWORD);
        String access = TokenManager.getInstance().getAccessToken();
        waitUntil(() -> false, 600); // past the SDK's double-tap guard
        // the game is started again while the device is offline
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An empty NetworkCapabilities has no internet capability, so the SDK sees the device as
        // offline while the first game's token is still stored.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // The first game's activity is taken down fully before the second launch, as a real
        // restart would do.
        controller.pause().stop().destroy();
        launchGame();
        assertTrue(waitUntil(() -> VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.ERROR, 15000));
        // Clearing the log drops the first game's lines, so the later check sees only what this
        // failed start and the calls below wrote.
        ShadowLog.clear();

        VLiveSdkGame.getInstance().login();
        assertEquals(string(R.string.text_error_restart_game), toastText());
        // After a failed start logout is refused too: the stored access token survives and the
        // host hears nothing.
        VLiveSdkGame.getInstance().logout();
        assertEquals(access, TokenManager.getInstance().getAccessToken());
        assertFalse(hostLog().contains("onLogoutSuccessful"));
    }

    @Test
    public void userInfoNeedsASessionAndShowsTheServersProfile() {
        // Set before the start, this makes phone verification compulsory, which later hides the
        // close button of the phone update.
        VLiveSdkGame.getInstance().setShowVerifyPhoneNumber(true);
        startGame();
        // Without a session the profile is refused with a toast and no screen.
        VLiveSdkGame.getInstance().openUserInfo();
        assertEquals(string(R.string.text_login_required), toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        registerAndLogin("host_profile", PASSWORD);
        stubserver.Accounts.Account account = server.account("host_profile");
        // The account is changed on the server after the login, so the fields below can only show
        // these values if the dashboard fetches the profile afresh.
        account.email = "host.profile@example.com";
        account.emailVerified = true;
        account.mobile = "0912345678";
        account.passport = "B1234567";
        account.birthday = "1990-05-17T12:00:00.000Z";
        VLiveSdkGame.getInstance().openUserInfo();
        NavigationActivity screen = openStartedScreen(activity);
        assertTrue(isStarted(screen, DashBroadFragment.class));
        TextView name = view(screen, R.id.full_name_profile);
        // The name is checked first and given up to 10 seconds; once it shows, the profile has
        // arrived and the other fields are read at once.
        assertTrue(waitUntil(() -> "host_profile".contentEquals(name.getText()), 10000));
        assertEquals("host.profile@example.com", ((TextView) view(screen, R.id.text_email_profile)).getText().toString());
        assertEquals("0912345678", ((TextView) view(screen, R.id.text_phone_profile)).getText().toString());
        assertEquals("B1234567", ((TextView) view(screen, R.id.text_passport_profile)).getText().toString());
        // The server's ISO timestamp is shown day first with slashes; because it is at 12:00 UTC,
        // a time-zone shift of under twelve hours cannot move the shown day.
        assertEquals("17/05/1990", ((TextView) view(screen, R.id.text_birthday_profile)).getText().toString());
        // the verified email is locked; the unverified phone opens its update, which the host made compulsory
        assertFalse(view(screen, R.id.email_profile).isEnabled());
        view(screen, R.id.phone_profile).performClick();
        // A short pause lets the update screen opened by the click be laid out before its close
        // button is checked.
        waitUntil(() -> false, 100);
        assertEquals(View.GONE, view(screen, R.id.btn_close_update_phone).getVisibility());
    }

    @Test
    public void theLoginScreenFollowsTheHostsFlagsAndTheServersButtons() {
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        // Each setter writes a static Constant flag, which restoreHostFlags puts back afterwards.
        sdk.setShowLogo(false);
        sdk.setShowBtnClose(false);
        sdk.setShowTextDev(false);
        // Judging by the assertions below, the three values switch Google, Facebook and play-now
        // login, in that order.
        server.setLoginButtons(false, true, false);
        startGame();
        // The Facebook flag turning true in the preferences shows that the server's button config
        // was stored before the login screen is built.
        assertTrue(waitUntil(() -> SharedPreferencesSdk.getInstance().isLoginFacebook(), 5000));
        sdk.login();
        NavigationActivity screen = openStartedScreen(activity);
        // The hidden logo is INVISIBLE and keeps its space, while the close button, the dev text
        // and the disabled login types are GONE.
        assertEquals(View.INVISIBLE, view(screen, R.id.logo_login).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.btn_close_login).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.txt_dev).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.ic_google).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.ic_facebook).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.ic_play_now).getVisibility());
    }

    @Test
    public void aHubConfigWithFewerThanTwoPushTopicsStillStartsTheSdk() {
        // a push token is stored, so the start subscribes to the topics that the hub's config names
        Robolectric.buildService(VLiveSdkFirebaseMessageService.class).create().get().handleIntent(PushTest.newToken("fcm-token-3"));
        // Only one topic, fewer than two.
        server.setFcmTopics("game_all");
        startGame();
        assertEquals(StateInitializeSdk.SUCCESS, VLiveSdkGame.getInstance().getStateInitializationSdk());
        // The single topic lands in the first stored slot, PREF_FCM_TOPICS_1, and the start must
        // still have reached SUCCESS.
        assertTrue(waitUntil(() -> "game_all".equals(SharedPreferencesSdk.getInstance().getString("PREF_FCM_TOPICS_1", "")), 5000));
        waitUntil(() -> false, 500); // the config's second answer, to the push topics' check
    }

    /** True when the SDK's translations answer the text at once, from the list it fetched. */
    private static boolean translatedFromList(String text, String expected) {
        // The one-element array lets the lambda write a result. If the callback does not run
        // before getMessage returns, the result stays null and the check fails, so only an answer
        // served at once counts.
        String[] answer = {null};
        TranslationsUseCase.getInstance().getMessage(text, result -> answer[0] = result);
        return expected.equals(answer[0]);
    }

    private static String sdkLanguage() {
        // The language of the first locale in the SDK's own context configuration, which
        // setLanguage is expected to change.
        return ActivityRetriever.getInstance().getContextLocal().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void setLanguageBeforeAndAfterSuccess() {
        // asked for while the SDK is still starting: applied once it has started
        VLiveSdkGame.getInstance().setLanguage(LanguageSdk.VIETNAM);
        startGame();
        // The language asked for before the start has been applied by the time startGame returns,
        // reported to the host, and later shows in the fetched translations.
        assertEquals("vi", LocaleHelper.getInstance().getLocaleId());
        assertEquals("vi", sdkLanguage());
        assertTrue(hostLog().contains("onGameLanguageChangeCompleted true"));
        assertTrue(waitUntil(() -> translatedFromList("event_countdown_title", "Máy chủ mới mở sau"), 5000));

        ShadowLog.clear();
        // After SUCCESS the change applies at once: both the locale id and the context's language
        // switch before the call returns.
        VLiveSdkGame.getInstance().setLanguage(LanguageSdk.ENGLISH);
        assertEquals("en", LocaleHelper.getInstance().getLocaleId());
        assertEquals("en", sdkLanguage());
        assertTrue(hostLog().contains("onGameLanguageChangeCompleted true"));
        // The translations for the new language are fetched again, so the check gets up to 5
        // seconds.
        assertTrue(waitUntil(() -> translatedFromList("event_countdown_title", "The new server opens in"), 5000));
    }
}
