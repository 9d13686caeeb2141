/*
 * Shows short messages as toasts over whatever activity ActivityRetriever reports as the base
 * activity. Each toast is built from a custom layout and placed at the top of the screen or 100
 * pixels above the bottom. Each public show method does nothing when there is no such activity or
 * it is finishing. If the activity has a lifecycle that has not yet reached RESUMED, the toast
 * waits for the next ON_RESUME through a one-shot observer that removes itself after showing.
 * Activities without a lifecycle get the toast at once.
 */
package vlive.sdk.game.feature.gui.help;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import vlive.sdk.game.R;
import vlive.sdk.game.utils.ActivityRetriever;

public class ToastExt {

    /**
     * Inflates the layout with no parent, writes the message into its txt_toast view, and shows it
     * for the short duration at the top edge with no offset.
     */
    private static void showToastTopAction(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service is missing, the toast is skipped without any error.
        if (inflater == null) return;
        View toastView = inflater.inflate(R.layout.layout_toast, null);
        TextView textView = toastView.findViewById(R.id.txt_toast);
        textView.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }


    public static void showToastTop(String msg) {
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null) return;
        if (activity.isFinishing()) return;
        // Only a LifecycleOwner activity can be checked for RESUMED, so any other activity shows
        // the toast without waiting.
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                showToastTopAction(activity, msg);
            } else {
                // The message is captured now, so a later resume shows this exact text. Several
                // calls made before resuming each add their own observer and each shows its toast.
                lifecycle.addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_RESUME) {
                            showToastTopAction(activity, msg);
                            // Removing the observer inside its own callback makes it fire once.
                            // Without this, every later resume would show the toast again.
                            source.getLifecycle().removeObserver(this);
                        }
                    }
                });
            }
        } else {
            showToastTopAction(activity, msg);
        }
    }

    /**
     * Follows the same flow as showToastTop, but places the toast at the bottom and always uses
     * the short duration.
     */
    public static void showToastBottom(String msg) {
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null) return;
        if (activity.isFinishing()) return;
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                showToastBottomAction(activity, msg, Toast.LENGTH_SHORT);
            } else {
                lifecycle.addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_RESUME) {
                            showToastBottomAction(activity, msg, Toast.LENGTH_SHORT);
                            source.getLifecycle().removeObserver(this);
                        }
                    }
                });
            }
        } else {
            showToastBottomAction(activity, msg, Toast.LENGTH_SHORT);
        }
    }


    /**
     * duration goes straight to Toast.setDuration, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToastBottomDuration(String msg, int duration) {
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null) return;
        if (activity.isFinishing()) return;
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                showToastBottomAction(activity, msg, duration);
            } else {
                lifecycle.addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_RESUME) {
                            showToastBottomAction(activity, msg, duration);
                            source.getLifecycle().removeObserver(this);
                        }
                    }
                });
            }
        } else {
            showToastBottomAction(activity, msg, duration);
        }
    }

    /**
     * Builds the same layout as the top variant, but uses the given duration and BOTTOM gravity,
     * raised 100 pixels from the bottom edge.
     */
    public static void showToastBottomAction(Context context, String msg, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.layout_toast, null);
        TextView textView = toastView.findViewById(R.id.txt_toast);
        textView.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }


}
