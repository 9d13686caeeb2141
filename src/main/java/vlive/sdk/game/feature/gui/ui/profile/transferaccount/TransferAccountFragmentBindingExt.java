/*
 * Holds the views of the transfer-account layout as public fields, which TransferAccountFragment
 * uses through its binding to read input, attach listeners and show errors.
 */
package vlive.sdk.game.feature.gui.ui.profile.transferaccount;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class TransferAccountFragmentBindingExt extends BindingView {

    /**
     * Every field stays null until bindViews assigns it, so the fragment can only use these views
     * after binding has run.
     */
    public ImageView btnCloseTransfer;
    public ImageView checkBoxPolicy;
    public EditText userNameTransfer;
    public EditText passwordTransfer;
    public EditText rePasswordTransfer;
    public TextView transfer;
    public ImageView buttonShowPassword;
    public ImageView buttonShowReEnterPassword;
    public TextView textPolicy;
    public TextView txtError;

    /**
     * The layout id goes to BindingView; TransferAccountFragment passes fragment_transfer_account.
     */
    public TransferAccountFragmentBindingExt(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        // Each field type must match the view type the layout uses for that id, or bindViews throws
        // ClassCastException.
        btnCloseTransfer = bind(R.id.btn_close_transfer);
        textPolicy = bind(R.id.text_policy_transfer);
        txtError = bind(R.id.text_error_transfer);
        checkBoxPolicy = bind(R.id.check_box_policy_transfer);
        userNameTransfer = bind(R.id.user_name_transfer);
        passwordTransfer = bind(R.id.password_transfer);
        rePasswordTransfer = bind(R.id.re_password_transfer);
        // transfer is a TextView used as the submit button; its click starts transferAccount in
        // the fragment.
        transfer = bind(R.id.transfer);
        buttonShowPassword = bind(R.id.show_password_transfer);
        buttonShowReEnterPassword = bind(R.id.show_re_enter_password_transfer);
    }
}
