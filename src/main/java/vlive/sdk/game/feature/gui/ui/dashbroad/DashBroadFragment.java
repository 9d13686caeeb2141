/*
 * Hosts a dashboard screen with a rounded MotionLayout container, a menu list built from
 * DashBoardUserCase's items, and a child fragment area that starts on UserProfileFragment. The
 * initial load and every menu click go through replaceFragment. It tags each child by class name
 * and skips the transaction when a fragment with that tag already exists. The close button ends
 * the navigation activity. The rotate methods swap the close-button drawables and move the
 * MotionLayout between its start and end states.
 */
package vlive.sdk.game.feature.gui.ui.dashbroad;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.fragment.app.Fragment;

import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.gui.ui.apdater.MenuDashBoardAdapter;
import vlive.sdk.game.feature.gui.ui.profile.UserProfileFragment;
import vlive.sdk.game.feature.usecase.DashBoardUserCase;
import vlive.sdk.game.model.DashBoard;

public class DashBroadFragment extends BaseFragment<DashBroadFragmentBindingExt> {

    /**
     * Created in initMenu and dereferenced in initAction, so initView has to run before
     * initAction.
     */
    private MenuDashBoardAdapter adapterDashBoard;

    @Override
    protected DashBroadFragmentBindingExt createBinding() {
        return new DashBroadFragmentBindingExt(R.layout.fragment_dash_broad);
    }

    @Override
    protected void initView() {
        initRadiusContainer();
        initMenu();
        replaceFragment(UserProfileFragment.class);
    }

    @Override
    protected void initAction() {
        // The clicked item is not passed on. Each click requests UserProfileFragment, which
        // replaceFragment drops while a fragment with that tag is present.
        adapterDashBoard.setOnClickMenu(dashBoard -> replaceFragment(UserProfileFragment.class));
        binding.closeDashboard.setOnClickListener(view -> AppNavigator.finishNavigationActivity());
    }

    private void initMenu() {
        List<DashBoard> listDashBoard = DashBoardUserCase.getInstance().getListDashBoard();
        adapterDashBoard = new MenuDashBoardAdapter();
        adapterDashBoard.setList(listDashBoard);
        binding.rycMenuDashBoard.setAdapter(adapterDashBoard);
    }

    private void initRadiusContainer() {
        binding.layoutParentDashBoard.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is 10 pixels, computed from the view's current width and height each
                // time the outline is queried.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10);
            }
        });
        // Without this the outline only shapes the shadow. Clipping makes children respect the
        // rounded corners.
        binding.layoutParentDashBoard.setClipToOutline(true);
    }

    private void replaceFragment(Class<? extends Fragment> fragmentClass) {
        if (fragmentIsShowing(fragmentClass)) return;

        getChildFragmentManager()
                .beginTransaction()
                .replace(binding.containerDashboard.getId(),
                        fragmentClass,
                        null,
                        fragmentClass.getName()
                )
                .commit();
    }

    /**
     * Checks by tag only, using the same class-name tag that replaceFragment assigns, so any added
     * fragment of that class counts as showing.
     */
    private boolean fragmentIsShowing(Class<? extends Fragment> fragmentClass) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
        if (fragment != null) return true;
        return false;
    }

    @Override
    protected void rotatePortrait() {
        binding.imageBtnClose.setImageResource(R.drawable.ic_close_dash_board_portrai);
        binding.closeDashboard.setBackground(getDrawable(R.drawable.bgr_radius_close_dashboard_portait));
        binding.layoutParentDashBoard.transitionToStart();
    }

    @Override
    protected void rotateLandscape() {
        binding.imageBtnClose.setImageResource(R.drawable.ic_close_dash_board_landscape);
        binding.closeDashboard.setBackground(getDrawable(R.drawable.bgr_radius_close_dashboard_landscape));
        binding.layoutParentDashBoard.transitionToEnd();
    }
}
