/*
 * Shows the finish screen of the update-info event and builds its binding from the finish layout.
 * The close button calls AppNavigator.finishNavigationActivity, and the back button calls
 * AppNavigator.openUpdateInfoEvent.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.finish;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;

public class UpdateInfoEventFinishFragment extends BaseFragment<UpdateInfoEventFinishBindingExt> {
    @Override
    protected UpdateInfoEventFinishBindingExt createBinding() {
        return new UpdateInfoEventFinishBindingExt(R.layout.fragment_update_info_event_finish);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(view -> AppNavigator.finishNavigationActivity());
        binding.btnBack.setOnClickListener(view -> AppNavigator.openUpdateInfoEvent());
    }
}
