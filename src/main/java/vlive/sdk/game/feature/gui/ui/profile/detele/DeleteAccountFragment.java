/*
 * Runs the delete-account screen with two steps. The delete button opens a two-action dialog, and
 * only its confirming action asks AuthUserCase to delete the account. Success shows a toast and
 * finishes the navigation activity; failure shows a toast and stays. Cancel, close and the
 * dialog's second action all pop back.
 */
package vlive.sdk.game.feature.gui.ui.profile.detele;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class DeleteAccountFragment extends BaseFragment<DeleteAccountBindingExt> {
    @Override
    protected DeleteAccountBindingExt createBinding() {
        return new DeleteAccountBindingExt(R.layout.fragment_delete_account);
    }

    @Override
    protected void initView() {
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.btnCancel.setOnClickListener(view -> AppNavigator.popBackStack());
        binding.btnClose.setOnClickListener(view -> AppNavigator.popBackStack());
        binding.btnDelete.setOnClickListener(view -> clickDeleteAccount());
    }

    private void clickDeleteAccount() {
        // Confirming runs deleteAccount. The other action pops this screen, so declining leaves it
        // as well.
        DialogExt.getInstance().showDialogAction(getString(R.string.text_message_delete_account_dialog), DialogType.NORMAL_TWO_ACTION_DIALOG, this::deleteAccount, AppNavigator::popBackStack);
    }

    private void deleteAccount() {
        // Only SUCCESS and ERROR are handled. Unlike the other profile screens, no loader is shown
        // here for any status.
        AuthUserCase.getInstance().deleteAccount(resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    ToastExt.showToastBottom(getString(R.string.text_message_delete_account_toast));
                    AppNavigator.finishNavigationActivity();
                    break;
                case ERROR:
                    // On failure the screen stays open, so the user can try again or cancel.
                    ToastExt.showToastBottom(getString(R.string.text_message_delete_account_fail_toast));
                    break;
            }
        });
    }

    /**
     * Uses the same widths as the birthday screen: full width in portrait, half in landscape.
     */
    @Override
    protected void rotatePortrait() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1F);
        constraintSet.applyTo(binding.parentLayout);
    }

    @Override
    protected void rotateLandscape() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }
}
