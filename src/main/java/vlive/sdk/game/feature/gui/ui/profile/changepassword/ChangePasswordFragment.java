/*
 * Runs the change-password screen. Editing any of the three inputs clears the inline error, and
 * each input gets an eye toggle. Submit sends the old, new and repeated passwords to AuthUserCase.
 * On success the returned message appears in a one-button dialog whose action finishes the
 * navigation activity, not just this screen. Errors go to a toast, a dialog or the inline text. On
 * rotation the inner layout is set to 40% of the width in landscape and 95% in portrait.
 */
package vlive.sdk.game.feature.gui.ui.profile.changepassword;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class ChangePasswordFragment extends BaseFragment<ChangePasswordBindingExt> {
    @Override
    protected ChangePasswordBindingExt createBinding() {
        return new ChangePasswordBindingExt(R.layout.fragment_change_password);
    }

    @Override
    protected void initView() {
        // Any edit to any of the three fields hides the error, so a message from the last attempt
        // does not linger while the user corrects input.
        bindTextChange(binding.changePasswordNew, s -> hideTextError());
        bindTextChange(binding.reChangePasswordNew, s -> hideTextError());
        bindTextChange(binding.changePasswordOld, s -> hideTextError());
        bindShowOrHidePassword(binding.changePasswordOld, binding.showOldPassword);
        bindShowOrHidePassword(binding.changePasswordNew, binding.showNewPassword);
        bindShowOrHidePassword(binding.reChangePasswordNew, binding.showReNewPassword);
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(view -> AppNavigator.popBackStack());
        binding.btnChangePassword.setOnClickListener(view -> changePassword());
    }

    private void changePassword() {
        // All three raw texts are passed along. Nothing here checks that the repeat matches the
        // new password or that any field is non-empty.
        AuthUserCase.getInstance().changePassword(binding.changePasswordOld.getText().toString(), binding.changePasswordNew.getText().toString(), binding.reChangePasswordNew.getText().toString(), resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    // Success closes the whole navigation activity rather than popping one screen,
                    // unlike the birthday update.
                    DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::finishNavigationActivity, null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    /**
     * Only TextError writes to this screen's inline error view. Toast and dialog errors leave that
     * view untouched, and unlisted types show nothing.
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
                showTextError(binding.textErrorChangePassword, errorResource.getMessage());
                break;
        }
    }

    /**
     * Lets the three text-change listeners share one target view.
     */
    private void hideTextError() {
        hideTextError(binding.textErrorChangePassword);
    }

    /**
     * Landscape sets the inner container to 0.4 of the parent width; for example, a 1000 px parent
     * gives 400 px.
     */
    @Override
    protected void rotateLandscape() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentChangePassword);
        constraintSet.constrainPercentWidth(binding.subParentChangePassword.getId(), 0.4f);
        constraintSet.applyTo(binding.parentChangePassword);
    }

    /**
     * Portrait uses 0.95 rather than full width, leaving a small margin on each side.
     */
    @Override
    protected void rotatePortrait() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentChangePassword);
        constraintSet.constrainPercentWidth(binding.subParentChangePassword.getId(), 0.95f);
        constraintSet.applyTo(binding.parentChangePassword);
    }
}
