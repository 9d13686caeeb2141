/*
 * Drives the SDK's update-info gift event end to end under Robolectric against the stub server.
 * Each test starts the game, signs in, reports a server and a character through the tracking
 * calls, then opens the event and follows whatever NavigationActivity the SDK starts. The first
 * test signs in with an account whose email is verified. Clicking the email button must record
 * exactly one gift for the tracked character, and reopening the event must show that button
 * disabled. The second test signs in as a guest whose server account has its social flag set. That
 * guest must be routed to the account transfer screens, and no gift may be recorded.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.StubServer;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.profile.transferaccount.TransferAccountFragment;
import vlive.sdk.game.feature.gui.ui.profile.transferaccount.intro.TransferAccountIntroFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.UpdateInfoEventFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.finish.UpdateInfoEventFinishFragment;
import vlive.sdk.game.feature.usecase.AuthUserCase;

/** The "update your info, get a gift" event for the character the game selected. */
public class UpdateInfoEventTest extends SdkTestBase {

    /**
     * Returns the fragment now in R.id.container, or null when none was added; the tests compare
     * its class to tell which step of the flow is showing.
     */
    private static Fragment shown(NavigationActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Fails with a message when the game activity's shadow has no started activity queued within
     * the limit, then opens that activity through openStartedScreen; it is used again after the
     * back button, which must also start a screen.
     */
    private NavigationActivity awaitStartedScreen() {
        assertTrue("no screen was started", waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return openStartedScreen(activity);
    }

    @Test
    public void aVerifiedEmailClaimsTheGiftForTheSelectedCharacter() {
        startGame();
        registerAndLogin("gift_email", "secret123");
        // The email and its verified flag are set on the server record itself, after login and
        // before the event is opened, instead of going through a verification flow.
        Accounts.Account account = server.account("gift_email");
        account.email = "gift_email@example.com";
        account.emailVerified = true;
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        // These ids and names are asserted on the recorded gift below, so the values here and
        // those asserts must change together.
        sdk.trackingServerSelected("s7", "Server 7");
        sdk.trackingCharacterSelected("c42", "Hero");

        sdk.openUpdateInfoEvent();
        NavigationActivity screen = awaitStartedScreen();
        assertTrue(shown(screen) instanceof UpdateInfoEventFragment);
        TextView email = screen.findViewById(R.id.btn_update_email_event);
        TextView phone = screen.findViewById(R.id.btn_update_phone_event);
        // The label appears only once the screen has loaded, so the test waits for it before
        // checking that the button is enabled.
        assertTrue(waitUntil(() -> email.getText().toString().equals(string(R.string.text_email_event)), 10000));
        assertTrue(email.isEnabled());
        assertEquals(string(R.string.text_phone), phone.getText().toString());

        // One click must reach the finish step and leave exactly one gift row: type email, the
        // account's userId, and the tracked s7, c42 and Hero.
        email.performClick();
        assertTrue(waitUntil(() -> shown(screen) instanceof UpdateInfoEventFinishFragment, 10000));
        List<StubServer.Gift> gifts = server.gifts();
        assertEquals(1, gifts.size());
        assertEquals("email", gifts.get(0).giftType);
        assertEquals(account.userId, gifts.get(0).userId);
        assertEquals("s7", gifts.get(0).serverId);
        assertEquals("c42", gifts.get(0).characterId);
        assertEquals("Hero", gifts.get(0).characterName);

        // back on the event: this character's email gift is claimed
        screen.findViewById(R.id.btn_back_event_finish).performClick();
        NavigationActivity again = awaitStartedScreen();
        TextView claimed = again.findViewById(R.id.btn_update_email_event);
        // The new screen is waited on for the same label before its enabled state is read, since
        // it loads separately from the first one.
        assertTrue(waitUntil(() -> claimed.getText().toString().equals(string(R.string.text_email_event)), 10000));
        assertFalse(claimed.isEnabled());
    }

    @Test
    public void aGuestIsSentToTransferTheAccountFirst() {
        startGame();
        List<Resource<String>> results = new ArrayList<>();
        // Every Resource the callback receives is kept, and the test waits until any of them
        // reports SUCCESS.
        AuthUserCase.getInstance().loginAsGuest(true, results::add);
        assertTrue(waitUntil(() -> results.stream().anyMatch(r -> r.getStatus() == Status.SUCCESS), 10000));
        // The guest's record is found by the user name TokenManager now holds; the redirect
        // asserted below is expected for an account with this flag.
        assertTrue(server.account(TokenManager.getInstance().getUserName()).social);
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        sdk.trackingServerSelected("s7", "Server 7");
        sdk.trackingCharacterSelected("c42", "Hero");

        sdk.openUpdateInfoEvent();
        NavigationActivity screen = awaitStartedScreen();
        // The event itself is not shown: its intro button must lead on to TransferAccountFragment,
        // and no gift may be recorded along the way.
        assertTrue(shown(screen) instanceof TransferAccountIntroFragment);
        screen.findViewById(R.id.btn_transfer_intro).performClick();
        assertTrue(waitUntil(() -> shown(screen) instanceof TransferAccountFragment, 5000));
        assertTrue(server.gifts().isEmpty());
    }
}
