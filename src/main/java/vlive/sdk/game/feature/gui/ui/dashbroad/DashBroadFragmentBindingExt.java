/*
 * Holds typed references to the dashboard layout's views, assigned in bindViews from their
 * resource ids.
 */
package vlive.sdk.game.feature.gui.ui.dashbroad;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class DashBroadFragmentBindingExt extends BindingView {

    /**
     * All five fields stay null until bindViews runs, since it is the only place that assigns
     * them.
     */
    public MotionLayout layoutParentDashBoard;
    public RecyclerView rycMenuDashBoard;
    public FrameLayout containerDashboard;
    public RelativeLayout closeDashboard;
    public ImageView imageBtnClose;

    public DashBroadFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        // Held as a MotionLayout so DashBroadFragment can call transitionToStart and
        // transitionToEnd on it.
        layoutParentDashBoard = bind(R.id.layout_parent_dash_board);
        rycMenuDashBoard = bind(R.id.menu_dash_board);
        containerDashboard = bind(R.id.container_dashboard);
        closeDashboard = bind(R.id.close_dashboard);
        imageBtnClose = bind(R.id.image_button_close);
    }
}
