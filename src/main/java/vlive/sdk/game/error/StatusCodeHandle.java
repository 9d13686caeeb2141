package vlive.sdk.game.error;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IValidationHandle;

/**
 * Maps HTTP status codes to user-facing text through validationHandle.
 */
public class StatusCodeHandle implements IValidationHandle {
    private static StatusCodeHandle instance;

    public static StatusCodeHandle getInstance() {
        if (instance == null) instance = new StatusCodeHandle();
        return instance;
    }

    private StatusCodeHandle() {
    }

    /**
     * Mapped codes get their own string. Others use the default text with the number, for example
     * 500 gives the default formatted with "500".
     */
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
     * Returns null for any status code that has no dedicated string.
     */
    private Integer getResIdStatusCode(int statusCode) {
        Integer res;
        switch (statusCode) {
            case 502:
                res = R.string.text_status_code_502;
                break;
            case 404:
                res = R.string.text_status_code_404;
                break;
            case 503:
                res = R.string.text_status_code_503;
                break;
            case 504:
                res = R.string.text_status_code_504;
                break;
            default:
                res = null;
        }
        return res;
    }
}
