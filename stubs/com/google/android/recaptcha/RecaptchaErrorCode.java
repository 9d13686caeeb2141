// Stand-in for com.google.android.recaptcha.RecaptchaErrorCode of the reCAPTCHA Enterprise client (a Google service
// no registry here serves). Only the constants error/ExceptionHandle.java names.
package com.google.android.recaptcha;

public enum RecaptchaErrorCode {
    INVALID_PACKAGE_NAME,
    NETWORK_ERROR,
    INVALID_TIMEOUT,
    INVALID_KEYTYPE,
    INVALID_SITEKEY,
    NO_NETWORK_FOUND
}
