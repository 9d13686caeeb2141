/*
 * Turns failures from Google sign-in, reCAPTCHA, and general network or parsing code into a
 * localized user message. Strings are read through the validationHandle inherited from
 * IValidationHandle. Each method stands alone and returns a String, and callers use the shared,
 * lazily created instance. A known code or exception type gets a specific resource; anything else
 * gets a default text, formatted with the raw code where one exists.
 */
package vlive.sdk.game.error;

import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.recaptcha.RecaptchaException;
import com.google.gson.stream.MalformedJsonException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.exception.TokenEmptyException;
import vlive.sdk.game.exception.TokenInvalidException;

public class ExceptionHandle implements IValidationHandle {
    private static ExceptionHandle instance;

    public static ExceptionHandle getInstance() {
        if (instance == null) instance = new ExceptionHandle();
        return instance;
    }

    private ExceptionHandle() {

    }

    /**
     * One switch covers both Google sign-in status codes and common Play services codes, matched
     * on the ApiException status code. For example, SIGN_IN_CANCELLED gives
     * text_exception_google_12501, and any unlisted code gives the default text with that number
     * filled in.
     */
    public String getErrorExceptionGoogle(ApiException e) {
        // When no handle is available, a fixed English text is returned and no resource lookup is
        // attempted.
        if (validationHandle == null) return "Unknown error....";
        String msg;
        int errorCode = e.getStatusCode();
        switch (errorCode) {
            case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                msg = validationHandle.getString(R.string.text_exception_google_12500);
                break;
            case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                msg = validationHandle.getString(R.string.text_exception_google_12501);
                break;
            case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                msg = validationHandle.getString(R.string.text_exception_google_12502);
                break;
            case CommonStatusCodes.NETWORK_ERROR:
                msg = validationHandle.getString(R.string.text_exception_google_7);
                break;
            case CommonStatusCodes.DEVELOPER_ERROR:
                msg = validationHandle.getString(R.string.text_exception_google_10);
                break;
            case CommonStatusCodes.SERVICE_VERSION_UPDATE_REQUIRED:
                msg = validationHandle.getString(R.string.text_exception_google_2);
                break;
            case CommonStatusCodes.SIGN_IN_REQUIRED:
                msg = validationHandle.getString(R.string.text_exception_google_4);
                break;
            case CommonStatusCodes.INVALID_ACCOUNT:
                msg = validationHandle.getString(R.string.text_exception_google_5);
                break;
            case CommonStatusCodes.CANCELED:
                msg = validationHandle.getString(R.string.text_exception_google_16);
                break;
            default:
                msg = validationHandle.getString(R.string.text_exception_google_default, String.valueOf(errorCode));
                break;
        }
        return msg;
    }

    /**
     * The parameter is cast straight to RecaptchaException, so passing any other Exception type
     * throws ClassCastException.
     */
    public String getErrorExceptionRecaptcha(Exception exception) {
        RecaptchaException e = (RecaptchaException) exception;

        String msg;
        // Switches on the reCAPTCHA error-code enum; any unlisted constant falls to the default
        // text, filled with String.valueOf of that code.
        switch (e.getErrorCode()) {
            case INVALID_PACKAGE_NAME:
                msg = validationHandle.getString(R.string.text_error_recaptcha_invalid_package_name);
                break;
            case NETWORK_ERROR:
                msg = validationHandle.getString(R.string.text_error_recaptcha_no_network);
                break;
            case INVALID_TIMEOUT:
                msg = validationHandle.getString(R.string.text_error_recaptcha_invalid_time);
                break;
            case INVALID_KEYTYPE:
                msg = validationHandle.getString(R.string.text_error_recaptcha_invalid_key_type);
                break;
            case INVALID_SITEKEY:
                msg = validationHandle.getString(R.string.text_error_recaptcha_invalid_key);
                break;
            case NO_NETWORK_FOUND:
                msg = validationHandle.getString(R.string.text_error_recaptcha_no_network_found);
                break;
            default:
                msg = validationHandle.getString(R.string.text_error_recaptcha_default, String.valueOf(e.getErrorCode()));
                break;
        }

        return msg;
    }

    /**
     * Exception types are tested in a fixed order and the first match wins. A subclass matches its
     * listed parent type, and throwable must be non-null. Example: a plain IOException with the
     * message "Connection reset" returns that message, and with a null message it returns
     * text_exception_default.
     */
    public String getErrorExceptionNotification(Throwable throwable) {
        if (validationHandle == null) return "Unknown error....";
        String msg;
        //time out
        if (throwable instanceof SocketTimeoutException) {
            msg = validationHandle.getString(R.string.text_unknown_time_out);
        }
        //no network
        else if (throwable instanceof UnknownHostException) {
            msg = validationHandle.getString(R.string.text_unknown_host_exception);
        }
        //malformed json
        else if (throwable instanceof MalformedJsonException) {
            msg = validationHandle.getString(R.string.text_malformed_json_exception);
        }
        //token
        else if (throwable instanceof TokenEmptyException
                || throwable instanceof TokenInvalidException) {
            msg = validationHandle.getString(R.string.text_token_empty_exception);
        }
        //illegal
        else if (throwable instanceof IllegalStateException) {
            msg = validationHandle.getString(R.string.text_illegal_state_exception);
        } else if (!TextUtils.isEmpty(throwable.getMessage())) {
            msg = throwable.getMessage();
        } else {
            msg = validationHandle.getString(R.string.text_exception_default);
        }
        return msg;
    }
}
