/*
 * Holds the views of the forgot-password layout, which has three stages: entering an email or
 * phone number, entering the OTP, and choosing a new password. bindViews looks up each field by
 * its id through bind. The fields stay null until bindViews runs. ForgotPasswordFragment reads and
 * toggles these views to move between stages, show errors and resize the form by orientation.
 */
package vlive.sdk.game.feature.gui.ui.auth.forgot;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.PinOtpView;

public class ForgotPasswordBindingExt extends BindingView {

   public EditText emailOrPhone;
   public EditText password;
   public EditText reEnterPassword;
   public TextView txtError;
   /**
    * Bound to the resend view, which shows the countdown and, once enabled, sends the code again.
    */
   public TextView textViewOtpCountDownTimer;
   public TextView textTitle;
   public TextView textSubTitle;
   /**
    * confirmEmailOrPhone, sendOtp and changePassword are the action buttons of the three stages,
    * in that order.
    */
   public TextView confirmEmailOrPhone;
   public TextView sendOtp;
   public TextView changePassword;
   public ImageView buttonClose;
   public ImageView buttonShowPassword;
   public ImageView buttonShowReEnterPassword;
   /**
    * One container per stage; the fragment keeps exactly one of these three visible at a time.
    */
   public LinearLayout layoutInputEmailOrPhone;
   public LinearLayout layoutPinOtp;
   public LinearLayout layoutChangePassword;
   /**
    * The fragment edits this parent's ConstraintSet to change the width of scrollView for each
    * orientation.
    */
   public ConstraintLayout forgotPasswordParent;
   public ConstraintLayout subParentContainerForgot;
   public PinOtpView pinOtpView;
   public ScrollView scrollView;
   public ImageView logo;


    public ForgotPasswordBindingExt(Integer contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    protected void bindViews() {
        emailOrPhone = bind(R.id.email_or_phone_forgot);
        password = bind(R.id.password_forgot);
        reEnterPassword = bind(R.id.re_enter_password_forgot);
        txtError = bind(R.id.txt_error_forgot);
        textViewOtpCountDownTimer = bind(R.id.re_send_otp_forgot);
        textTitle = bind(R.id.title_forgot_password);
        textSubTitle = bind(R.id.txt_subtitle_forgot);
        confirmEmailOrPhone = bind(R.id.action_email_or_phone_forgot);
        sendOtp = bind(R.id.send_otp_forgot);
        changePassword = bind(R.id.change_password_forgot);
        buttonClose = bind(R.id.btn_close_forgot);
        buttonShowPassword = bind(R.id.show_password_forgot);
        buttonShowReEnterPassword = bind(R.id.show_re_enter_password_forgot);
        layoutInputEmailOrPhone = bind(R.id.input_gmail_or_phone_parent_forgot);
        layoutPinOtp = bind(R.id.input_otp_parent_forgot);
        layoutChangePassword = bind(R.id.change_password_parent_forgot);
        forgotPasswordParent = bind(R.id.forgot_password_parent);
        subParentContainerForgot = bind(R.id.sub_parent_container_forgot);
        pinOtpView = bind(R.id.pin_otp_view_forgot);
        scrollView = bind(R.id.scrollView3);
        logo = bind(R.id.logo_forgot_password);
    }
}
