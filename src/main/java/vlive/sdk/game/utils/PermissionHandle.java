/*
 * Asks for the notification permission on Android 13 and newer, at most twice while the stored
 * count persists, and keeps that count in SharedPreferencesSdk. Both permission helpers work on
 * the base activity from ActivityRetriever and do nothing when it is missing or finishing.
 */
package vlive.sdk.game.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.feature.gui.help.ToastExt;

public class PermissionHandle implements IValidationHandle {
    private static PermissionHandle instance;
    private final SharedPreferencesSdk shared;

    private PermissionHandle() {
        shared = SharedPreferencesSdk.getInstance();
    }

    public static PermissionHandle getInstance() {
        if (instance == null) instance = new PermissionHandle();
        return instance;
    }

    public void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isPermissionDenied(Manifest.permission.POST_NOTIFICATIONS)) {
                int requestCount = shared.getInteger("PREF_MAX_REQUEST_PERMISSION_NOTIFICATION", 0);
                // The count runs 0, then 1, then 2: each of the first two denied checks asks and
                // increments, and from 2 onward a toast explains the limit instead of asking
                // again.
                if (requestCount >= 2) {
                    ToastExt.showToastBottom(validationHandle.getString(R.string.text_validation_max_request_permission_notification));
                } else {
                    requestPermissions(Manifest.permission.POST_NOTIFICATIONS);
                    requestCount++;
                    shared.saveData("PREF_MAX_REQUEST_PERMISSION_NOTIFICATION", requestCount);
                }
            }
        }
    }

    private void requestPermissions(String permission) {
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null || activity.isFinishing()) return;
        // Request code 1 identifies this request in the activity's permission result callback.
        ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                1);
    }

    private boolean isPermissionDenied(String permission) {
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        // With no usable activity, the permission is reported as not denied, so
        // checkNotificationPermission neither asks nor counts.
        if (activity == null || activity.isFinishing()) return false;
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
    }
}
