// Stand-in for com.google.android.recaptcha.RecaptchaException of the reCAPTCHA Enterprise client (a Google service
// no registry here serves): the failure of a client call, with its error code.
package com.google.android.recaptcha;

public class RecaptchaException extends Exception {
    private final RecaptchaErrorCode errorCode;

    public RecaptchaException(RecaptchaErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public RecaptchaErrorCode getErrorCode() {
        return errorCode;
    }
}
