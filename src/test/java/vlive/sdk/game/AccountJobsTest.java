/*
 * Drives each account use case of AuthUserCase end to end against the test server from
 * SdkTestBase. Each test starts the game, usually registers and logs in a fresh user, then checks
 * three places: the Resource states the use case reports, the account record the server holds, and
 * the SDK's own login flag and host log. act and logOut wait past the use cases' repeat-tap window
 * before every call. post talks to the OAuth endpoints directly, outside the SDK, to observe or
 * force token revocation.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.model.AppInfo;

/** Every account job of AuthUserCase, as the screens call it, against the stand-in server. */
public class AccountJobsTest extends SdkTestBase {

    /** Runs one player action (after the use cases' 500 ms double-click window) and returns its final state. */
    private static Resource<String> act(Consumer<Consumer<Resource<String>>> action) {
        // A condition that never holds makes waitUntil run its full 550 ms, 50 ms past the window,
        // so two act calls never come too close together.
        waitUntil(() -> false, 550);
        List<Resource<String>> states = new ArrayList<>();
        // The callback records every state the action reports, LOADING included, in the order they
        // arrive.
        action.accept(states::add);
        // Waits up to 10 s for any state other than LOADING; the message no answer marks a use
        // case that never finished.
        assertTrue("no answer", waitUntil(() -> states.stream().anyMatch(r -> r.getStatus() != Status.LOADING), 10000));
        // Returns the latest state recorded at that moment, normally the SUCCESS or ERROR that
        // ended the wait.
        return states.get(states.size() - 1);
    }

    private static AuthUserCase auth() {
        return AuthUserCase.getInstance();
    }

    /** The host's logout (VLiveSdkGame.logout calls it). */
    private static void logOut() {
        waitUntil(() -> false, 550);
        // No callback is passed here, so tests check the outcome through logged() and the host log
        // instead.
        auth().logOut();
    }

    private static boolean logged() {
        // Reads the repository's login flag directly instead of asking the server.
        return AuthRepository.getInstance().isLogged();
    }

    @Test
    public void registersLogsOutAndLogsInWithNameAndPassword() {
        startGame();
        registerAndLogin("alice_jobs", "Secret1");
        assertEquals("Secret1", server.account("alice_jobs").password);
        assertTrue(logged());
        assertTrue(InitialiseTest.hostLog().contains("onLoginSuccessful alice_jobs"));

        // Saved before logging out so the server can be asked about this token afterwards.
        String refreshToken = TokenManager.getInstance().getRefreshToken();
        logOut();
        assertFalse(logged());
        assertTrue(InitialiseTest.hostLog().contains("onLogoutSuccessful"));
        // the server revoked the session's tokens
        assertTrue(waitUntil(() -> refreshRefused(refreshToken), 5000));

        // The password differs from the real one only in the case of its first letter, so this
        // checks that matching is case-sensitive and that a failed login leaves the player logged
        // out.
        Resource<String> wrong = act(c -> auth().login("alice_jobs", "secret1", true, true, c));
        assertEquals(Status.ERROR, wrong.getStatus());
        // the server's message, through the translation service
        assertEquals("Wrong user name or password.", wrong.getMessageError());
        assertFalse(logged());

        // The same call with the exact password succeeds, and its data carries the user name.
        Resource<String> right = act(c -> auth().login("alice_jobs", "Secret1", true, true, c));
        assertEquals(Status.SUCCESS, right.getStatus());
        assertTrue(right.getData().contains("alice_jobs"));
        assertTrue(logged());
    }

    @Test
    public void playsNowAsAGuestThenTransfersTheAccountToAUserName() {
        startGame();
        Resource<String> guest = act(c -> auth().loginAsGuest(true, c));
        assertEquals(Status.SUCCESS, guest.getStatus());
        // Relies on the guest being the first account the server holds; account stays the same
        // server record, so its later fields show the transfer.
        Accounts.Account account = server.accounts().get(0);
        assertTrue(account.social);
        assertTrue(logged());

        // The last two arguments are the new password and its matching confirmation; the same user
        // id under the new name shows the guest record was converted rather than a new account
        // created.
        Resource<String> transfer = act(c -> auth().transferAccount(true, "bob_transfer", "Pass123", "Pass123", c));
        assertEquals(Status.SUCCESS, transfer.getStatus());
        assertEquals(account.userId, server.account("bob_transfer").userId);
        assertFalse(account.social);
        assertEquals("Pass123", account.password);
    }

    @Test
    public void verifiesEmailAndPhoneByOtpThenResetsAForgottenPassword() {
        startGame();
        registerAndLogin("carol_otp", "Secret1");
        // Each update passes server.lastOtp(), the code issued by the send just before it, so
        // every send must stay directly before its update.
        assertEquals(Status.SUCCESS, act(c -> auth().sendOtpVerifyEmail("carol@example.com", c)).getStatus());
        Resource<String> email = act(c -> auth().updateEmail("carol@example.com", server.lastOtp(), c));
        // Compared with the SDK's own string resource, so a change of that text moves the
        // expectation with it.
        assertEquals(string(R.string.text_message_update_email_success), email.getData());
        assertEquals(Status.SUCCESS, act(c -> auth().sendOtpVerifyPhone("0912345678", c)).getStatus());
        Resource<String> phone = act(c -> auth().updatePhone("0912345678", server.lastOtp(), c));
        assertEquals(string(R.string.text_message_update_phone_success), phone.getData());
        Accounts.Account account = server.account("carol_otp");
        assertTrue(account.emailVerified);
        assertEquals("carol@example.com", account.email);
        assertTrue(account.phoneVerified);
        assertEquals("0912345678", account.mobile);

        logOut();
        // Done logged out: the phone verified above identifies the account, and
        // changePasswordForgot names no account, so it works on the state verifyOtp left behind;
        // the three steps must run in this order.
        assertEquals(Status.SUCCESS, act(c -> auth().forgotPassword("0912345678", c)).getStatus());
        assertEquals(Status.SUCCESS, act(c -> auth().verifyOtp(server.lastOtp(), "0912345678", c)).getStatus());
        assertEquals(Status.SUCCESS, act(c -> auth().changePasswordForgot("NewPass9", "NewPass9", c)).getStatus());
        // account is the server record fetched before the logout, so it shows the password set
        // afterwards.
        assertEquals("NewPass9", account.password);
    }

