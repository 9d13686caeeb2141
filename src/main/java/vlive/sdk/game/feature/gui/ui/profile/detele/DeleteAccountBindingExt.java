/*
 * Holds the views of the delete-account screen: close and cancel controls, a delete button that
 * starts the confirmation, the logo, and the outer and inner layouts resized on rotation.
 */
package vlive.sdk.game.feature.gui.ui.profile.detele;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class DeleteAccountBindingExt extends BindingView {
    public ImageView btnClose;
    public TextView btnCancel;
    public TextView btnDelete;
    public ConstraintLayout parentLayout;
    public ConstraintLayout subParentLayout;
    public ImageView logo;
    public DeleteAccountBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * Fields are filled from their layout ids here and are null before this runs.
     */
    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_delete_account);
        btnCancel = bind(R.id.cancel_delete_account);
        btnDelete = bind(R.id.confirm_delete_account);
        parentLayout = bind(R.id.parent_layout_delete_account);
        subParentLayout = bind(R.id.sub_parent_layout_delete_account);
        logo = bind(R.id.logo_delete_account);
    }
}
