/*
 * Static entry points that move the user between the screens listed in Routes. There are two
 * paths. navigateFromNavigation pushes a fragment onto the stack of the navigation activity
 * already open. navigationTo closes that activity, clearing the shared name stack, and starts a
 * fresh navigation activity from the base activity with the route in its Intent. The pop, finish
 * and push helpers return quietly when the navigation activity is absent or finishing.
 */
package vlive.sdk.game.feature.gui.router;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.utils.ActivityRetriever;

public class AppNavigator {

    public static void popBackStack() {
        NavigationActivity activity = ((NavigationActivity) ActivityRetriever.getInstance().getNavigationActivity());
        if (activity == null || activity.isFinishing()) return;
        activity.stackNavigation.popBackStack();
    }

    public static void popBackStackTo(String destination) {
        NavigationActivity activity = ((NavigationActivity) ActivityRetriever.getInstance().getNavigationActivity());
        if (activity == null || activity.isFinishing()) return;
        activity.stackNavigation.popBackStackTo(destination);
    }

    public static void popBackStackAndNavigateTo(String destination, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        NavigationActivity activity = ((NavigationActivity) ActivityRetriever.getInstance().getNavigationActivity());
        if (activity == null || activity.isFinishing()) return;
        activity.stackNavigation.popBackStackAndNavigateTo(destination, fragmentClass, bundle);
    }

    public static void finishNavigationActivity() {
        NavigationActivity activity = ((NavigationActivity) ActivityRetriever.getInstance().getNavigationActivity());
        if (activity == null || activity.isFinishing()) return;
        // Clears the shared name list before finishing, so a later navigation activity starts
        // empty and does not inherit stale names that would make navigateTo refuse to push.
        activity.stackNavigation.clearStack();
        activity.finish();
    }


    private static void navigateFromNavigation(Routes routes, Bundle bundle) {
        NavigationActivity activity = ((NavigationActivity) ActivityRetriever.getInstance().getNavigationActivity());
        if (activity == null || activity.isFinishing()) return;
        activity.stackNavigation.navigateTo(routes.getFragmentClass(), bundle);
    }

    private static void navigationTo(Routes routes, Bundle bundle) {
        // The navigation activity is closed first, whether or not one exists, and then the new one
        // is started from the base activity. If there is no base activity, the old screen is still
        // closed and nothing opens.
        AppNavigator.finishNavigationActivity();
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null || activity.isFinishing()) return;
        Router.openFromActivityBase(activity, routes, bundle);
    }


    /**
     * Openers built on navigationTo always start a new navigation activity. Those built on
     * navigateFromNavigation need one already open and do nothing otherwise.
     */
    public static void openLogin() {
        navigationTo(Routes.Login, null);
    }

    public static void openForgotPassword() {
        navigateFromNavigation(Routes.ForgotPassword, null);
    }

    public static void openRegister() {
        navigateFromNavigation(Routes.Register, null);
    }

    public static void openUpdateFullUserInfo() {
        navigationTo(Routes.UpdateFullUserInfo, null);
    }

    public static void openTransferAccountIntro() {
        navigationTo(Routes.TransferAccountIntro, null);
    }

    public static void openUpdateInfoEvent() {
        navigationTo(Routes.UpdateUserInfoEvent, null);
    }

    public static void openUpdateInfoEventFinish() {
        navigateFromNavigation(Routes.UpdateUserInfoEventFinish, null);
    }

    public static void openCountDownTime() {
        navigationTo(Routes.CountDown, null);
    }

    public static void openPayment() {
        navigationTo(Routes.Payment, null);
    }

    /**
     * x and y must be non-null, because putInt unboxes them. They reach the dashboard under
     * POSITION_X and POSITION_Y.
     */
    public static void openDashboard(Integer x, Integer y) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION_X", x);
        bundle.putInt("POSITION_Y", y);
        navigationTo(Routes.Dashboard, bundle);
    }

    /**
     * Passes an empty bundle, so the dashboard receives no POSITION_X or POSITION_Y keys.
     */
    public static void openDashboard() {
        Bundle bundle = new Bundle();
        navigationTo(Routes.Dashboard, bundle);
    }

    public static void openChangePassword() {
        navigateFromNavigation(Routes.ChangePassword, null);
    }

    public static void openUpdateEmail() {
        navigateFromNavigation(Routes.UpdateEmail, null);
    }

    public static void openUpdatePhone() {
        navigateFromNavigation(Routes.UpdatePhone, null);
    }

    public static void openTransferAccount() {
        navigateFromNavigation(Routes.TransferAccount, null);
    }

    /**
     * Opens the same UpdatePhone route as openUpdatePhone, but in a new navigation activity
     * instead of pushing onto the current one.
     */
    public static void openUpdatePhoneBase() {
        navigationTo(Routes.UpdatePhone, null);
    }

    /**
     * The bundle becomes the fragment's arguments through StackNavigation.navigateTo.
     */
    public static void openVerifyOtp(Bundle bundle) {
        navigateFromNavigation(Routes.VerifyOtp, bundle);
    }

    public static void openUpdatePassport() {
        navigateFromNavigation(Routes.UpdatePassport, null);
    }

    public static void openUpdateBirthday() {
        navigateFromNavigation(Routes.UpdateBirthday, null);
    }

    public static void openDeleteAccount() {
        navigateFromNavigation(Routes.DeleteAccount, null);
    }


}
