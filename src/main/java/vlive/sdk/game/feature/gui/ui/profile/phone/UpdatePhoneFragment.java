/*
 * Lets the user enter a new phone number, checks it on every keystroke and, when continue is
 * tapped, requests a verification code before opening the OTP screen with that number. It works
 * like the email screen: continue is enabled only while checkPhone returns null, and both the
 * watcher and the send callback report failures through showError. A global flag can also hide the
 * close button.
 */
package vlive.sdk.game.feature.gui.ui.profile.phone;

import android.view.View;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.base.BundleData;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;

public class UpdatePhoneFragment extends BaseFragment<UpdatePhoneBindingExt> {

    @Override
    protected UpdatePhoneBindingExt createBinding() {
        return new UpdatePhoneBindingExt(R.layout.fragment_update_phone);
    }

    @Override
    protected void initView() {
        // Disabled until the first text change passes checkPhone, so an empty number cannot start
        // the OTP request.
        binding.btnContinue.setEnabled(false);
        bindTextChange(binding.edtPhone,s -> {

            // A null result means the number passed; any other result carries the error to show
            // and keeps continue disabled.
            Resource<String> resource=AuthUserCase.getInstance().checkPhone(s);
            if (resource!=null){
                showError(resource.getErrorResource());
            }else {
                hideError();
            }
            binding.btnContinue.setEnabled(resource==null);
        });
        bindVerifyPhoneNumber();
    }

    /**
     * When Constant.isShowVerifyPhoneNumber is true the close icon is set to GONE, leaving back as
     * the only exit on screen; the click listener set later stays attached but cannot be reached.
     */
    private void bindVerifyPhoneNumber() {
        if (Constant.isShowVerifyPhoneNumber){
            binding.btnClose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {

        // Close ends the whole navigation activity, while back only pops this screen.
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
        binding.btnBack.setOnClickListener(v->AppNavigator.popBackStack());
        binding.btnContinue.setOnClickListener(v->{
            sendOtp();
        });
    }

    private void hideError(){
        hideTextError(binding.txtError);
        hideBackgroundError(binding.edtPhone);

    }

    /**
     * TextError is the only style that also marks the input background, which hideError later
     * clears; unlisted types show nothing.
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
                setBackgroundError(binding.edtPhone);
                break;
        }
    }

    private void sendOtp() {
        // Sends the trimmed number; LOADING shows the indicator, and both SUCCESS and ERROR hide
        // it before acting.
        AuthUserCase.getInstance().sendOtpVerifyPhone(binding.edtPhone.getText().toString().trim(), resource->{
            switch (resource.getStatus()){
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideError();
                    hideLoading();
                    // The field is read and trimmed again when success arrives to build the bundle
                    // for the OTP screen.
                    AppNavigator.openVerifyOtp(BundleData.createVerifyOtpPhone(binding.edtPhone.getText().toString().trim()));
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }
}
