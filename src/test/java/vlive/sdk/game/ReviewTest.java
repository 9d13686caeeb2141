/*
 * Checks what a ReviewGooglePlayListener is told. With the game running and no Play Store on the
 * Robolectric device, exactly one failure callback arrives. Once the game's activity is destroyed,
 * a new request gets no callback at all. Both phases record outcomes in the same list, which is
 * cleared in between.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vlive.sdk.game.callback.ReviewGooglePlayListener;

/** Asking for a Google Play review through the real review package (no Play Store on this device). */
public class ReviewTest extends SdkTestBase {

    @Test
    public void reviewEndsInFailureWithoutThePlayStoreAndIsNotAskedWithoutTheGame() {
        startGame();
        List<String> outcomes = new ArrayList<>();
        ReviewGooglePlayListener listener = new ReviewGooglePlayListener() {
            @Override
            public void reviewGooglePlaySuccessful() {
                outcomes.add("successful");
            }

            @Override
            public void reviewGooglePlayFailure() {
                outcomes.add("failure");
            }
        };
        VLiveSdkGame.getInstance().reviewGooglePlay(listener);
        assertTrue(waitUntil(() -> !outcomes.isEmpty(), 10000));
        // A condition that is never true makes this a 200 ms pause that keeps idling the looper,
        // so a late second callback would show up as a second entry.
        waitUntil(() -> false, 200);
        assertEquals(Collections.singletonList("failure"), outcomes);

        // the game's activity is gone
        controller.pause().stop().destroy();
        outcomes.clear();
        VLiveSdkGame.getInstance().reviewGooglePlay(listener);
        // The full second passes either way; the list must still be empty when it ends.
        waitUntil(() -> false, 1000);
        assertTrue(outcomes.isEmpty());
    }
}
