/*
 * Holds the phone-update screen's input field, close and back icons, continue button and error
 * text, filled from the layout passed to the constructor.
 */
package vlive.sdk.game.feature.gui.ui.profile.phone;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdatePhoneBindingExt extends BindingView {

    public EditText edtPhone;
    public AppCompatImageView btnClose,btnBack;
    public TextView btnContinue,txtError;


    public UpdatePhoneBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
      edtPhone=bind(R.id.input_update_phone);
      btnClose=bind(R.id.btn_close_update_phone);
      btnBack=bind(R.id.btn_back_update_phone);
      btnContinue=bind(R.id.btn_update_phone);
      txtError=bind(R.id.text_error_update_phone);
    }
}
