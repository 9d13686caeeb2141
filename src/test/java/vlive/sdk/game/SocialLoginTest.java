/*
 * Takes the login screen through Google and Facebook sign-in. Each test catches the intent a
 * button starts and feeds back a result with receiveResult, as the sign-in activity would.
 * openLoginScreen starts the game, asks the SDK to log in and builds the screen it started.
 * awaitLoggedIn then checks the session in TokenManager, the host listener's log, the account on
 * StubServer and the greeting toast. The failure cases check the toast, and check that no session
 * or server account was created.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import stubserver.Accounts;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;

/** Log in with Google and with Facebook from the login screen, through the real sign-in packages. */
public class SocialLoginTest extends SdkTestBase {

    /** The login screen the SDK opens for a player with no session. */
    private NavigationActivity openLoginScreen() {
        startGame();
        // With no session stored, login() starts NavigationActivity, which openStartedScreen picks
        // up from the game's activity.
        VLiveSdkGame.getInstance().login();
        return openStartedScreen(activity);
    }

    /** Waits until the login ended: the session is stored and the host was told. */
    private Accounts.Account awaitLoggedIn() {
        // Both must hold within 10 s: a non-empty access token, and a host log line starting with
        // onLoginSuccessful.
        assertTrue("no session", waitUntil(() -> !TextUtils.isEmpty(TokenManager.getInstance().getAccessToken())
                && InitialiseTest.hostLog().stream().anyMatch(m -> m.startsWith("onLoginSuccessful")), 10000));
        // The account is found on the server by the stored user name; its numeric userId must
        // match the stored id as a Long.
        Accounts.Account account = server.account(TokenManager.getInstance().getUserName());
        assertNotNull(account);
        assertEquals(Long.valueOf(account.userId), TokenManager.getInstance().getUserId());
        assertTrue(InitialiseTest.hostLog().contains("onLoginSuccessful " + account.userName));
        // The greeting is text_say_hi formatted with the user name, read through lastToast so a
        // custom toast view is handled too.
        assertEquals(string(R.string.text_say_hi, account.userName), lastToast());
        return account;
    }

    // ---- Google ----

    /** What Google returns for a signed-in account: the account (with its id token) and a success status. */
    private static Intent googleAccount(String idToken) {
        // The account is built by writing a SafeParcelable with SafeParcelWriter and reading it
        // back through the class's CREATOR, because the test has no other way to create a
        // GoogleSignInAccount.
        Parcel p = Parcel.obtain();
        int h = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeInt(p, 1, 3);
        SafeParcelWriter.writeString(p, 2, "109876543210", false);
        SafeParcelWriter.writeString(p, 3, idToken, false);
        SafeParcelWriter.writeString(p, 4, "player@example.com", false);
        // The long written here is the current time in seconds plus 3600, an hour ahead.
        SafeParcelWriter.writeLong(p, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(p, 9, "obfuscated-id", false);
        SafeParcelWriter.writeTypedList(p, 10, Collections.singletonList(new Scope("email")), false);
        SafeParcelWriter.finishObjectHeader(p, h);
        // The parcel is rewound before createFromParcel, which reads from the current position,
        // and recycled once it has been read.
        p.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(p);
        p.recycle();
        // The extras use the keys the sign-in result is read from: an account plus RESULT_SUCCESS.
        return new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
    }

    private static Intent googleStatus(int code) {
        // Carries a status only, with no account, as a cancelled or failed sign-in returns.
        return new Intent().putExtra("googleSignInStatus", new com.google.android.gms.common.api.Status(code));
    }

    /** The sign-in options carried by Google's sign-in intent (the getter's name is obfuscated: found by type). */
    private static GoogleSignInOptions signInOptions(Intent signIn) throws Exception {
        // The options sit inside a parcelable that is nested in a bundle, both under the key
        // "config".
        Bundle bundle = signIn.getBundleExtra("config");
        Object config = bundle.getParcelable("config");
        for (Method m : config.getClass().getMethods()) {
            // The getter is picked as the first public no-argument method that returns
            // GoogleSignInOptions; AssertionError is thrown when none exists.
            if (m.getReturnType() == GoogleSignInOptions.class && m.getParameterCount() == 0) {
                return (GoogleSignInOptions) m.invoke(config);
            }
        }
        throw new AssertionError("no sign-in options in " + signIn);
    }

    private static ShadowActivity.IntentForResult tapAndTakeSignIn(NavigationActivity login, int button) {
        login.findViewById(button).performClick();
        // Takes and removes the next intent started for a result; null means the click started no
        // sign-in.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("no sign-in was started", started);
        return started;
    }

    @Test
    public void googleButtonSignsInWithTheIdTokenGoogleGives() throws Exception {
        NavigationActivity login = openLoginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ic_google).getVisibility());
        ShadowActivity.IntentForResult signIn = tapAndTakeSignIn(login, R.id.ic_google);
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
        GoogleSignInOptions options = signInOptions(signIn.intent);
        // The request must use the app's googleWebClientId as server client id, and must ask for
        // an id token.
        assertEquals(AppInfoFactory.getInstance().getAppInfo().googleWebClientId, options.getServerClientId());
        assertTrue(options.isIdTokenRequested());

