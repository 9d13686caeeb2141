/*
 * Collects a user's full name, birthday, passport number, passport issue date, place of issue and
 * address, and enables the save button only when every field is filled and the passport number
 * matches an accepted format. Saving sends the values through InfoUserCase. A passport already
 * stored for the current user is prefilled and locked. Saving, cancelling and closing all end the
 * navigation activity and open the countdown. The one exception is a successful save while
 * Constant.isShowVerifyPhoneNumber is set, which goes to the phone update screen instead.
 */
package vlive.sdk.game.feature.gui.ui.updateinfo;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.regex.Pattern;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.CountDownUserCase;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public class UpdateFullUserInfoFragment extends BaseFragment<UpdateFullUserInfoFragmentBindingExt> {

    @Override
    protected UpdateFullUserInfoFragmentBindingExt createBinding() {
        return new UpdateFullUserInfoFragmentBindingExt(R.layout.fragment_update_full_user_info);
    }

    @Override
    protected void initView() {
        initButtonCancel();

        // Each listener ignores the changed text and re-checks all six fields, so the save button
        // reflects the whole form after any edit.
        bindTextChange(binding.fullName, s -> checkIsValid());
        bindTextChange(binding.birthday, s -> checkIsValid());
        bindTextChange(binding.passport, s -> checkIsValid());
        bindTextChange(binding.dayPassport, s -> checkIsValid());
        bindTextChange(binding.placeOfIssuePassport, s -> checkIsValid());
        bindTextChange(binding.address, s -> checkIsValid());

        bindPassport();
    }

    private void bindPassport() {
        UserWrapper userWrapper = InfoUserCase.getInstance().getUserWrapper();
        if (userWrapper == null) return;
        String passport = userWrapper.getPassport();
        if (!TextUtils.isEmpty(passport)) {
            bindTextIfNeed(binding.passport, passport);
            // Disabling the field keeps the stored passport from being edited; a missing user or
            // empty passport leaves the field editable.
            binding.passport.setEnabled(false);
        }
    }

    private void checkIsValid() {
        String fullName = binding.fullName.getText().toString();
        String birthday = binding.birthday.getText().toString();
        String passport = binding.passport.getText().toString();
        String dayPassport = binding.dayPassport.getText().toString();
        String placeOfIssuePassport = binding.placeOfIssuePassport.getText().toString();
        String address = binding.address.getText().toString();

        // Example: "B12345678" passes the letter-plus-eight-digits pattern and "123456789012"
        // passes the digit pattern. "12345678" fails both the length test and the patterns, and
        // "b12345678" fails because the letter must be a capital.
        if (!TextUtils.isEmpty(fullName) && !TextUtils.isEmpty(birthday)
                && !TextUtils.isEmpty(passport) && !TextUtils.isEmpty(dayPassport)
                && !TextUtils.isEmpty(placeOfIssuePassport) && !TextUtils.isEmpty(address)
        && passport.length() > 8 && validateDocument(passport)) {
            binding.save.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_button));
            binding.save.setEnabled(true);
        } else {
            binding.save.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_button_inactive));
            binding.save.setEnabled(false);
        }
    }

    // Accepts a 9-12 digit number or one capital letter followed by 8 digits
    private boolean validateDocument(String document) {
        if (Pattern.matches("^[0-9]{9,12}$", document)) {
            return true;
        } else return Pattern.matches("^[A-Z][0-9]{8}$", document);
    }

    @Override
    protected void initAction() {
        binding.save.setOnClickListener(v -> saveInfo());
        binding.cancel.setOnClickListener(v -> showDialogCancel());
        binding.birthday.setOnClickListener(v -> showDialogDate(binding.birthday.getText().toString(),
                binding.birthday));
        binding.dayPassport.setOnClickListener(v -> showDialogDate(binding.dayPassport.getText().toString(),
                binding.dayPassport));
        binding.btnClose.setOnClickListener(v -> {
            AppNavigator.finishNavigationActivity();
            CountDownUserCase.getInstance().openCountDown();
        });
    }

    private void saveInfo() {
        String fullName = binding.fullName.getText().toString();
        String birthday = binding.birthday.getText().toString();
        String passport = binding.passport.getText().toString();
        String dayPassport = binding.dayPassport.getText().toString();
        String placeOfIssuePassport = binding.placeOfIssuePassport.getText().toString();
        String address = binding.address.getText().toString();
        // Values are passed as name, birthday, address, passport date, place of issue, then
        // passport number, which differs from the order they are read above.
        InfoUserCase.getInstance().updateFullUserInfo(fullName, birthday, address, dayPassport,
                placeOfIssuePassport, passport, resource -> {
            // Each status is handled as it arrives: LOADING shows the spinner, and SUCCESS or
            // ERROR hide it before showing a one-action dialog with the returned data or error
            // message.
            switch (resource.getStatus()) {
                case LOADING: {
                    showLoading();
                    break;
                }
                case SUCCESS: {
                    hideLoading();
                    DialogExt.getInstance().showDialogAction(resource.getData(),
                            DialogType.NORMAL_ONE_ACTION_DIALOG, () -> {
                                // The dialog's action picks the next step: the phone update screen
                                // when isShowVerifyPhoneNumber is true, otherwise the same exit
                                // path as cancel and close.
                                if (Constant.isShowVerifyPhoneNumber) {
                                    AppNavigator.openUpdatePhoneBase();
                                } else {
                                    AppNavigator.finishNavigationActivity();
                                    CountDownUserCase.getInstance().openCountDown();
                                }
                            }, null);
                    break;
                }
                case ERROR: {
                    hideLoading();
                    DialogExt.getInstance().showDialogAction(resource.getMessageError(),
                            DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                    break;
                }
            }
        });
    }

    /**
     * Leaving needs confirmation: only the dialog's action closes the activity and opens the
     * countdown, and the second action is passed null.
     */
    private void showDialogCancel() {
        DialogExt.getInstance().showDialogAction(getString(R.string.text_cancel_update_user_info),
                DialogType.NORMAL_TWO_ACTION_DIALOG, () -> {
                    AppNavigator.finishNavigationActivity();
                    CountDownUserCase.getInstance().openCountDown();
                }, null);
    }

    private void initButtonCancel() {
        int requiredSecurityLevel = SharedPreferencesSdk.getInstance().getRequireSecurityLevel();
        // Example: a level of 2 or higher hides cancel, so a user at level 1 can still cancel
        // while one at level 3 cannot; the close button is not affected.
        if (requiredSecurityLevel >= 2) {
            binding.cancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void rotatePortrait() {
        // Portrait uses the MotionLayout start state and landscape uses its end state.
        binding.layoutParent.transitionToStart();
    }

    @Override
    protected void rotateLandscape() {
        binding.layoutParent.transitionToEnd();
    }
}
