/*
 * Holds the views of the change-password screen. There are three password inputs, each paired in
 * the fragment with an eye icon that toggles its visibility. There are also an inline error text,
 * submit and close buttons, the logo, and the outer and inner layouts resized on rotation.
 */
package vlive.sdk.game.feature.gui.ui.profile.changepassword;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class ChangePasswordBindingExt extends BindingView {
    public ImageView btnClose;
    public ImageView showOldPassword;
    public ImageView showNewPassword;
    public ImageView showReNewPassword;
    public EditText changePasswordOld;
    public EditText changePasswordNew;
    public EditText reChangePasswordNew;
    public ConstraintLayout parentChangePassword;
    /**
     * Unlike the other profile screens, the inner container is a LinearLayout. Only its id is used
     * in the parent's ConstraintSet, so its type does not affect resizing.
     */
    public LinearLayout subParentChangePassword;
    public TextView textErrorChangePassword;
    public TextView btnChangePassword;
    public ImageView logo;

    public ChangePasswordBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * Every field is filled here from its layout id, and each is null before this runs.
     */
    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_change_password);
        showOldPassword = bind(R.id.show_change_password_old);
        showNewPassword = bind(R.id.show_change_password_new);
        showReNewPassword = bind(R.id.show_re_change_password_new);
        changePasswordOld = bind(R.id.change_password_old);
        changePasswordNew = bind(R.id.change_password_new);
        reChangePasswordNew = bind(R.id.re_change_password_new);
        parentChangePassword = bind(R.id.parent_change_password);
        subParentChangePassword = bind(R.id.sub_parent_change_password);
        textErrorChangePassword = bind(R.id.text_error_change_password);
        btnChangePassword = bind(R.id.btn_change_password);
        logo = bind(R.id.logo_change_password);
    }
}