        // The token's middle part is the base64url encoding, without padding, of a JSON payload
        // whose sub is google-sub-1. The SDK reads that part.
        String payload = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"sub\":\"google-sub-1\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, googleAccount("eyJhbGciOiJSUzI1NiJ9." + payload + ".sig"));
        Accounts.Account account = awaitLoggedIn();
        assertTrue(account.social);
        // Google logins get user names starting with "gg"; the Facebook test expects "fb".
        assertTrue(account.userName.startsWith("gg"));
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleCancelAndErrorShowTheirToasts() {
        NavigationActivity login = openLoginScreen();
        ShadowActivity.IntentForResult signIn = tapAndTakeSignIn(login, R.id.ic_google);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, googleStatus(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        waitUntil(() -> false, 600); // past the SDK's 500 ms double-tap guard
        assertEquals(string(R.string.text_exception_google_12501), lastToast());

        signIn = tapAndTakeSignIn(login, R.id.ic_google);
        // A second sign-in with a network error status must show the other toast.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, googleStatus(CommonStatusCodes.NETWORK_ERROR));
        waitUntil(() -> false, 100);
        assertEquals(string(R.string.text_exception_google_7), lastToast());
        assertTrue(TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()));
        // Neither failure may store a session or create an account on the server, and the screen
        // stays open.
        assertTrue(server.accounts().isEmpty());
        assertFalse(login.isFinishing());
    }

    // ---- Facebook ----

    @Test
    public void facebookButtonSignsInWithTheTokenFacebookGivesAndCancelShowsItsToast() {
        // With these flags the screen hides Google and shows Facebook, as the next two asserts
        // check.
        server.setLoginButtons(false, true, true);
        NavigationActivity login = openLoginScreen();
        assertEquals(View.GONE, login.findViewById(R.id.ic_google).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ic_facebook).getVisibility());

        ShadowActivity.IntentForResult started = tapAndTakeSignIn(login, R.id.ic_facebook);
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // A cancelled result with no data must produce the cancel toast and no session.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> false, 600); // past the SDK's 500 ms double-tap guard
        assertEquals(string(R.string.text_cancel_login_facebook), lastToast());
        assertTrue(TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()));

        started = tapAndTakeSignIn(login, R.id.ic_facebook);
        List<String> permissions = Arrays.asList("email", "public_profile");
        // The token is for user id "10001", has the given permissions and expires an hour from
        // now.
        AccessToken token = new AccessToken("EAAB-player-token", FacebookSdk.getApplicationId(), "10001", permissions,
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000L),
                new Date(), null);
        // The request uses the same permissions and app id as the token. createTokenResult pairs
        // them, and the result goes under the key the login result is read from.
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, new HashSet<>(permissions),
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth-id-1");
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.Companion.createTokenResult(request, token)));
        Accounts.Account account = awaitLoggedIn();
        assertTrue(account.social);
        // The user name gets the "fb" prefix, and the account is marked social as with Google.
        assertTrue(account.userName.startsWith("fb"));
        assertTrue(login.isFinishing());
    }
}
