/*
 * Binding for the navigation activity's layout; bindViews looks up the FrameLayout with id
 * container, which hosts the navigated fragments.
 */
package vlive.sdk.game.feature.gui.ui;

import android.widget.FrameLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class NavigationActivityBindingExt extends BindingView {

    public FrameLayout container;

    public NavigationActivityBindingExt(Integer contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    protected void bindViews() {
        container = bind(R.id.container);
    }
}