    @Test
    public void changesThePasswordAndEndsTheSession() {
        startGame();
        registerAndLogin("dave_pass", "Secret1");
        // A wrong old password must fail and leave the stored password untouched.
        Resource<String> wrongOld = act(c -> auth().changePassword("Wrong11", "NewPass9", "NewPass9", c));
        assertEquals(Status.ERROR, wrongOld.getStatus());
        assertEquals("Secret1", server.account("dave_pass").password);

        Resource<String> changed = act(c -> auth().changePassword("Secret1", "NewPass9", "NewPass9", c));
        assertEquals(Status.SUCCESS, changed.getStatus());
        assertEquals("NewPass9", server.account("dave_pass").password);
        // A successful change also ends the session, so the player must log in again.
        assertFalse(logged());
    }

    @Test
    public void updatesPassportAndBirthday() {
        startGame();
        registerAndLogin("erin_docs", "Secret1");
        assertEquals(Status.SUCCESS, act(c -> auth().updatePassport("B12345678", c)).getStatus());
        // The birthday goes in as day/month/year and the server stores it as an ISO-8601 UTC
        // midnight timestamp, which also shows day and month are not swapped.
        assertEquals(Status.SUCCESS, act(c -> auth().updateBirthday("05/03/1990", c)).getStatus());
        Accounts.Account account = server.account("erin_docs");
        assertEquals("B12345678", account.passport);
        assertEquals("1990-03-05T00:00:00.000Z", account.birthday);
    }

    @Test
    public void deletesTheAccountAndEndsTheSession() {
        startGame();
        registerAndLogin("frank_gone", "Secret1");
        // The server only flags the record deactivated, and the SDK reports a logout to the host
        // as for an ordinary logout.
        Resource<String> deleted = act(c -> auth().deleteAccount(c));
        assertEquals(Status.SUCCESS, deleted.getStatus());
        assertTrue(server.account("frank_gone").deactivated);
        assertFalse(logged());
        assertTrue(InitialiseTest.hostLog().contains("onLogoutSuccessful"));
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedOnceAndARefusedRefreshEndsTheSession() {
        startGame();
        registerAndLogin("gina_token", "Secret1");
        String before = TokenManager.getInstance().getAccessToken();
        server.expireAccessTokens();
        // Every access token has expired, so this call can only succeed after a refresh and a
        // retry; the changed access token below shows the refresh happened.
        assertEquals(Status.SUCCESS, act(c -> auth().updatePassport("B12345678", c)).getStatus());
        assertEquals("B12345678", server.account("gina_token").passport);
        assertNotEquals(before, TokenManager.getInstance().getAccessToken());

        // the session is revoked elsewhere: the refresh is refused and the session ends here
        assertTrue(revoke(TokenManager.getInstance().getRefreshToken()));
        // With the refresh token revoked, the refresh fails, the passport keeps its earlier value
        // and the SDK ends the session itself.
        Resource<String> refused = act(c -> auth().updatePassport("C12345678", c));
        assertEquals(Status.ERROR, refused.getStatus());
        assertEquals("B12345678", server.account("gina_token").passport);
        assertFalse(logged());
    }

    @Test
    public void logOutEndsTheSessionEvenWhenTheServerIsDown() {
        startGame();
        registerAndLogin("hank_offline", "Secret1");
        // the revocation cannot reach the server
        server.stop();
        server = null;
        // Logout must complete locally even though its revocation request cannot connect.
        logOut();
        assertFalse(logged());
        assertTrue(InitialiseTest.hostLog().contains("onLogoutSuccessful"));
    }

    private boolean refreshRefused(String refreshToken) {
        // A refused refresh is answered with code -1 in the JSON body, which a substring check
        // finds.
        return post("oauth2/token", "grant_type", "refresh_token", "refresh_token", refreshToken).contains("\"code\":-1");
    }

    private boolean revoke(String refreshToken) {
        // Code 0 in the body means the revocation was accepted.
        return post("oauth2/token/revocation", "token", refreshToken, "token_type_hint", "refresh_token").contains("\"code\":0");
    }

    /** A form POST to the stand-in server as this app's client, outside the SDK. */
    private String post(String path, String... fields) {
        AppInfo app = AppInfoFactory.getInstance().getAppInfo();
        // Client id and secret come from the same AppInfo the SDK uses, so the server treats these
        // calls as coming from this app.
        StringBuilder form = new StringBuilder("client_id=" + enc(app.clientId) + "&client_secret=" + enc(app.clientSecret));
        // fields is read as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) form.append('&').append(fields[i]).append('=').append(enc(fields[i + 1]));
        try {
            // path is appended as it stands, so authenApiBaseUrl must end with a slash.
            HttpURLConnection http = (HttpURLConnection) new URL(app.authenApiBaseUrl + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an HTTP error status, which the catch turns into a test
            // failure, so the refused refresh must still come back with a success status.
            return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        // The Charset overload of URLEncoder.encode has no checked exception and needs Java 10 or
        // later.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
