/*
 * Binds the close, transfer and skip views of the transfer-account intro layout for
 * TransferAccountIntroFragment.
 */
package vlive.sdk.game.feature.gui.ui.profile.transferaccount.intro;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class TransferAccountIntroBindingExt extends BindingView {
    /**
     * Package-private, so only classes in this package, such as the intro fragment, can reach
     * these views.
     */
    AppCompatImageView btnClose;
    TextView btnTransfer;
    TextView btnSkip;

    public TransferAccountIntroBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        btnClose = bind(R.id.btn_close_transfer_intro);
        btnTransfer = bind(R.id.btn_transfer_intro);
        btnSkip = bind(R.id.btn_skip_transfer_intro);
    }
}
