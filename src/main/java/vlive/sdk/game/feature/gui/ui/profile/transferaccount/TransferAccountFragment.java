/*
 * Collects a username, a password and its repeat plus a terms-agreement toggle, and sends them to
 * AuthUserCase.transferAccount, whose callback moves the screen through loading, success and
 * error. Editing any of the three fields clears the inline error, and both password fields get a
 * show/hide toggle. On success a one-action dialog shows the returned message, and its button
 * either opens the update-info event or closes the navigation activity. Errors appear as a toast,
 * a dialog or inline text, as the ErrorResource chooses.
 */
package vlive.sdk.game.feature.gui.ui.profile.transferaccount;

import android.widget.ImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class TransferAccountFragment extends BaseFragment<TransferAccountFragmentBindingExt> {
    /**
     * Agreement state sent with every request; it starts as agreed and only the checkbox click
     * flips it.
     */
    private boolean isAgreeTerms = true;
    @Override
    protected TransferAccountFragmentBindingExt createBinding() {
        return new TransferAccountFragmentBindingExt(R.layout.fragment_transfer_account);
    }

    @Override
    protected void initView() {
        bindTermsAndPolicyText(binding.textPolicy);
        bindTextChange(binding.userNameTransfer, s -> hideError());
        bindTextChange(binding.passwordTransfer, s -> hideError());
        bindTextChange(binding.rePasswordTransfer, s -> hideError());
        bindShowOrHidePassword(binding.passwordTransfer, binding.buttonShowPassword);
        bindShowOrHidePassword(binding.rePasswordTransfer, binding.buttonShowReEnterPassword);
    }

    @Override
    protected void initAction() {
        binding.checkBoxPolicy.setOnClickListener(v -> {
            setIcAgreeTerms(binding.checkBoxPolicy);
        });

        binding.transfer.setOnClickListener(v -> {
            transferAccount();
        });

        binding.btnCloseTransfer.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
    }

    private void transferAccount() {
        // The username is lowercased before sending, so "User1" goes out as "user1", while both
        // passwords are sent exactly as typed.
        AuthUserCase.getInstance().transferAccount(isAgreeTerms,
                binding.userNameTransfer.getText().toString().toLowerCase(),
                binding.passwordTransfer.getText().toString(),
                binding.rePasswordTransfer.getText().toString(),
                this::onTransferResult);
    }

    private void onTransferResult(Resource<String> resource) {
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                hideLoading();
                // Constant.isShowUpdateInfoEvent is read when the dialog button is pressed, not
                // when the response arrives.
                DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, () -> {
                    if (Constant.isShowUpdateInfoEvent) {
                        AppNavigator.openUpdateInfoEvent();
                    } else {
                        AppNavigator.finishNavigationActivity();
                    }
                }, null);
                break;
            case ERROR:
                hideLoading();
                showError(resource.getErrorResource());
                break;
        }
    }

    private void hideError() {
        hideTextError(binding.txtError);
    }

    /**
     * Only the TextError case writes into the on-screen txtError, which hideError clears on the
     * next edit of any field.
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
                break;
        }
    }

    /**
     * The icon is picked from the state before flipping, so it shows the new state: from true the
     * icon turns inactive and isAgreeTerms becomes false.
     */
    private void setIcAgreeTerms(ImageView view) {
        view.setImageResource(isAgreeTerms ? R.drawable.ic_check_box_inactive : R.drawable.ic_checkbox_active);
        isAgreeTerms = !isAgreeTerms;
    }
}
