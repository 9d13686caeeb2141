/*
 * Maps an HTTP status code to a localized message. Codes 404, 502, 503 and 504 have their own
 * string resources, and any other code is inserted into a default text. Strings come through the
 * validationHandle inherited from IValidationHandle, which must be set before the first call,
 * since it is used without a check.
 */
package vlive.sdk.game.error;

import java.net.HttpURLConnection;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IValidationHandle;

public class StatusCodeHandle implements IValidationHandle {
    private static StatusCodeHandle instance;

    public static StatusCodeHandle getInstance() {
        if (instance == null) instance = new StatusCodeHandle();
        return instance;
    }

    private StatusCodeHandle() {
    }

    public String getStatusCodeNotification(int statusCode) {
        String msg;
        Integer idMsg = getResIdStatusCode(statusCode);
        if (idMsg != null) {
            msg = validationHandle.getString(idMsg);
        } else {
            msg = validationHandle.getString(R.string.text_status_code_default, String.valueOf(statusCode));
        }
        return msg;
    }

    /**
     * Returns null for codes that have no resource. For example, 500 gives null, so the caller
     * formats the default text with "500".
     */
    private Integer getResIdStatusCode(int statusCode) {
        Integer res;
        switch (statusCode) {
            case HttpURLConnection.HTTP_BAD_GATEWAY:
                res = R.string.text_status_code_502;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                res = R.string.text_status_code_404;
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                res = R.string.text_status_code_503;
                break;
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                res = R.string.text_status_code_504;
                break;
            default:
                res = null;
        }
        return res;
    }
}
