// Stand-in for com.google.android.recaptcha.RecaptchaAction of the reCAPTCHA Enterprise client (a Google service no
// registry here serves): the user action a token is asked for.
package com.google.android.recaptcha;

public final class RecaptchaAction {
    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public static RecaptchaAction custom(String customAction) {
        return new RecaptchaAction(customAction);
    }

    public String getAction() {
        return action;
    }
}
