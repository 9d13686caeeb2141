/*
 * Shows dialogs on the current navigation activity and keeps each one in listDialog as a
 * DialogState, a dialog paired with a tag, so callers can test, find and drop them by tag or
 * instance. showLoading puts up one non-cancelable loading dialog whose timer calls hideLoading
 * after 30 seconds. showDialogAction builds an action dialog from a DialogType on the UI thread.
 * configurationChanged prunes entries no longer on screen and resizes the rest.
 */
package vlive.sdk.game.feature.gui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.utils.ActivityRetriever;

public class DialogExt implements IValidationHandle {
    private static final String TAG = "DialogExt";
    private static final String TAG_DIALOG_LOADING = "TAG_DIALOG_LOADING";
    /**
     * Created lazily by getInstance; every caller shares this instance and its dialog list.
     */
    private static DialogExt instance;
    private final ArrayList<DialogState> listDialog = new ArrayList<>();
    /**
     * Read once when the instance is built, so ActivityRetriever must already hold the application
     * by the first getInstance call.
     */
    private final Application application = ActivityRetriever.getInstance().getApplication();
    /**
     * Non-null only from showLoading until the timer fires or hideLoading or a later showLoading
     * cancels it.
     */
    private CountDownTimer countDownTimerDialogLoading;

    /**
     * Milliseconds, so the loading dialog hides itself after 30 seconds.
     */
    private final long TIME_AUTO_HIDE_LOADING = 30000;

    public static DialogExt getInstance() {
        if (instance == null) {
            instance = new DialogExt();
        }
        return instance;
    }

    /**
     * Unlike showDialogAction, this does not post to the UI thread; the dialog and timer are built
     * on the caller's thread.
     */
    public void showLoading() {
        final Activity activity = ActivityRetriever.getInstance().getNavigationActivity();

        // The tag lookup is what keeps to one loading dialog at a time; a dialog already shown
        // keeps its auto-hide timer.
        if (activity == null || activity.isFinishing() || isLoadingDialogShown()) {
            return;
        }

        // A timer can outlive its entry if removeAllDialog, removeDialogByTag or
        // configurationChanged dropped it; cancelling keeps that old timer from hiding the new
        // dialog early.
        if (countDownTimerDialogLoading != null) {
            countDownTimerDialogLoading.cancel();
            countDownTimerDialogLoading = null;
        }

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Registered before show so isLoadingDialogShown sees it at once.
        listDialog.add(new DialogState(dialog, TAG_DIALOG_LOADING));
        dialog.show();

        // hide the loading dialog automatically once the timeout elapses
        countDownTimerDialogLoading = new CountDownTimer(TIME_AUTO_HIDE_LOADING, Constant.TIME_COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        }.start();
    }

    /**
     * Stops the timer first, so calling this with no loading dialog tracked still ends any pending
     * auto-hide.
     */
    public void hideLoading() {
        if (countDownTimerDialogLoading != null) {
            countDownTimerDialogLoading.cancel();
            countDownTimerDialogLoading = null;
        }

        if (!isLoadingDialogShown()) {
            return;
        }
        DialogState loadingDialogState = findDialogByTag(TAG_DIALOG_LOADING);
        if(loadingDialogState == null){
            return;
        }
        // A failing dismiss is printed and swallowed so the entry is still removed below.
        try {
            if (loadingDialogState.getDialog().getWindow() != null) {
                loadingDialogState.getDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeDialogByTag(TAG_DIALOG_LOADING);
    }

    /**
     * The activity is checked on the calling thread; the dialog is built, wired and shown inside
     * runOnUiThread.
     */
    public void showDialogAction(String message, DialogType dialogType, Runnable actionOk, Runnable actionCancel) {
        Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(dialogType.isCancelable());

            LayoutDialogBindingExt layoutDialogBinding = new LayoutDialogBindingExt(R.layout.layout_dialog);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutDialogBinding.setRootView(inflater.inflate(R.layout.layout_dialog, null));
            dialog.setContentView(layoutDialogBinding.getRootView());
            setLayoutDialog(dialog);

            if (!TextUtils.isEmpty(message)) {
                layoutDialogBinding.contentDialog.setText(message);
            }

            // Each optional part is hidden when its DialogType resource is null; otherwise
            // validationHandle turns the ID into text.
            if (dialogType.getTitleMessage() == null) {
                layoutDialogBinding.titleDialog.setVisibility(View.GONE);
            } else {
                layoutDialogBinding.titleDialog.setText(validationHandle.getString(dialogType.getTitleMessage()));
                layoutDialogBinding.titleDialog.setVisibility(View.VISIBLE);
            }

            if (dialogType.getTextActionOk() == null) {
                layoutDialogBinding.btnOk.setVisibility(View.GONE);
            } else {
                layoutDialogBinding.btnOk.setText(validationHandle.getString(dialogType.getTextActionOk()));
                layoutDialogBinding.btnOk.setBackground(getBackground(dialogType.getBackgroundActionOk()));
                layoutDialogBinding.btnOk.setVisibility(View.VISIBLE);
            }

            // Example: NORMAL_ONE_ACTION_DIALOG has no cancel text, so only OK shows;
            // NORMAL_TWO_ACTION_DIALOG shows cancel, but its null background ID gives the button
            // no drawable.
            if (dialogType.getTextActionCancel() == null) {
                layoutDialogBinding.btnCancel.setVisibility(View.GONE);
            } else {
                layoutDialogBinding.btnCancel.setText(validationHandle.getString(dialogType.getTextActionCancel()));
                layoutDialogBinding.btnCancel.setVisibility(View.VISIBLE);
                layoutDialogBinding.btnCancel.setBackground(getBackground(dialogType.getBackgroundActionCancel()));
            }

            // The callback runs before the dialog is untracked and dismissed, so during it the
            // dialog still counts in hasDialogShowing and the tag lookups.
            layoutDialogBinding.btnOk.setOnClickListener(v -> {
                if (actionOk != null) actionOk.run();
                removeDialog(dialog);
                dialog.dismiss();
            });


            layoutDialogBinding.btnCancel.setOnClickListener(v -> {
                if (actionCancel != null) actionCancel.run();
                removeDialog(dialog);
                dialog.dismiss();
            });


            // When the dialog is cancelled rather than closed by a button, it is only untracked
            // and dismissed; actionCancel is not run.
            dialog.setOnCancelListener(dialogInterface -> {
                removeDialog(dialog);
                dialog.dismiss();
            });

            listDialog.add(new DialogState(dialog, dialogType.getTag()));

            dialog.show();
        });
    }

