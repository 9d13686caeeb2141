/*
 * Shows a sign-up form and sends its three inputs plus a terms flag to AuthUserCase, then reacts
 * to each status it reports. initView wires the input watchers, the password toggles and the logo.
 * initAction wires the terms checkbox and the submit and close buttons. An error appears as a
 * toast, a one-button dialog, or text under the form with the matching field's container
 * highlighted, and the watcher callbacks clear the text and highlights. Rotation changes only the
 * form's width share.
 */
package vlive.sdk.game.feature.gui.ui.auth.register;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class RegisterFragment extends BaseFragment<RegisterFragmentBindingExt> {

    //Data
    private boolean isAgreeTerms = true;

    @Override
    protected RegisterFragmentBindingExt createBinding() {
        return new RegisterFragmentBindingExt(R.layout.fragment_register);
    }

    @Override
    protected void initView() {
        bindTermsAndPolicyText(binding.textPolicy);
        // Each of the three inputs gets a callback to hideError, so any error shown under the form
        // is cleared once the user edits a field.
        bindTextChange(binding.userNameRegister, c -> hideError());
        bindTextChange(binding.passwordRegister, c -> hideError());
        bindTextChange(binding.rePasswordRegister, c -> hideError());
        bindShowOrHidePassword(binding.passwordRegister, binding.buttonShowPassword);
        bindShowOrHidePassword(binding.rePasswordRegister, binding.buttonShowReEnterPassword);
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.checkBoxPolicy.setOnClickListener(v -> setIcAgreeTerms(binding.checkBoxPolicy));
        binding.register.setOnClickListener(v -> register());
        // Close pops the back stack, leaving the activity open, whereas a successful registration
        // finishes the whole navigation activity.
        binding.btnCloseRegister.setOnClickListener(v->{
            AppNavigator.popBackStack();
        });
    }

    /**
     * The terms flag, the lower-cased user name and the passwords as typed are passed on. onRegisterResult is called once
     * for every status the use case reports.
     */
    private void register() {
        AuthUserCase.getInstance().register(isAgreeTerms,
            binding.userNameRegister.getText().toString().toLowerCase(),
            binding.passwordRegister.getText().toString(),
            binding.rePasswordRegister.getText().toString(),
            this::onRegisterResult
        );
    }

    /**
     * Statuses other than these three have no effect. SUCCESS and ERROR both hide the loading
     * indicator before showing the toast or the error.
     */
    private void onRegisterResult(Resource<String> resource) {
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                hideLoading();
                ToastExt.showToastTop(resource.getData());
                // The toast text is the data string carried by the result, and the whole
                // navigation activity is closed rather than only this screen.
                AppNavigator.finishNavigationActivity();
                break;
            case ERROR:
                hideLoading();
                showError(resource.getErrorResource());
                break;
        }
    }

    /**
     * Clears all three highlights whichever one showError set, since this method is not told which
     * field failed.
     */
    private void hideError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.userNameRegisterParent);
        hideBackgroundError(binding.passwordRegisterParent);
        hideBackgroundError(binding.rePasswordRegisterParent);
    }

    private void showError(ErrorResource errorResource) {
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            // For TextError the field named by getTypeTextError gets an error background; a type
            // outside these three highlights nothing, but the message is still shown in txtError.
            case TextError:
                switch (errorResource.getTypeTextError()) {
                    case UserName:
                        setBackgroundError(binding.userNameRegisterParent);
                        break;
                    case Password:
                        setBackgroundError(binding.passwordRegisterParent);
                        break;
                    case RePassword:
                        setBackgroundError(binding.rePasswordRegisterParent);
                        break;
                }
                showTextError(binding.txtError, errorResource.getMessage());
                break;
        }
    }

    /**
     * The icon is picked from the old value before the flip: when isAgreeTerms is true, a tap sets
     * it to false and shows ic_check_box_inactive, and the next tap sets it back to true with
     * ic_checkbox_active.
     */
    private void setIcAgreeTerms(ImageView imageView) {
        int icon = isAgreeTerms ? R.drawable.ic_check_box_inactive : R.drawable.ic_checkbox_active;
        isAgreeTerms = !isAgreeTerms;
        imageView.setImageResource(icon);
    }

    @Override
    protected void rotateLandscape() {
        // Cloning the current constraints of parentRegister keeps every other rule in place, so
        // applying the set changes only the form's width, here 40 percent of the parent.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentRegister);
        constraintSet.constrainPercentWidth(binding.subParentRegister.getId(), 0.4f);
        constraintSet.applyTo(binding.parentRegister);
    }

    @Override
    protected void rotatePortrait() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentRegister);
        // Same steps as rotateLandscape but with 95 percent, so the form is almost full width in
        // portrait.
        constraintSet.constrainPercentWidth(binding.subParentRegister.getId(), 0.95f);
        constraintSet.applyTo(binding.parentRegister);
    }
}
