/*
 * Holds the views of the full user info form as public fields that the fragment reads and writes
 * directly, filling them in bindViews from the layout ids. The MotionLayout root drives the
 * portrait and landscape transitions. The two date fields are TextViews rather than EditTexts and
 * are filled through a date dialog opened on click.
 */
package vlive.sdk.game.feature.gui.ui.updateinfo;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateFullUserInfoFragmentBindingExt extends BindingView {
    public MotionLayout layoutParent;
    public EditText fullName;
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
        // Each field type must match the view type in the layout, or binding throws ClassCastException.
        layoutParent = bind(R.id.parent_layout_update_full_info);
        fullName = bind(R.id.user_name_update_user_info_full);
        birthday = bind(R.id.birthday_user_info_full);
        passport = bind(R.id.passport_update_user_info_full);
        dayPassport = bind(R.id.day_passport_user_info_full);
        placeOfIssuePassport = bind(R.id.place_of_issue_passport_user_info_full);
        address = bind(R.id.address_user_info_full);
        save = bind(R.id.save_update_full_info);
        cancel = bind(R.id.cancel_update_full_info);
        btnClose = bind(R.id.btn_close_update_user_full_info);
    }
}
