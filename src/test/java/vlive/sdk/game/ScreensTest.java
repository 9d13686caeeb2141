/*
 * Opens each secondary account screen in its own NavigationActivity, with a logged-in session, and
 * checks that R.id.container holds a fragment with an inflated view. The route's value travels
 * under Router.KEY_ARGUMENTS, and an optional bundle under KEY_ARGUMENTS_BUNDLE. A second test
 * shows the shared loading dialog twice and checks that it still closes by itself.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import vlive.sdk.game.feature.gui.base.BundleData;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.router.Router;
import vlive.sdk.game.feature.gui.router.Routes;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;

/**
 * The profile's and the login's other screens open with every view their bindings look up (a
 * missing id or a wrong widget class would crash the binding); their jobs run in AccountJobsTest.
 */
public class ScreensTest extends SdkTestBase {
    @Test
    public void theOtherScreensOpenWithTheirViews() {
        startGame();
        registerAndLogin("sam_screens", "Secret1");
        Routes[] routes = {Routes.ForgotPassword, Routes.ChangePassword, Routes.UpdateEmail, Routes.VerifyOtp,
                Routes.UpdatePassport, Routes.UpdateBirthday, Routes.DeleteAccount};
        for (Routes route : routes) {
            // Only VerifyOtp gets arguments, an email bundle from BundleData; every other route is
            // given null.
            Bundle bundle = route == Routes.VerifyOtp ? BundleData.createVerifyOtpEmail("sam@example.com") : null;
            Intent intent = new Intent(activity, NavigationActivity.class)
                    .putExtra(Router.KEY_ARGUMENTS, route.getValue())
                    .putExtra(Router.KEY_ARGUMENTS_BUNDLE, bundle);
            ActivityController<NavigationActivity> screen = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
            // A 50 ms idle lets the fragment transaction commit before findFragmentById looks for
            // it.
            waitUntil(() -> false, 50);
            Fragment fragment = screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
            // The route's name is the assertion message, so a failure names the screen that broke.
            assertNotNull(route.name(), fragment);
            assertNotNull(route.name(), fragment.getView());
            // Each screen is destroyed before the next one opens, so only one NavigationActivity
            // is alive at a time.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aLoadingDialogAskedForAgainWhileShownStillHidesItselfAfterThirtySeconds() {
        startGame();
        Intent intent = new Intent(activity, NavigationActivity.class).putExtra(Router.KEY_ARGUMENTS, Routes.ForgotPassword.getValue());
        Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        DialogExt.getInstance().showLoading();
        // The second call comes while the first dialog is showing; the dialog must still hide on
        // its timer and must not stay up for good.
        DialogExt.getInstance().showLoading();
        assertTrue(DialogExt.getInstance().hasDialogShowing());
        // runClockUntil advances Robolectric's clock one second per step, so 40 steps cover the 30
        // s timeout with room to spare.
        assertTrue(TrackingTest.runClockUntil(() -> !DialogExt.getInstance().hasDialogShowing(), 40));
    }
}
