/*
 * Lets the user submit a passport number and reports the server's answer. Typing only clears the
 * error text; there is no local check, and this fragment never disables the update button, so
 * every tap calls updatePassport. Results come back through one callback: a success message goes
 * into a one-action dialog, and errors go through showError. The two rotate overrides resize the
 * form for the current orientation.
 */
package vlive.sdk.game.feature.gui.ui.profile.passport;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class UpdatePassportFragment extends BaseFragment<UpdatePassportBindingExt> {

    @Override
    protected UpdatePassportBindingExt createBinding() {
        return new UpdatePassportBindingExt(R.layout.fragment_update_passport);
    }

    @Override
    protected void initView() {
        // Hides any earlier error as soon as the text changes, without validating the new input.
        bindTextChange(binding.editPassport, s -> hideTextError(binding.textError));
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.popBackStack());
        binding.btnUpdate.setOnClickListener(v -> {
            updatePassport();
        });
    }

    private void updatePassport() {
        // Unlike the email and phone screens, the text is sent without trimming.
        AuthUserCase.getInstance().updatePassport(binding.editPassport.getText().toString(), resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    // The response data becomes the dialog message, and popBackStack is passed as
                    // a dialog callback instead of being called here, so the screen is not closed
                    // directly on success.
                    DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::popBackStack, null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    private void showError(ErrorResource errorResource) {
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            // Only the error text is shown; this screen has no background error state on the
            // input.
            case TextError:
                showTextError(binding.textError, errorResource.getMessage());
                break;
        }
    }

    @Override
    protected void rotatePortrait() {
        // Cloning the current constraints first keeps every other constraint as it is, so only the
        // form's width changes; a percent of 1 makes it span the full parent width.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1);
        constraintSet.applyTo(binding.parentLayout);
    }

    @Override
    protected void rotateLandscape() {
        // In landscape the form takes 0.5 of the parent's width, half the screen.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }
}
