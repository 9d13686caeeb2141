/*
 * Gets a reCAPTCHA token for a named action and hands it to a callback. verifyRecaptcha reads the
 * Application from ActivityRetriever and the site key from the AppInfo held by AppInfoFactory. It
 * then fetches a task client for that key and runs the custom action on it. Each of the two
 * asynchronous steps sends a failure to onFailure, which logs it and reports an empty token.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.text.TextUtils;

import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaException;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

/**
 * Asks the reCAPTCHA client for a token for one user action, with the site key of the app config.
 */
public class RecaptchaExtAdapter {
    private static final String TAG = "RecaptchaExtAdapter";

    /**
     * Always calls back once: with the token, or with "" when there is no application or site key or the client
     * fails (the error is only logged; the callers decide what an empty token means).
     */
    public static void verifyRecaptcha(String action, Consumer<String> onToken) {
        Application application = ActivityRetriever.getInstance().getApplication();
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        // A missing config counts as having no site key, so it takes the same empty-token path as
        // an empty key.
        String siteKey = appInfo != null ? appInfo.siteKey : null;
        if (application == null || TextUtils.isEmpty(siteKey)) {
            LogExt.logE(TAG, "No application or site key");
            onToken.accept("");
            return;
        }
        // Two chained tasks run here: the client fetch, then executeTask on that client. A null
        // token is passed on as an empty string, so the callback never gets null.
        Recaptcha.fetchTaskClient(application, siteKey)
                .addOnSuccessListener(client -> client.executeTask(RecaptchaAction.custom(action))
                        .addOnSuccessListener(token -> onToken.accept(token != null ? token : ""))
                        .addOnFailureListener(e -> onFailure(e, onToken)))
                .addOnFailureListener(e -> onFailure(e, onToken));
    }

    private static void onFailure(Exception e, Consumer<String> onToken) {
        // Errors from the reCAPTCHA library get their message through ExceptionHandle; any other
        // exception logs its own message.
        String message = e instanceof RecaptchaException
                ? ExceptionHandle.getInstance().getErrorExceptionRecaptcha(e)
                : e.getMessage();
        LogExt.logE(TAG, message);
        onToken.accept("");
    }
}
