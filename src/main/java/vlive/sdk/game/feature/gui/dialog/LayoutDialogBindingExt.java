/*
 * Binds the title, message, OK and cancel views of the action dialog layout by ID so DialogExt can
 * fill them; the fields are public and set in bindViews.
 */
package vlive.sdk.game.feature.gui.dialog;

import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class LayoutDialogBindingExt extends BindingView {
    public TextView titleDialog;
    public TextView contentDialog;
    public TextView btnOk;
    public TextView btnCancel;

    public LayoutDialogBindingExt(Integer contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    protected void bindViews() {
        titleDialog = bind(R.id.title_dialog);
        contentDialog = bind(R.id.content_dialog);
        btnOk = bind(R.id.btn_dialog_ok);
        btnCancel = bind(R.id.btn_dialog_cancel);
    }
}
