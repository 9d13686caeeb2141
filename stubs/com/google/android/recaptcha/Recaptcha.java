// Stand-in for com.google.android.recaptcha.Recaptcha of the reCAPTCHA Enterprise client (a Google service no
// registry here serves). fetchTaskClient gives a client only for a site key RecaptchaStandIn accepts (an empty or
// unknown key fails with INVALID_SITEKEY, as the service would); its token is RecaptchaStandIn.tokenFor(key, action).
// Nothing is sent anywhere.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {

    private Recaptcha() {
    }

    /**
     * application is never read, so INVALID_PACKAGE_NAME and NETWORK_ERROR, which the real client
     * can give, never arise here.
     */
    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, String siteKey) {
        if (!RecaptchaStandIn.isSiteKeyAccepted(siteKey)) {
            return Tasks.forException(new RecaptchaException(RecaptchaErrorCode.INVALID_SITEKEY, "Invalid site key"));
        }
        RecaptchaTasksClient client = action -> Tasks.forResult(RecaptchaStandIn.tokenFor(siteKey, action.getAction()));
        return Tasks.forResult(client);
    }
}
