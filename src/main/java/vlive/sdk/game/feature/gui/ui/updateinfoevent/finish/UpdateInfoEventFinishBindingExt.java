/*
 * Holds the two image buttons from the finish screen's layout, looked up by id in bindViews, so
 * the fragment can attach click handlers to them.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.finish;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class UpdateInfoEventFinishBindingExt extends BindingView {

    AppCompatImageView btnClose;
    AppCompatImageView btnBack;

    public UpdateInfoEventFinishBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_event_finish);
        btnBack = bind(R.id.btn_back_event_finish);
    }
}
