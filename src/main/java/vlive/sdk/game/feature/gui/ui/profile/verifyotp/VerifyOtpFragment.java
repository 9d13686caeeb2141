/*
 * Verifies a one-time code sent to either a phone number or an email address, both read from the
 * fragment arguments, where a type key picks the PHONE or EMAIL branch of each step. Setup
 * disables continue, writes a subtitle with the masked contact and starts the resend countdown;
 * entering six or more characters enables continue, which submits the contact and code to
 * AuthUserCase. When the countdown ends, the time text turns into a resend link that clears the
 * pin, requests a new code and restarts the countdown. Each request reports LOADING, SUCCESS and
 * ERROR through a callback that toggles the loading state and shows the result.
 */
package vlive.sdk.game.feature.gui.ui.profile.verifyotp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.base.BundleData;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public class VerifyOtpFragment extends BaseFragment<VerifyOtpBindingExt> {

    @Override
    protected VerifyOtpBindingExt createBinding() {
        return new VerifyOtpBindingExt(R.layout.fragment_verify_otp);
    }

    @Override
    protected void initView() {
        // Disabled before the pin listener is attached, so the screen starts unable to submit
        // until a code is entered.
        binding.btnContinue.setEnabled(false);
        bindTitle();
        bindOtp();
        bindCountDownOtp();
    }

    private void bindOtp() {
        binding.pinOtp.setOnOtpCompleteListener(s -> {
            // The listener gets the text entered so far; five characters keep continue disabled,
            // while six or more enable it.
            if (s.length() >= 6) {
                binding.btnContinue.setEnabled(true);
            } else {
                binding.btnContinue.setEnabled(false);
            }
        });
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
        binding.btnBack.setOnClickListener(v -> AppNavigator.popBackStack());
        // The countdown's time text doubles as the resend control; it only reacts once the
        // countdown's finish callback enables it.
        binding.timeCountDown.setOnClickListener(view -> reSendOtp());
        binding.btnContinue.setOnClickListener(view -> verifyOtp());
    }

    /**
     * Does nothing, and shows no error, when the arguments, the stored contact or the entered code
     * is missing or empty.
     */
    private void verifyOtp() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        TypeVerifyOtp type = getTypeVerifyOtp();
        if (type == null) return;
        switch (type) {
            case PHONE:
                String phone = BundleData.getString(bundle, BundleData.PHONE);
                String phoneOtp = binding.pinOtp.getOtp();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneOtp)) {
                    updatePhone(phone, phoneOtp);
                }
                break;
            case EMAIL:
                String email = BundleData.getString(bundle, BundleData.EMAIL);
                String emailOtp = binding.pinOtp.getOtp();
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailOtp)) {
                    updateEmail(email, emailOtp);
                }
                break;
        }
    }

    /**
     * On success the error state is cleared before the dialog shows the returned message. Its
     * button then opens the update-info event if that flag is set, else finishes the navigation
     * activity if isShowVerifyPhoneNumber is set, else calls popBackStackTo with
     * "DashBroadFragment". Both flags are read when the button is pressed.
     */
    private void updatePhone(final String phone, final String otp) {
        AuthUserCase.getInstance().updatePhone(phone, otp, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideError();
                    hideLoading();
                    DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, () -> {
                        if (Constant.isShowUpdateInfoEvent) {
                            AppNavigator.openUpdateInfoEvent();
                        } else if (Constant.isShowVerifyPhoneNumber) {
                            AppNavigator.finishNavigationActivity();
                        } else {
                            AppNavigator.popBackStackTo("DashBroadFragment");
                        }
                    }, null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    /**
     * Same flow as updatePhone but through updateEmail.
     */
    private void updateEmail(final String email, final String otp) {
        AuthUserCase.getInstance().updateEmail(email, otp, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideError();
                    hideLoading();
                    DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, () -> {
                        if (Constant.isShowUpdateInfoEvent) {
                            AppNavigator.openUpdateInfoEvent();
                        } else if (Constant.isShowVerifyPhoneNumber) {
                            AppNavigator.finishNavigationActivity();
                        } else {
                            AppNavigator.popBackStackTo("DashBroadFragment");
                        }
                    }, null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    /**
     * Clears both the error text and the pin's error look, undoing what the TextError case of
     * showError sets.
     */
    private void hideError() {
        hideTextError(binding.txtError);
        binding.pinOtp.hideError();
    }

    /**
     * The stored type string must equal an enum constant name exactly, "PHONE" or "EMAIL"; null is
     * returned only when the fragment has no arguments.
     */
    private TypeVerifyOtp getTypeVerifyOtp() {
        Bundle bundle = getArguments();
        if (bundle == null) return null;
        return TypeVerifyOtp.valueOf(BundleData.getString(bundle, BundleData.KEY_TYPE_OTP));

    }

    /**
     * On success the countdown starts again, which disables the resend text; on error it is not
     * restarted, so the resend text stays enabled for another try.
     */
    private void reSendPhone(String phone) {
        AuthUserCase.getInstance().sendOtpVerifyPhone(phone, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    bindCountDownOtp();
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    /**
     * Mirror of reSendPhone for the email code request.
     */
    private void reSendEmail(String email) {
        AuthUserCase.getInstance().sendOtpVerifyEmail(email, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    bindCountDownOtp();
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    private void reSendOtp() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        // The entered pin is cleared before the type and contact are checked, so it is wiped even
        // when no new code is requested.
        binding.pinOtp.clearOtp();
        TypeVerifyOtp type = getTypeVerifyOtp();
        if (type == null) return;
        switch (type) {
            case PHONE:
                String phone = BundleData.getString(bundle, BundleData.PHONE);
                if (TextUtils.isEmpty(phone)) return;
                reSendPhone(phone);
                break;
            case EMAIL:
                String email = BundleData.getString(bundle, BundleData.EMAIL);
                if (TextUtils.isEmpty(email)) return;
                reSendEmail(email);
                break;
        }
    }

    /**
     * Fills the subtitle with the contact masked by maskPhone or maskEmail, using
     * text_send_otp_zalo for a phone and text_send_otp_email for an email.
     */
    private void bindTitle() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        TypeVerifyOtp type = getTypeVerifyOtp();
        if (type == null) return;
        switch (type) {
            case PHONE:
                String phone = BundleData.getString(bundle, BundleData.PHONE);
                String maskedPhoneNumber = maskPhone(phone);
                // getString needs the fragment attached to a context, so the subtitle is left
                // unset otherwise.
                if (getContext() != null) {
                    binding.subTitleOtp.setText(getString(R.string.text_send_otp_zalo, maskedPhoneNumber));
                }

                break;
            case EMAIL:
                String email = BundleData.getString(bundle, BundleData.EMAIL);
                String maskedEmail = maskEmail(email);
                if (getContext() != null) {
                    binding.subTitleOtp.setText(getString(R.string.text_send_otp_email, maskedEmail));
                }

                break;
        }
    }

    /**
     * The TextError case also marks the pin view as in error, which hideError reverses after a
     * successful update.
     */
    private void showError(ErrorResource errorResource) {
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.txtError, errorResource.getMessage());
                binding.pinOtp.showError();
                break;
        }
    }

    private void bindCountDownOtp() {
        // three-minute countdown, ticking every second, before a resend is allowed
        startCountDownTimer(Constant.TIME_RE_SEND_OTP, Constant.TIME_COUNT_DOWN_INTERVAL, millisUntilFinished -> {
            // Ticks can arrive after the fragment is detached, when getString would throw, so the
            // update is skipped without a context.
            if (getContext() != null) {
                String timeStr = AppDateTimeFormatter.formatTimeFromMillis(millisUntilFinished);
                String content = getString(R.string.text_count_down_otp);
                binding.textCountDown.setText(content);
                binding.timeCountDown.setText(timeStr);
                binding.timeCountDown.setTextColor(getColorContent(R.color.color_black));
                binding.timeCountDown.setTypeface(null, Typeface.NORMAL);
                binding.timeCountDown.setEnabled(false);
            }

        }, () -> {
            // The finish callback swaps in the resend label, colors it with color_1877 in bold and
            // enables it, making it the tap target wired to reSendOtp.
            if (getContext() != null) {
                String content = getString(R.string.text_count_down_otp_end);
                String text = getString(R.string.text_re_send);
                binding.textCountDown.setText(content);
                binding.timeCountDown.setText(text);
                binding.timeCountDown.setTextColor(getColorContent(R.color.color_1877));
                binding.timeCountDown.setTypeface(null, Typeface.BOLD);
                binding.timeCountDown.setEnabled(true);
            }

        });
    }
}
