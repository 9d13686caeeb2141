/*
 * Builds one ImageView in the constructor and shows it by attaching it to the window's decor view;
 * hiding detaches it, and isShowing just tests whether it has a parent. changeStateInitializeSdk
 * only swaps the icon, so it works whether the button is shown or hidden. A click listener
 * receives the button's centre in screen pixels.
 */
package vlive.sdk.game.feature.gui.floating;

import android.app.Activity;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.enumext.StateInitializeSdk;

/**
 * A small button over the game's activity, added to the activity's decor view, so it stays when the game sets its
 * content view again. Its icon shows the SDK's initialisation state.
 */
public class FloatingButton {
    /**
     * The button view's tag, to find it in the decor view.
     */
    public static final String VIEW_TAG = "FloatingButton";
    private final Activity activity;
    private final ImageView imageView;

    public FloatingButton(Activity activity) {
        this.activity = activity;
        imageView = new ImageView(activity);
        imageView.setTag(VIEW_TAG);
        // Both sizes come from dimension resources already converted to pixels; the gravity places
        // the button at the start edge, centred vertically.
        int width = activity.getResources().getDimensionPixelSize(R.dimen.floating_button_width);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.floating_button_height);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Applies the state, then adds the button if it is not showing. Nothing is added to a finishing activity.
     */
    public void showFloatingButton(StateInitializeSdk state) {
        changeStateInitializeSdk(state);
        // The icon is set even when the button is already shown, so a repeat call only updates it;
        // the parent check stops a second addView, which would throw for a view that already has a
        // parent.
        if (isShowing() || activity.isFinishing()) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(imageView);
    }

    public void changeStateInitializeSdk(StateInitializeSdk state) {
        int icon;
        // Any state other than SUCCESS or ERROR shows the loading icon.
        switch (state) {
            case SUCCESS:
                icon = R.drawable.ic_floating_success;
                break;
            case ERROR:
                icon = R.drawable.ic_floating_error;
                break;
            default:
                icon = R.drawable.ic_floating_loadting;
                break;
        }
        imageView.setImageResource(icon);
    }

    public boolean isShowing() {
        return imageView.getParent() != null;
    }

    public void dismiss() {
        // Removing the view from whatever parent holds it lets the same view be added again later.
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) parent.removeView(imageView);
    }

    /**
     * The listener gets the button's centre on screen: first is x, second is y.
     */
    public void setOnClickListenerImageview(Consumer<Pair<Integer, Integer>> listener) {
        imageView.setOnClickListener(view -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Example: a button at screen (0, 500) sized 120 by 161 reports (60, 580); integer
            // division drops the half pixel of an odd size.
            listener.accept(new Pair<>(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2));
        });
    }
}
