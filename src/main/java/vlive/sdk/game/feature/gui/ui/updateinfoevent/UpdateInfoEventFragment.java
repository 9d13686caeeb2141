/*
 * Shows an event screen offering rewards for updating email or phone. In initView it asks
 * UpdateInfoEventUserCase for the character's gift state and sets each button's label and enabled
 * state from it. A click claims the gift when the use case reports that item as updated, and
 * otherwise opens the matching update screen. A gift result leads to the finish screen, closes the
 * activity, or shows an error as a toast or dialog.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.model.ReceiveGiftDto;

public class UpdateInfoEventFragment extends BaseFragment<UpdateInfoEventBindingExt> {
    @Override
    protected UpdateInfoEventBindingExt createBinding() {
        return new UpdateInfoEventBindingExt(R.layout.fragment_update_info_event);
    }

    @Override
    protected void initView() {
        checkCharacterGift();
    }

    private void checkCharacterGift() {
        UpdateInfoEventUserCase.getInstance().checkCharacterGift(dto -> {
            // Returns early when binding is null so a late callback touches no views; a null dto
            // leaves both buttons as the layout defines them.
            if (binding == null) return;
            if (dto != null) {
                // For each channel already updated, the button shows the event label and is
                // disabled once that gift was given, e.g. isUpdateEmail true with emailGifted true
                // gives a disabled email button. A channel not yet updated gets an enabled button
                // with the plain label.
                if (UpdateInfoEventUserCase.getInstance().isUpdateEmail()) {
                    binding.btnEmail.setText(getString(R.string.text_email_event));
                    binding.btnEmail.setEnabled(!dto.getEmailGifted());
                } else {
                    binding.btnEmail.setEnabled(true);
                    binding.btnEmail.setText(getString(R.string.text_email));
                }
                if (UpdateInfoEventUserCase.getInstance().isUpdatePhone()) {
                    binding.btnPhone.setText(getString(R.string.text_phone_event));
                    binding.btnPhone.setEnabled(!dto.getPhoneGifted());
                } else {
                    binding.btnPhone.setEnabled(true);
                    binding.btnPhone.setText(getString(R.string.text_phone));
                }
            }
        });
    }

    @Override
    protected void initAction() {
        binding.btnPhone.setOnClickListener(v -> onClickPhone());
        binding.btnEmail.setOnClickListener(v -> onClickEmail());
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
    }

    private void onClickPhone() {
        if (UpdateInfoEventUserCase.getInstance().isUpdatePhone()) {
            UpdateInfoEventUserCase.getInstance().receiveGiftPhone(this::onReceiveGiftResult);
        } else {
            AppNavigator.openUpdatePhone();
        }
    }

    /**
     * LOADING is ignored; on SUCCESS a dto with a transactionId opens the finish screen, while a
     * null dto or a null transactionId just closes the activity.
     */
    private void onReceiveGiftResult(Resource<ReceiveGiftDto> resource) {
        if (binding == null) return;
        switch (resource.getStatus()) {
            case LOADING: {
                break;
            }
            case SUCCESS: {
                ReceiveGiftDto dto = resource.getData();
                if (dto == null) {
                    AppNavigator.finishNavigationActivity();
                } else {
                    if (dto.transactionId != null) {
                        AppNavigator.openUpdateInfoEventFinish();
                    } else {
                        AppNavigator.finishNavigationActivity();
                    }
                }
                break;
            }
            case ERROR: {
                showError(resource.getErrorResource());
                break;
            }
        }
    }

    private void showError(ErrorResource error) {
        // Only Toast and DialogOneAction show anything; any other display type falls through the
        // switch with no message.
        switch (error.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(error.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(error.getMessage(),
                        DialogType.NORMAL_ONE_ACTION_DIALOG, null,null);
                break;
        }
    }

    private void onClickEmail() {
        if (UpdateInfoEventUserCase.getInstance().isUpdateEmail()) {
            UpdateInfoEventUserCase.getInstance().receiveGiftEmail(this::onReceiveGiftResult);
        } else {
            AppNavigator.openUpdateEmail();
        }
    }
}
