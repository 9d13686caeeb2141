/*
 * Lets the user enter a new email, checks it on every keystroke and, when continue is tapped, asks
 * for a verification code before moving to the OTP screen. The text watcher and the send callback
 * both report failures through showError. The continue button is enabled only while the latest
 * check passed, so an address that failed the check cannot be submitted.
 */
package vlive.sdk.game.feature.gui.ui.profile.email;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.base.BundleData;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class UpdateEmailFragment extends BaseFragment<UpdateEmailBindingExt> {


    @Override
    protected UpdateEmailBindingExt createBinding() {
        return new UpdateEmailBindingExt(R.layout.fragment_update_email);
    }

    @Override
    protected void initView() {
        // Starts disabled so an empty field cannot be sent before the first text change runs the
        // check.
        binding.btnContinue.setEnabled(false);
        bindTextChange(binding.edtEmail,s->{
            // checkEmail returns null for an acceptable address and an error resource otherwise,
            // so null is the success signal here.
            Resource<String> resource=AuthUserCase.getInstance().checkEmail(s);
            if (resource!=null){
                showError(resource.getErrorResource());
            }else {
                hideError();
            }
            // Follows the latest check result: for example, typing one more invalid character
            // after a valid address disables continue again.
            binding.btnContinue.setEnabled(resource==null);
        });
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
        binding.btnBack.setOnClickListener(v->AppNavigator.popBackStack());
        binding.btnContinue.setOnClickListener(v->{
            sendOtp();
        });

    }

    private void hideError(){
        hideTextError(binding.txtError);
        hideBackgroundError(binding.edtEmail);

    }

    /**
     * Only the TextError style marks the field's background, which hideError later clears; toast
     * and dialog leave the field untouched, and types other than these three show nothing.
     */
    private void showError(ErrorResource errorResource){
        switch (errorResource.getTypeShowError()){
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG,null,null);
                break;
            case TextError:
                showTextError(binding.txtError,errorResource.getMessage());
                setBackgroundError(binding.edtEmail);
                break;
        }
    }

    private void sendOtp() {
        // Sends the trimmed text; the callback handles LOADING, SUCCESS and ERROR, and both end
        // states hide the loading indicator shown by the first.
        AuthUserCase.getInstance().sendOtpVerifyEmail(binding.edtEmail.getText().toString().trim(), resource->{
            switch (resource.getStatus()){
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideError();
                    hideLoading();
                    // The field is read and trimmed again here instead of reusing the sent value,
                    // so the OTP screen gets whatever the field holds when success arrives.
                    AppNavigator.openVerifyOtp(BundleData.createVerifyOtpEmail(binding.edtEmail.getText().toString().trim()));
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }
}
