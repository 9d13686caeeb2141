/*
 * Holds a fragment's layout id and inflated root view. setRootView stores the root and then calls
 * bindViews, where subclasses look up their views through bind. In a development environment bind
 * throws when an id is missing; elsewhere it returns null.
 */
package vlive.sdk.game.feature.gui.base;

import android.view.View;

import vlive.sdk.game.callback.IEnvironmentSdk;

public abstract class BindingView implements IEnvironmentSdk {
    protected View rootView;
    protected Integer contentLayoutId;

    public BindingView(Integer contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    public Integer getContentLayoutId() {
        return contentLayoutId;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
        bindViews();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The generic return type lets callers assign to any View subtype, but a wrong id or type
     * shows up only at run time.
     */
    protected <T extends View> T bind(Integer resId) {
        T view = rootView.findViewById(resId);
        if (isDevelopment()) {
            if (view == null) {
                throw new IllegalArgumentException("View with resource ID " + resId + " not found.");
            }
        }
        return view;
    }

    protected abstract void bindViews();
}
