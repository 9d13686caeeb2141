// Stand-in for com.google.android.recaptcha.RecaptchaTasksClient of the reCAPTCHA Enterprise client (a Google service
// no registry here serves): the client for one site key, answering a token per action.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaTasksClient {
    Task<String> executeTask(RecaptchaAction recaptchaAction);
}
