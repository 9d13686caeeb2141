/*
 * Holds the email, phone and close buttons of the update info event screen; the fields are
 * package-private, so only code in this package, such as the fragment, reads them.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateInfoEventBindingExt extends BindingView {
    TextView btnEmail;
    TextView btnPhone;
    AppCompatImageView btnClose;

    public UpdateInfoEventBindingExt(Integer layout) {
        super(layout);
    }

    @Override
    protected void bindViews() {
        btnEmail = bind(R.id.btn_update_email_event);
        btnPhone = bind(R.id.btn_update_phone_event);
        btnClose = bind(R.id.btn_close_update_info_event);
    }
}
