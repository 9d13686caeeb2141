package vlive.sdk.game.feature.gui.ui.updateinfo;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * Holds the views of fragment_update_full_user_info. The fields stay null until bindViews runs.
 */
public class UpdateFullUserInfoFragmentBindingExt extends BindingView {
    public MotionLayout layoutParent;
    public EditText fullName;
    /**
     * The birthday and passport-date fields are TextViews, not EditTexts, because they are set
     * through the date dialog.
     */
    public TextView birthday;
    public EditText passport;
    public TextView dayPassport;
    public EditText placeOfIssuePassport;
    public EditText address;
    public TextView save;
    public TextView cancel;
    public ImageView btnClose;

    public UpdateFullUserInfoFragmentBindingExt(Integer layout) {
        super(layout);
    }

    @Override
    protected void bindViews() {
        // Each cast must match the view type in the layout, or binding throws ClassCastException.
        layoutParent = (MotionLayout) bind(R.id.parent_layout_update_full_info);
        fullName = (EditText) bind(R.id.user_name_update_user_info_full);
        birthday = (TextView) bind(R.id.birthday_user_info_full);
        passport = (EditText) bind(R.id.passport_update_user_info_full);
        dayPassport = (TextView) bind(R.id.day_passport_user_info_full);
        placeOfIssuePassport = (EditText) bind(R.id.place_of_issue_passport_user_info_full);
        address = (EditText) bind(R.id.address_user_info_full);
        save = (TextView) bind(R.id.save_update_full_info);
        cancel = (TextView) bind(R.id.cancel_update_full_info);
        btnClose = (ImageView) bind(R.id.btn_close_update_user_full_info);
    }
}
