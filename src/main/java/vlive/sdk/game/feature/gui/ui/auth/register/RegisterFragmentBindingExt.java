/*
 * Holds the register screen's views, looked up by id from the layout passed to the constructor and
 * exposed as public fields that RegisterFragment reads and wires. Every field stays null until
 * bindViews assigns it, so reading one before that yields null.
 */
package vlive.sdk.game.feature.gui.ui.auth.register;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class RegisterFragmentBindingExt extends BindingView {

    /**
     * The form container whose percent width the fragment changes on rotation; parentRegister is
     * the ConstraintLayout whose constraints hold that width.
     */
    public LinearLayout subParentRegister;
    public ConstraintLayout parentRegister;
    public ImageView btnCloseRegister;
    public ImageView logo;
    public TextView textPolicy;
    public TextView txtError;
    public ImageView checkBoxPolicy;
    public EditText userNameRegister;
    public EditText passwordRegister;
    public EditText rePasswordRegister;
    /**
     * A TextView rather than a Button; the fragment makes it the submit control through its click
     * listener.
     */
    public TextView register;
    public ImageView buttonShowPassword;
    public ImageView buttonShowReEnterPassword;
    /**
     * Containers around the three inputs; the fragment sets or clears their error background
     * instead of styling the EditTexts themselves.
     */
    public LinearLayout userNameRegisterParent;
    public LinearLayout passwordRegisterParent;
    public LinearLayout rePasswordRegisterParent;

    public RegisterFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        subParentRegister = bind(R.id.sub_parent_register);
        parentRegister = bind(R.id.parent_register);
        btnCloseRegister = bind(R.id.btn_close_register);
        textPolicy = bind(R.id.text_policy_register);
        txtError = bind(R.id.text_error_register);
        checkBoxPolicy = bind(R.id.check_box_policy_register);
        userNameRegister = bind(R.id.user_name_register);
        passwordRegister = bind(R.id.password_register);
        rePasswordRegister = bind(R.id.re_password_register);
        register= bind(R.id.register);
        buttonShowPassword = bind(R.id.show_password_register);
        buttonShowReEnterPassword = bind(R.id.show_re_enter_password_register);
        userNameRegisterParent = bind(R.id.layout_user_name_register_parent);
        passwordRegisterParent = bind(R.id.layout_password_register_parent);
        rePasswordRegisterParent = bind(R.id.layout_re_password_register_parent);
        logo = bind(R.id.logo_register);
    }
}
