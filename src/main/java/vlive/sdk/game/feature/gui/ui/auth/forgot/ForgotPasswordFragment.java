/*
 * Drives the forgot-password flow through three stages in one layout: sending an email or phone
 * number, checking the OTP sent to it, and setting a new password. Each button calls an
 * AuthUserCase method whose callback reports LOADING, SUCCESS or ERROR. Loading shows a dialog,
 * success reveals the next stage, and showError routes an error to a toast, a dialog or the inline
 * text. Editing any field clears the inline error. The last stage ends in a one-action dialog
 * whose action pops this screen off the back stack.
 */
package vlive.sdk.game.feature.gui.ui.auth.forgot;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class ForgotPasswordFragment extends BaseFragment<ForgotPasswordBindingExt> {
    @Override
    protected ForgotPasswordBindingExt createBinding() {
        return new ForgotPasswordBindingExt(R.layout.fragment_forgot_password);
    }

    @Override
    protected void initView() {
        // Starts on the first stage with the other two hidden, the subtitle emptied and the inline
        // error cleared.
        binding.layoutInputEmailOrPhone.setVisibility(View.VISIBLE);
        binding.layoutPinOtp.setVisibility(View.GONE);
        binding.layoutChangePassword.setVisibility(View.GONE);

        hideSubtitle();
        hideError();

        bindTextChange(binding.emailOrPhone, string -> hideError());
        bindTextChange(binding.password, string -> hideError());
        bindTextChange(binding.reEnterPassword, string -> hideError());

        bindShowOrHidePassword(binding.password, binding.buttonShowPassword);
        bindShowOrHidePassword(binding.reEnterPassword, binding.buttonShowReEnterPassword);

        bindLogo(binding.logo);


    }

    @Override
    protected void initAction() {
        binding.confirmEmailOrPhone.setOnClickListener(v -> sendEmailOrPhone());
        // The countdown view shares the first stage's handler, so tapping it sends the same email
        // or phone again; it stays disabled while the countdown runs.
        binding.textViewOtpCountDownTimer.setOnClickListener(v ->sendEmailOrPhone());

        binding.sendOtp.setOnClickListener(v -> verifyOtp());

        binding.changePassword.setOnClickListener(v -> changePassword());

        binding.buttonClose.setOnClickListener(v -> AppNavigator.popBackStack());

    }

    @Override
    protected void rotateLandscape() {
        // Narrows the form to 40% of the parent's width in landscape, while rotatePortrait widens
        // it to 95%. Both clone the parent's current constraints, so only the scrollView width
        // changes.
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.forgotPasswordParent);

        set.constrainPercentWidth(binding.scrollView.getId(), 0.4f);

        set.applyTo(binding.forgotPasswordParent);
    }

    @Override
    protected void rotatePortrait() {
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.forgotPasswordParent);

        set.constrainPercentWidth(binding.scrollView.getId(), 0.95f);

        set.applyTo(binding.forgotPasswordParent);
    }

    private void changePassword() {
        // No check is made here: both strings go to AuthUserCase exactly as typed.
        AuthUserCase.getInstance().changePasswordForgot(
                binding.password.getText().toString(),
                binding.reEnterPassword.getText().toString(),
                resource -> {
                    // The result can arrive after the view is destroyed. binding is null then: only
                    // the loading dialog is hidden.
                    if(binding == null) {
                        hideLoading();
                        return;
                    }

                    switch (resource.getStatus()){
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            hideError();
                            // On success the returned text appears in a one-action dialog, and
                            // confirming it pops this screen; the inline error is cleared first.
                            DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::popBackStack, null);
                            break;
                        case ERROR:
                            hideLoading();
                            showError(resource.getErrorResource());
                            break;
                    }
                }
        );
    }

    private void verifyOtp() {
        // The OTP is sent together with the email or phone still held in the first stage's field,
        // so that field must keep its text across stages.
        AuthUserCase.getInstance().verifyOtp(
                binding.pinOtpView.getOtp(),
                binding.emailOrPhone.getText().toString(),
                resource -> {
                    // The result can arrive after the view is destroyed. binding is null then: only
                    // the loading dialog is hidden.
                    if(binding == null) {
                        hideLoading();
                        return;
                    }

                    switch (resource.getStatus()){
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            hideError();
                            // Success moves straight to the password stage and shows the returned
                            // text as the title.
                            binding.layoutChangePassword.setVisibility(View.VISIBLE);
                            binding.layoutPinOtp.setVisibility(View.GONE);
                            binding.layoutInputEmailOrPhone.setVisibility(View.GONE);
                            hideSubtitle();
                            setTitle(resource.getData());
                            break;
                        case ERROR:
                            hideLoading();
                            showError(resource.getErrorResource());
                            break;
                    }
                }
        );
    }

    private void setTitle(String data) {
        binding.textTitle.setText(data);
    }

    private void sendEmailOrPhone() {
        // Cleared before each request, so a resend starts with empty OTP boxes.
        binding.pinOtpView.clearOtp();
        AuthUserCase.getInstance().forgotPassword(
                binding.emailOrPhone.getText().toString(),
                resource -> {
                    // Unlike the other two calls, a result that arrives after the view is
                    // destroyed returns without hiding the loading dialog.
                    if(binding == null) return;

                    switch (resource.getStatus()){
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            showSubtitle(resource.getData());
                            binding.layoutInputEmailOrPhone.setVisibility(View.GONE);
                            binding.layoutPinOtp.setVisibility(View.VISIBLE);
                            binding.pinOtpView.requestFocusFirst();
                            hideError();

                            // Counts down Constant.TIME_RE_SEND_OTP, ticking every
                            // Constant.TIME_COUNT_DOWN_INTERVAL; each success, resends included,
                            // calls this again.
                            startCountDownTimer(
                                    Constant.TIME_RE_SEND_OTP,
                                    Constant.TIME_COUNT_DOWN_INTERVAL,
                                    millisUntilFinished -> {
                                        // getContext is null once the fragment is detached; the
                                        // tick then leaves the view untouched.
                                        if(getContext() != null) {
                                            // Whole seconds, truncated: 59400 ms shows as 59, and
                                            // 900 ms as 0.
                                            String time = String.valueOf(millisUntilFinished / 1000);
                                            String text = getContext().getString(R.string.text_otp_count_down_re_send, time);
                                            binding.textViewOtpCountDownTimer.setText(text);
                                            // While ticking, the view is disabled and drawn in
                                            // color_7676, so it cannot resend. The finish callback
                                            // restores the resend text, re-enables the view and
                                            // switches it to color_007A.
                                            binding.textViewOtpCountDownTimer.setEnabled(false);
                                            binding.textViewOtpCountDownTimer.setTextColor(ContextCompat.getColor(getContext(), R.color.color_7676));
                                        }
                                    },
                                    () -> {
                                        if(getContext() != null){
                                            binding.textViewOtpCountDownTimer.setText(getContext().getText(R.string.text_otp_re_send));
                                            binding.textViewOtpCountDownTimer.setEnabled(true);
                                            binding.textViewOtpCountDownTimer.setTextColor(ContextCompat.getColor(getContext(),R.color.color_007A));
                                        }
                                    }
                            );
                            break;
                        case ERROR:
                            hideLoading();
                            showError(resource.getErrorResource());
                            break;
                    }
                }
        );
    }

    private void showSubtitle(String data) {
        binding.textSubTitle.setText(data);
        binding.textSubTitle.setVisibility(View.VISIBLE);

    }

    private void hideSubtitle() {
        // Clears the text as well, so the subtitle keeps nothing from an earlier request.
        binding.textSubTitle.setText("");
        binding.textSubTitle.setVisibility(View.GONE);
    }



    /**
     * Routes by the error's display type: a toast at the bottom, a one-action dialog with no
     * action, or the inline txtError view. Any other type shows nothing.
     */
    private void showError(ErrorResource resource) {
        switch (resource.getTypeShowError()){
            case Toast:
                ToastExt.showToastBottom(resource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(resource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.txtError, resource.getMessage());
                break;
        }
    }

    private void hideError(){
        hideTextError(binding.txtError);
    }


}
