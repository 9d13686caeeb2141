/*
 * Walks a player through the SDK's NavigationActivity screens: opening login, registering, logging
 * in, a wrong password, the forgot-password code and the full-profile form, then checks what
 * reached the server's account records. Screens are built from the intents the game's activity
 * started and kept in a list. Before each logout, the screens the SDK finished are destroyed so
 * the SDK does not find them still alive. Each new screen waits past the use cases' 500 ms
 * double-click window before the first tap, and logOut waits the same before calling the SDK.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import vlive.sdk.game.crypto.AndroidKeyStore;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;

/** The login, register and full-profile screens as a player uses them. */
public class LoginScreenTest extends SdkTestBase {

    /**
     * Every screen built here, kept so the finished ones can be destroyed later.
     */
    private final List<ActivityController<NavigationActivity>> screens = new ArrayList<>();

    /** The host asks for a login while no session exists: the login screen opens. */
    private NavigationActivity openLogin() {
        // getNextStartedActivity removes one intent per call, so the empty loop drains all earlier
        // intents and the next one is the screen this login starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens started earlier (e.g. the countdown) are not the one asked for now
        }
        VLiveSdkGame.getInstance().login();
        return nextScreen();
    }

    /**
     * The screen the SDK starts next from the game's activity. A device destroys the screens the
     * SDK finished; here the test does it, or the SDK would still find them.
     */
    private NavigationActivity nextScreen() {
        // peek leaves the intent queued for the get just below, which takes it and builds the
        // screen from it.
        assertTrue("no screen was started", waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        ActivityController<NavigationActivity> screen = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        screens.add(screen);
        // a player reads a new screen before tapping: past the use cases' 500 ms double-click window
        waitUntil(() -> false, 550);
        return screen.get();
    }

    private void destroyFinishedScreens() {
        for (ActivityController<NavigationActivity> screen : screens) {
            // Only screens the SDK finished and that are not yet destroyed are taken down, so no
            // controller is destroyed twice.
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void logOut() {
        destroyFinishedScreens();
        // The pause clears the click window left by the last tap before the logout call.
        waitUntil(() -> false, 550);
        VLiveSdkGame.getInstance().logout();
    }

    @Test
    public void registersWithAMixedCasePasswordLogsInWithItAndTheLoginScreenRemembersIt() throws Exception {
        startGame();
        NavigationActivity screen = openLogin();
        // the form and the enabled login types are laid out with a size in the scene's state
        for (int id : new int[]{R.id.parentScroll, R.id.ic_facebook, R.id.ic_google, R.id.ic_play_now}) {
            View view = screen.findViewById(id);
            // A real layout size shows that the form and the enabled login buttons are neither
            // hidden nor collapsed.
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        screen.findViewById(R.id.text_register_login).performClick();
        // A brief pause lets the register form replace the login form.
        waitUntil(() -> false, 100);
        type(screen, R.id.user_name_register, "Ivy_Mixed");
        type(screen, R.id.password_register, "MiXed123");
        type(screen, R.id.re_password_register, "MiXed123");
        screen.findViewById(R.id.register).performClick();
        assertTrue(waitUntil(() -> AuthRepository.getInstance().isLogged(), 10000));
        // The server keeps the account under the lowercased name but stores the password exactly
        // as typed.
        assertEquals("MiXed123", server.account("ivy_mixed").password);

        logOut();
        screen = openLogin();
        // Logging in with the lowercase name and the mixed-case password shows that the password's
        // case is kept end to end.
        type(screen, R.id.user_name_login, "ivy_mixed");
        type(screen, R.id.password_login, "MiXed123");
        screen.findViewById(R.id.login).performClick();
        assertTrue(waitUntil(() -> AuthRepository.getInstance().isLogged(), 10000));

        // "save password" was left ticked: the next login screen fills in the name and the password
        logOut();
        screen = openLogin();
        assertEquals("ivy_mixed", text(screen, R.id.user_name_login));
        assertEquals("MiXed123", text(screen, R.id.password_login));

        // the password is sealed with this device's keystore key: under another key it is not filled in
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Deleting the SDK's key alias and generating a fresh key leaves the stored password
        // undecryptable, so only the name is filled in and the password field stays empty.
        keyStore.deleteEntry("vlive_sdk_game_key");
        AndroidKeyStore.generateSecretKey();
        screen = openLogin();
        assertEquals("ivy_mixed", text(screen, R.id.user_name_login));
        assertEquals("", text(screen, R.id.password_login));
    }

    @Test
    public void theForgotPasswordCodeBoxesTakeATouchAndTheScreenCanCloseWhileTheCodeIsChecked() {
        startGame();
        registerAndLogin("lea_forgot", "Secret1");
        Accounts.Account account = server.account("lea_forgot");
        // The forgot-password step below is driven with this verified email.
        account.email = "lea@example.com";
        account.emailVerified = true;
        logOut();
        NavigationActivity screen = openLogin();
        screen.findViewById(R.id.text_forgot_password).performClick();
        // The pause lets the forgot-password form appear and clears the click window.
        waitUntil(() -> false, 550);
        type(screen, R.id.email_or_phone_forgot, "lea@example.com");
        screen.findViewById(R.id.action_email_or_phone_forgot).performClick();
        View codeStep = screen.findViewById(R.id.input_otp_parent_forgot);
        assertTrue(waitUntil(() -> codeStep.getVisibility() == View.VISIBLE, 10000));

        // a tap on a box other than the focused first one focuses it, so the keyboard can attach
        int[] boxes = {R.id.edit_text_otp_number_1, R.id.edit_text_otp_number_2, R.id.edit_text_otp_number_3,
                R.id.edit_text_otp_number_4, R.id.edit_text_otp_number_5, R.id.edit_text_otp_number_6};
        View third = screen.findViewById(boxes[2]);
        // A down touch at (1,1) inside the third box, while only the first box has focus.
        third.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(third.isFocused());

        // The code the server last issued, typed one character per box; the substring loop needs
        // it to be at least six characters long.
        String otp = server.lastOtp();
        for (int i = 0; i < boxes.length; i++) type(screen, boxes[i], otp.substring(i, i + 1));
        waitUntil(() -> false, 550);
        // the screen is closed while the server holds its answer to the code
        synchronized (server) {
            screen.findViewById(R.id.send_otp_forgot).performClick();
            // While the server is held, the code check is still running, which the SDK's dialog
            // shows, and the latest screen is destroyed in that state.
            assertTrue(DialogExt.getInstance().hasDialogShowing());
            screens.get(screens.size() - 1).pause().stop().destroy();
        }
        // Once the lock is released, the answer arrives for a destroyed screen, and the dialog
        // must still be dismissed within 10 seconds.
        assertTrue(waitUntil(() -> !DialogExt.getInstance().hasDialogShowing(), 10000));
    }

    @Test
    public void aWrongPasswordShowsInlineOnTheLoginScreen() {
        startGame();
        registerAndLogin("jane_inline", "Secret1");
        logOut();
        NavigationActivity screen = openLogin();
        type(screen, R.id.user_name_login, "jane_inline");
        // Only the first letter's case differs from the registered password, so the login must
        // fail.
        type(screen, R.id.password_login, "secret1");
        screen.findViewById(R.id.login).performClick();
        TextView error = screen.findViewById(R.id.text_error_login);
        assertTrue(waitUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
        // the server's message, through the translation service, under the fields and not in a dialog
        assertEquals("Wrong user name or password.", error.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog at all, or none still showing, and no session was made.
        assertTrue(dialog == null || !dialog.isShowing());
        assertFalse(AuthRepository.getInstance().isLogged());
    }

    @Test
    public void theFullProfileFormSendsEachValueUnderItsOwnName() {
        // the game requires a full profile: it is asked for right after the login
        server.setRequireSecurityLevel(1);
        startGame();
        registerAndLogin("kim_profile", "Secret1");
        // The full-profile screen is the one the login started, so it is taken without calling
        // login again.
        NavigationActivity screen = nextScreen();
        type(screen, R.id.user_name_update_user_info_full, "Kim Le");
        // Form dates are day first, and the server receives them as ISO timestamps at midnight
        // UTC, so the first field becomes the day and the second the month.
        type(screen, R.id.birthday_user_info_full, "05/03/1990");
        type(screen, R.id.passport_update_user_info_full, "123456789012");
        type(screen, R.id.day_passport_user_info_full, "01/02/2015");
        type(screen, R.id.place_of_issue_passport_user_info_full, "Ha Noi");
        type(screen, R.id.address_user_info_full, "12 Hang Bai");
        screen.findViewById(R.id.save_update_full_info).performClick();
        Accounts.Account account = server.account("kim_profile");
        // The server's updatedInfo flag marks the save's arrival; each form field is then matched
        // to its own server field.
        assertTrue(waitUntil(() -> account.updatedInfo, 10000));
        assertEquals("Kim Le", account.fullName);
        assertEquals("1990-03-05T00:00:00.000Z", account.birthday);
        assertEquals("123456789012", account.citizenId);
        assertEquals("2015-02-01T00:00:00.000Z", account.dateIssued);
        assertEquals("Ha Noi", account.issuedPlace);
        assertEquals("12 Hang Bai", account.address);
    }
}