    /**
     * Sizes the window to the screen width minus the padding on both sides, with height wrapping
     * content; without a window it leaves size and background unchanged.
     */
    private void setLayoutDialog(Dialog dialog) {
        int paddingDialog = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.padding_dialog);
        DisplayMetrics displayMetrics = dialog.getContext().getResources().getDisplayMetrics();
        // The padding is already in pixels. Example: widthPixels 1080, padding 32 px gives 1016.
        int width = displayMetrics.widthPixels - 2 * paddingDialog;

        Window window = dialog.getWindow();
        if (window == null) return;
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    private boolean isLoadingDialogShown() {
        return hasDialogByTag(TAG_DIALOG_LOADING);
    }

    private Drawable getBackground(Integer resId) {
        if (resId == null) {
            return null;
        }
        return ContextCompat.getDrawable(application, resId);
    }


    public boolean hasDialogShowing() {
        for (DialogState dialogState : listDialog) {
            if (dialogState.getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only showing dialogs are dismissed, but every entry is dropped; a running loading timer
     * later finds no entry in hideLoading and just stops.
     */
    public void removeAllDialog() {
        for (DialogState dialogState : listDialog) {
            if (dialogState.getDialog().isShowing()) {
                dialogState.getDialog().dismiss();
            }
        }
        listDialog.clear();
    }

    /**
     * Matches by instance and only untracks; it does not dismiss.
     */
    public void removeDialog(Dialog dialog) {
        listDialog.removeIf(dialogState -> dialog == dialogState.getDialog());
    }

    /**
     * Drops every entry with this tag without dismissing them; tag must not be null since equals
     * is called on it.
     */
    public void removeDialogByTag(String tag) {
        listDialog.removeIf(dialogState -> tag.equals(dialogState.getTag()));
    }

    private DialogState findDialogByTag(String tag) {
        for (DialogState dialogState : listDialog) {
            if (tag.equals(dialogState.getTag())) {
                return dialogState;
            }
        }
        return null;
    }

    public boolean hasDialogByTag(String tag) {
        for (DialogState dialogState : listDialog) {
            if (tag.equals(dialogState.getTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes alter what is tracked.
     */
    public List<DialogState> getListDialog() {
        return listDialog;
    }

    /**
     * A dialog not showing, without a window, or with a detached decor view is untracked through
     * the iterator without being dismissed.
     */
    public void configurationChanged() {
        Iterator<DialogState> iterator = listDialog.iterator();
        while (iterator.hasNext()) {
            DialogState dialogState = iterator.next();
            Dialog dialog = dialogState.getDialog();
            if (!dialog.isShowing()) {
                iterator.remove();
                continue;
            }

            Window window = dialog.getWindow();
            if (window == null) {
                iterator.remove();
                continue;
            }

            View decorView = window.getDecorView();
            if (!decorView.isAttachedToWindow()) {
                iterator.remove();
                continue;
            }

            // Survivors take full width, replacing the padded width setLayoutDialog set.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

}
