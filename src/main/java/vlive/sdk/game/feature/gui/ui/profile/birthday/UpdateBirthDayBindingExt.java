/*
 * Holds the views of the update-birthday screen. bindViews fills each public field by looking up
 * its view id with the inherited bind, and the fragment then reads and wires them.
 */
package vlive.sdk.game.feature.gui.ui.profile.birthday;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateBirthDayBindingExt extends BindingView {
    public ImageView btnClose;
    public TextView textError;
    public TextView btnUpdate;
    public TextView editBirthday;
    public ConstraintLayout parentLayout;
    public ConstraintLayout subParentLayout;
    public ImageView logo;

    public UpdateBirthDayBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * Every field stays null until this method runs, so the fragment should touch them only after
     * binding.
     */
    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_update_birthday);
        textError = bind(R.id.text_error_update_birthday);
        btnUpdate = bind(R.id.but_update_birthday);
        // The birthday field is a TextView, not an EditText: the fragment fills it by tapping it
        // to open a date dialog, not by typing.
        editBirthday = bind(R.id.edt_update_birthday);
        parentLayout = bind(R.id.parent_layout_update_birthday);
        subParentLayout = bind(R.id.sub_parent_layout_update_birthday);
        logo = bind(R.id.logo_bird_day);
    }
}
