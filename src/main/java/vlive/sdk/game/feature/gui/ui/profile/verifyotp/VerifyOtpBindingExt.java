/*
 * Binds the OTP screen's views for VerifyOtpFragment: the pin entry, the continue, back and close
 * buttons, the title, subtitle and error texts, and the countdown pair.
 */
package vlive.sdk.game.feature.gui.ui.profile.verifyotp;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.PinOtpView;

public class VerifyOtpBindingExt extends BindingView {

    /**
     * Continue button, kept disabled by the fragment until the pin holds at least six characters.
     */
    public TextView btnContinue;
    public PinOtpView pinOtp;
    public AppCompatImageView btnClose;
    public AppCompatImageView btnBack;
    public TextView txtError;
    public TextView titleOtp;
    /**
     * textCountDown holds the label and timeCountDown the remaining time; once the countdown ends,
     * timeCountDown shows the resend text and becomes clickable.
     */
    public TextView textCountDown;
    public TextView timeCountDown;
    public TextView subTitleOtp;

    public VerifyOtpBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        // The field types must match the layout's view types for these ids, or binding fails with
        // ClassCastException.
        btnContinue = bind(R.id.btn_continue_verify_phone);
        pinOtp = bind(R.id.pin_otp_verify_otp);
        btnClose = bind(R.id.btn_close_veify_otp);
        btnBack = bind(R.id.btn_back_verify_otp);
        txtError = bind(R.id.text_error_verify_otp);
        titleOtp = bind(R.id.title_verify_otp);
        textCountDown = bind(R.id.text_count_down);
        timeCountDown = bind(R.id.time_count_down);
        subTitleOtp = bind(R.id.sub_title_verify_otp);
    }
}
