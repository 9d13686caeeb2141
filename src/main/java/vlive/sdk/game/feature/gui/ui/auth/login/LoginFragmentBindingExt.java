/*
 * Holds typed references to the login layout's widgets for LoginFragment to read. The layout
 * resource goes to BindingView, and bindViews looks up each id and stores the result in a public
 * field.
 */
package vlive.sdk.game.feature.gui.ui.auth.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class LoginFragmentBindingExt extends BindingView {

    /**
     * Must be a MotionLayout whose scene defines R.id.start and R.id.end, because LoginFragment
     * reads and edits both constraint sets.
     */
    public MotionLayout subParentLayoutLogin;
    public LinearLayout layoutLogin;
    public View viewBackground;
    public TextView textRegister;
    public TextView textForgotPassword;
    public TextView textPolicy;
    public TextView login;
    public ImageView checkBoxSavePassword;
    public ImageView checkBoxPolicy;

    public EditText userNameLogin;
    public EditText passwordLogin;
    public TextView txtError;

    /**
     * The bgr_login_* and ic_* ids bound here are the same ones LoginFragment hides or shows per
     * MotionLayout state, so the clickable views follow that visibility.
     */
    public View btnLoginFacebook;
    public ImageView btnLoginFacebookIcon;

    public View btnLoginGoogle;
    public ImageView btnLoginGoogleIcon;

    public View btnLoginPlayNow;
    public ImageView btnLoginPlayNowIcon;

    public ImageView btnClose;
    public TextView txtDev;

    public LinearLayout layoutUserNameParent;
    public LinearLayout layoutPasswordParent;

    public ConstraintLayout parentLayoutLogin;
    public ImageView logo;
    public Spinner spinnerLanguage;

    public TextView textSavePassword;
    public AppCompatImageView iconPassword;

    /**
     * LoginFragment passes R.layout.fragment_login as the layout resource.
     */
    public LoginFragmentBindingExt(Integer layoutRes) {
        super(layoutRes);
    }

    /**
     * Each field type must match the widget type declared in the layout, or binding fails with a
     * ClassCastException.
     */
    @Override
    protected void bindViews() {
        subParentLayoutLogin = bind(R.id.sub_parent_layout_login);
        layoutLogin = bind(R.id.layout_login);

        viewBackground = bind(R.id.background_parent);
        textRegister = bind(R.id.text_register_login);
        textForgotPassword = bind(R.id.text_forgot_password);
        textPolicy = bind(R.id.text_policy_login);
        login = bind(R.id.login);
        checkBoxSavePassword = bind(R.id.check_box_save_password_login);
        checkBoxPolicy = bind(R.id.check_box_policy_login);

        userNameLogin = bind(R.id.user_name_login);
        passwordLogin = bind(R.id.password_login);
        txtError = bind(R.id.text_error_login);

        // Each provider's wide button is its background view, and its icon is a separate clickable
        // view.
        btnLoginFacebook = bind(R.id.bgr_login_facebook);
        btnLoginFacebookIcon = bind(R.id.ic_facebook);

        btnLoginGoogle = bind(R.id.bgr_login_google);
        btnLoginGoogleIcon = bind(R.id.ic_google);

        btnLoginPlayNow = bind(R.id.bgr_login_play_now);
        btnLoginPlayNowIcon = bind(R.id.ic_play_now);

        btnClose = bind(R.id.btn_close_login);
        txtDev = bind(R.id.txt_dev);

        layoutUserNameParent = bind(R.id.layout_user_name_login_parent);
        layoutPasswordParent = bind(R.id.layout_password_login_parent);

        parentLayoutLogin = bind(R.id.parent_layout_login);
        logo = bind(R.id.logo_login);
        spinnerLanguage = bind(R.id.spinner_language);
        textSavePassword = bind(R.id.text_save_password);
        // Declared as AppCompatImageView, unlike the plain ImageView fields, so the layout widget
        // must be of that type.
        iconPassword = bind(R.id.icon_password);
    }
}
