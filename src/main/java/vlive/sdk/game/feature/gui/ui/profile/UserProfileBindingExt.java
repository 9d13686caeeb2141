/*
 * Holds typed references to the user profile layout's views, assigned in bindViews from their
 * resource ids and used by UserProfileFragment.
 */
package vlive.sdk.game.feature.gui.ui.profile;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.ProgressImageView;

public class UserProfileBindingExt extends BindingView {

    /**
     * Value text views that UserProfileFragment fills from the loaded profile. changePassword is
     * also a tap target whose label depends on the account type.
     */
    public ImageView avatarUserProfile;
    public TextView fullNameProfile;
    public TextView changePassword;
    public TextView emailProfile;
    public TextView phoneProfile;
    public TextView passportProfile;
    public TextView birthdayProfile;
    public TextView deleteAccount;
    public TextView sdkVersion;

    /**
     * Row containers used as tap targets. UserProfileFragment enables or disables the email, phone
     * and passport rows from the profile data.
     */
    public LinearLayout emailLayout;
    public LinearLayout phoneLayout;
    public LinearLayout passportLayout;
    public LinearLayout birthdayLayout;
    public LinearLayout logoutLayout;

    /**
     * Selector icons shown only on rows that can still be edited, and hidden when the matching row
     * is disabled.
     */
    public ImageView btnSelectEmail;
    public ImageView btnSelectPhone;
    public ImageView btnSelectPassport;

    /**
     * Made visible while the profile loads and set to gone once loading succeeds or fails.
     */
    public ProgressImageView loading;

    public UserProfileBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        avatarUserProfile = bind(R.id.avatar_user_profile);
        fullNameProfile = bind(R.id.full_name_profile);
        changePassword = bind(R.id.change_password_profile);
        emailProfile = bind(R.id.text_email_profile);
        phoneProfile = bind(R.id.text_phone_profile);
        passportProfile = bind(R.id.text_passport_profile);
        birthdayProfile = bind(R.id.text_birthday_profile);
        deleteAccount = bind(R.id.delete_account);
        sdkVersion = bind(R.id.sdk_version);
        emailLayout = bind(R.id.email_profile);
        phoneLayout = bind(R.id.phone_profile);
        passportLayout = bind(R.id.passport_profile);
        birthdayLayout = bind(R.id.birthday_profile);
        logoutLayout = bind(R.id.logout_profile);
        btnSelectEmail = bind(R.id.button_select_email);
        btnSelectPhone = bind(R.id.btn_select_phone);
        btnSelectPassport = bind(R.id.btn_select_passport);
        loading = bind(R.id.layout_loading);
    }
}
