/*
 * Shows the user's profile and routes its row taps to other screens through AppNavigator. initView
 * asks InfoUserCase for the profile and fills the views from the callback's SUCCESS data, while
 * initAction wires up the rows. The handlers reread the user from InfoUserCase at tap time rather
 * than keeping a copy. When isNotAccountVtvLive is true, the email, phone, passport and birthday
 * rows show a transfer-account dialog instead of their edit screen, and the password row opens the
 * transfer flow. Logout signs out through AuthUserCase, then closes the navigation activity.
 */
package vlive.sdk.game.feature.gui.ui.profile;

import android.text.TextUtils;
import android.view.View;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public class UserProfileFragment extends BaseFragment<UserProfileBindingExt> {

    @Override
    protected UserProfileBindingExt createBinding() {
        return new UserProfileBindingExt(R.layout.fragment_user_profile);
    }

    @Override
    protected void initView() {
        initUserProfile();
    }

    @Override
    protected void initAction() {
        binding.changePassword.setOnClickListener(view -> {
            UserWrapper userProfile = InfoUserCase.getInstance().getUserWrapper();
            // Matches the label set in initViewProfile. Accounts where isNotAccountVtvLive is true
            // see the account title and go to the transfer flow.
            if (userProfile.isNotAccountVtvLive()) AppNavigator.openTransferAccount();
            else AppNavigator.openChangePassword();
        });

        binding.emailLayout.setOnClickListener(view -> {
            // The email and phone handlers clear this flag before branching. The passport and
            // birthday handlers leave it as it is.
            Constant.isShowUpdateInfoEvent = false;
            if (InfoUserCase.getInstance().getUserWrapper().isNotAccountVtvLive()) {
                // Offers the transfer flow as the dialog's action, with null passed for the other
                // callback.
                DialogExt.getInstance().showDialogAction(
                        getString(R.string.text_message_transfer_account),
                        DialogType.NORMAL_TWO_ACTION_DIALOG,
                        AppNavigator::openTransferAccount,
                        null
                );
            } else {
                AppNavigator.openUpdateEmail();
            }
        });

        binding.phoneLayout.setOnClickListener(view -> {
            Constant.isShowUpdateInfoEvent = false;
            if (InfoUserCase.getInstance().getUserWrapper().isNotAccountVtvLive()) {
                DialogExt.getInstance().showDialogAction(
                        getString(R.string.text_message_transfer_account),
                        DialogType.NORMAL_TWO_ACTION_DIALOG,
                        AppNavigator::openTransferAccount,
                        null
                );
            } else {
                AppNavigator.openUpdatePhone();
            }
        });

        binding.passportLayout.setOnClickListener(view -> {
            if (InfoUserCase.getInstance().getUserWrapper().isNotAccountVtvLive()) {
                DialogExt.getInstance().showDialogAction(
                        getString(R.string.text_message_transfer_account),
                        DialogType.NORMAL_TWO_ACTION_DIALOG,
                        AppNavigator::openTransferAccount,
                        null
                );
            } else {
                AppNavigator.openUpdatePassport();
            }
        });

        binding.birthdayLayout.setOnClickListener(view -> {
            if (InfoUserCase.getInstance().getUserWrapper().isNotAccountVtvLive()) {
                DialogExt.getInstance().showDialogAction(
                        getString(R.string.text_message_transfer_account),
                        DialogType.NORMAL_TWO_ACTION_DIALOG,
                        AppNavigator::openTransferAccount,
                        null
                );
            } else {
                AppNavigator.openUpdateBirthday();
            }
        });

        binding.logoutLayout.setOnClickListener(view -> {
            AuthUserCase.getInstance().logout();
            AppNavigator.finishNavigationActivity();
        });

        binding.deleteAccount.setOnClickListener(view -> {
            AppNavigator.openDeleteAccount();
        });
    }

    private void initUserProfile() {
        // The callback handles whichever status it is given. The binding is checked in each case
        // because it may be null by the time a result arrives.
        InfoUserCase.getInstance().getUserProfile(resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    if (binding != null) binding.loading.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    initViewProfile(resource.getData());
                    if (binding != null) binding.loading.setVisibility(View.GONE);
                    break;
                case ERROR:
                    // On error the whole navigation activity is closed, not just this fragment,
                    // before the loader is hidden.
                    AppNavigator.finishNavigationActivity();
                    if (binding != null) binding.loading.setVisibility(View.GONE);
                    break;
            }
        });
    }

    private void initViewProfile(UserWrapper userProfile) {
        // The null check is repeated here because SUCCESS calls this method before reaching its
        // own guarded line.
        if (binding == null) return;

        binding.fullNameProfile.setText(userProfile.getAccountName());

        // Empty or null values show the text_empty_string placeholder, since TextUtils.isEmpty
        // covers both.
        String email = TextUtils.isEmpty(userProfile.getEmail()) ? getString(R.string.text_empty_string) : userProfile.getEmail();
        binding.emailProfile.setText(email);
        // A verified email locks the row and hides its selector. For example, getEmailVerified
        // true gives enabled false and GONE, and a disabled row does not respond to taps.
        binding.emailLayout.setEnabled(!userProfile.getEmailVerified());
        binding.btnSelectEmail.setVisibility(userProfile.getEmailVerified() ? View.GONE : View.VISIBLE);

        String phone = TextUtils.isEmpty(userProfile.getMobile()) ? getString(R.string.text_empty_string) : userProfile.getMobile();
        binding.phoneProfile.setText(phone);
        binding.btnSelectPhone.setVisibility(userProfile.getPhoneVerified() ? View.GONE : View.VISIBLE);
        binding.phoneLayout.setEnabled(!userProfile.getPhoneVerified());

        String passport = TextUtils.isEmpty(userProfile.getPassport()) ? getString(R.string.text_empty_string) : userProfile.getPassport();
        binding.passportProfile.setText(passport);
        // Passport uses emptiness rather than a verified flag. With passport "B123" the row is
        // disabled and the icon hidden; with no passport the row stays editable.
        binding.btnSelectPassport.setVisibility(TextUtils.isEmpty(userProfile.getPassport()) ? View.VISIBLE : View.GONE);
        binding.passportLayout.setEnabled(TextUtils.isEmpty(userProfile.getPassport()));

        // The formatter only receives non-empty birthdays, and the birthday row is never disabled
        // here.
        String birthday = TextUtils.isEmpty(userProfile.getBirthday()) ? getString(R.string.text_empty_string) : AppDateTimeFormatter.formatDate(userProfile.getBirthday());
        binding.birthdayProfile.setText(birthday);

        String changePassword = getString(userProfile.isNotAccountVtvLive() ? R.string.text_title_account : R.string.text_change_password);
        binding.changePassword.setText(changePassword);
    }
}
