/*
 * Maps each screen to a string key and to the fragment class that renders it. Router writes the
 * key into an Intent extra, and fromValue turns it back into a constant on the receiving side.
 * StackNavigation pushes the fragment class.
 */
package vlive.sdk.game.feature.gui.router;

import androidx.fragment.app.Fragment;

import vlive.sdk.game.feature.gui.ui.auth.forgot.ForgotPasswordFragment;
import vlive.sdk.game.feature.gui.ui.auth.login.LoginFragment;
import vlive.sdk.game.feature.gui.ui.auth.register.RegisterFragment;
import vlive.sdk.game.feature.gui.ui.countdown.CountDownTimeFragment;
import vlive.sdk.game.feature.gui.ui.dashbroad.DashBroadFragment;
import vlive.sdk.game.feature.gui.ui.payment.PaymentFragment;
import vlive.sdk.game.feature.gui.ui.profile.birthday.UpdateBirthDayFragment;
import vlive.sdk.game.feature.gui.ui.profile.changepassword.ChangePasswordFragment;
import vlive.sdk.game.feature.gui.ui.profile.detele.DeleteAccountFragment;
import vlive.sdk.game.feature.gui.ui.profile.email.UpdateEmailFragment;
import vlive.sdk.game.feature.gui.ui.profile.passport.UpdatePassportFragment;
import vlive.sdk.game.feature.gui.ui.profile.phone.UpdatePhoneFragment;
import vlive.sdk.game.feature.gui.ui.profile.transferaccount.TransferAccountFragment;
import vlive.sdk.game.feature.gui.ui.profile.transferaccount.intro.TransferAccountIntroFragment;
import vlive.sdk.game.feature.gui.ui.profile.verifyotp.VerifyOtpFragment;
import vlive.sdk.game.feature.gui.ui.updateinfo.UpdateFullUserInfoFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.UpdateInfoEventFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.finish.UpdateInfoEventFinishFragment;

public enum Routes {
    /**
     * Fallback for a missing or unknown key. Its fragment class is null, and
     * StackNavigation.navigateTo ignores a null class, so navigating to None shows nothing.
     */
    None("NONE_ROUTER", null),
    Login("LOGIN_ROUTER", LoginFragment.class),
    Register("REGISTER_ROUTER", RegisterFragment.class),
    Payment("PAYMENT_ROUTER", PaymentFragment.class),
    Dashboard("DASHBOARD_ROUTER", DashBroadFragment.class),
    ForgotPassword("FORGOT_PASSWORD_ROUTER", ForgotPasswordFragment.class),
    UpdateFullUserInfo("UPDATE_FULL_USER_INFO_ROUTER", UpdateFullUserInfoFragment.class),
    UpdateUserInfoEvent("UPDATE_USER_INFO_EVENT_ROUTER", UpdateInfoEventFragment.class),
    UpdateUserInfoEventFinish("UPDATE_USER_INFO_EVENT_FINISH_ROUTER", UpdateInfoEventFinishFragment.class),
    UpdateEmail("UPDATE_EMAIL_ROUTER", UpdateEmailFragment.class),
    UpdatePhone("UPDATE_PHONE_ROUTER", UpdatePhoneFragment.class),
    VerifyOtp("VERIFY_OTP_ROUTER", VerifyOtpFragment.class),
    UpdatePassport("UPDATE_PASSPORT_ROUTER", UpdatePassportFragment.class),
    UpdateBirthday("UPDATE_BIRTHDAY_ROUTER", UpdateBirthDayFragment.class),
    TransferAccount("TRANSFER_ACCOUNT_ROUTER", TransferAccountFragment.class),
    TransferAccountIntro("TRANSFER_ACCOUNT_INTRO_ROUTER", TransferAccountIntroFragment.class),
    DeleteAccount("DELETE_ACCOUNT_ROUTER", DeleteAccountFragment.class),
    CountDown("COUNT_DOWN_ROUTER", CountDownTimeFragment.class),
    ChangePassword("CHANGE_PASSWORD_ROUTER", ChangePasswordFragment.class);

    /**
     * Key written into Intents by Router, and the only thing fromValue matches against.
     */
    private final String value;
    private final Class<? extends Fragment> fragmentClass;

    Routes(String value, Class<? extends Fragment> fragmentClass) {
        this.value = value;
        this.fragmentClass = fragmentClass;
    }

    public String getValue() {
        return value;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * Searches linearly in declaration order, so keys must stay unique because the first match
     * wins. For example, "LOGIN_ROUTER" yields Login. A null or unrecognized string such as "FOO"
     * matches nothing, since equals against it is false, and yields None.
     */
    public static Routes fromValue(String value) {
        for (Routes routes : Routes.values()) {
            if (routes.value.equals(value)) return routes;
        }
        return Routes.None;
    }

}
