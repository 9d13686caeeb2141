/*
 * Holds the passport-update screen's close icon, error text, update button, input field, logo and
 * the two nested constraint layouts used to resize the form on rotation.
 */
package vlive.sdk.game.feature.gui.ui.profile.passport;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdatePassportBindingExt extends BindingView {
    public ImageView btnClose;
    public TextView textError;
    public TextView btnUpdate;
    public EditText editPassport;
    /**
     * The outer layout owns the constraints; the inner one is the form whose width percentage the
     * fragment changes.
     */
    public ConstraintLayout parentLayout, subParentLayout;
    public ImageView logo;

    public UpdatePassportBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_update_passport);
        textError = bind(R.id.text_error_update_passport);
        btnUpdate = bind(R.id.btn_update_passport);
        editPassport = bind(R.id.edit_update_passport);
        parentLayout = bind(R.id.parent_layout_update_passport);
        subParentLayout = bind(R.id.sub_parent_layout_update_passport);
        // The logo view is handed to bindLogo when the fragment sets up its views.
        logo = bind(R.id.logo_update_passport);
    }
}
