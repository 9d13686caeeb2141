/*
 * Holds the email-update screen's input field, close and back icons, error text and continue
 * button, filled from the layout passed to the constructor.
 */
package vlive.sdk.game.feature.gui.ui.profile.email;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateEmailBindingExt extends BindingView {

    public EditText edtEmail;
    public AppCompatImageView btnClose,btnBack;
    public TextView txtError,btnContinue;


    public UpdateEmailBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        edtEmail=bind(R.id.input_update_email);
        btnClose=bind(R.id.btn_close_update_email);
        txtError=bind(R.id.text_error_update_email);
        btnBack=bind(R.id.btn_back_update_email);
        btnContinue=bind(R.id.btn_continue_email);
    }
}
