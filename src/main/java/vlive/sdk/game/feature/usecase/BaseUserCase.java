/*
 * Shared base for the use-case singletons: it throttles repeated user actions and turns dd/MM/yyyy
 * input dates into yyyy-MM-dd.
 */
package vlive.sdk.game.feature.usecase;

import android.app.Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

abstract class BaseUserCase implements IValidationHandle, IEnvironmentSdk {
    private static String TAG = "BaseUserCase";
    private static final long CLICK_DELAY = 500;
    /**
     * Static, so one throttle window is shared by every subclass. A fast call in one use case also
     * blocks the others.
     */
    private static long lastClickTime = 0;


    protected final Application application = ActivityRetriever.getInstance().getApplication();

    protected boolean isFastAction() {

        LogExt.logI(TAG, "User Action");
        final long clickTime = System.currentTimeMillis();
        // Rejected calls leave lastClickTime unchanged. Calls at 1000, 1300 and 1600 ms give
        // false, true, false, because 1600 − 1000 = 600 ≥ 500.
        if (clickTime - lastClickTime < CLICK_DELAY) {
            return true;
        }
        lastClickTime = clickTime;
        return false;
    }

    /**
     * Example: "25/12/1990" becomes "1990-12-25". Text that fails to parse yields null.
     */
    protected String convertTypeDate(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

        try {
            Date date = inputFormat.parse(dateString);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }


}
