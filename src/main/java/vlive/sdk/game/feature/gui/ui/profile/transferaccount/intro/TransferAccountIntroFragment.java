/*
 * Shows the transfer-account intro with three choices: skip and close both finish the navigation
 * activity, while transfer opens the transfer-account screen.
 */
package vlive.sdk.game.feature.gui.ui.profile.transferaccount.intro;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;

public class TransferAccountIntroFragment extends BaseFragment<TransferAccountIntroBindingExt> {

    @Override
    protected void initAction() {
        binding.btnSkip.setOnClickListener(view -> {
            AppNavigator.finishNavigationActivity();
        });

        binding.btnClose.setOnClickListener(view -> {
            AppNavigator.finishNavigationActivity();
        });

        // Only this choice keeps the flow going, into the transfer-account form.
        binding.btnTransfer.setOnClickListener(view -> {
            AppNavigator.openTransferAccount();
        });
    }

    /**
     * Nothing to set up here; the intro only reacts to the clicks wired in initAction.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected TransferAccountIntroBindingExt createBinding() {
        return new TransferAccountIntroBindingExt(R.layout.fragment_transfer_account_intro);
    }
}
