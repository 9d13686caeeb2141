/*
 * Maps numeric server error codes to user-facing text and a display style, wraps both in an
 * ErrorResource and hands that to a Consumer. The lazily created singleton has no state of its
 * own. Strings come through the validationHandle inherited from IValidationHandle, translations
 * through TranslationsUseCase, and the locale through LocaleHelper. Two private switch tables
 * drive the result: one maps a code to a string resource, the other maps a code to a display
 * style.
 */
package vlive.sdk.game.error;

import android.text.TextUtils;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.enumext.TypeShowError;
import vlive.sdk.game.feature.usecase.TranslationsUseCase;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.LogExt;

public class ErrorCodeHandle implements IValidationHandle {
    private static final String TAG = "ErrorCodeHandle";
    /**
     * None of these public constants has a case in either lookup table below, so each gets the
     * dialog style and the generic text that carries the code.
     */
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_86 = 86;
    public static final int ERROR_CODE_98 = 98;
    public static final int ERROR_CODE_85 = 85;
    public static final int ERROR_CODE_1008 = -1008;
    /**
     * Created on the first getInstance call; the object has no fields, so every instance behaves
     * the same.
     */
    private static ErrorCodeHandle instance;

    public static ErrorCodeHandle getInstance() {
        if (instance == null) instance = new ErrorCodeHandle();
        return instance;
    }

    private ErrorCodeHandle() {
    }

    /**
     * A Vietnamese locale shows the server message as it is. Other locales try a translation first
     * and then fall back to local text for the code. getTypeShowErrorCode decides whether it shows
     * inline or as a one-button dialog. errorCode must be non-null, because it is unboxed to int.
     */
    public void getErrorCodeNotification(Integer errorCode, String msg, Consumer<ErrorResource> consumer) {
        // msg may be null or empty here; it is logged only when it has content.
        if (!TextUtils.isEmpty(msg)) LogExt.logI(TAG, msg);
        // The locale id is compared exactly against "vi"; any other id, such as "en", takes the
        // translation path below.
        if (LocaleHelper.getInstance().getLocaleId().equals("vi")) {
            // In this branch the server text is passed on even when it is null or empty; no local
            // fallback applies.
            consumer.accept(new ErrorResource(getTypeShowErrorCode(errorCode), msg));
            return;
        }

        // The result arrives through a callback, so the consumer runs when TranslationsUseCase
        // answers, which may be after this method has returned.
        TranslationsUseCase.getInstance().getMessage(msg, res -> {
            // A reply equal to the original or empty counts as no translation. Because res.equals
            // is called first, the reply must not be null.
            if (res.equals(msg) || TextUtils.isEmpty(res)) {
                // Example: code -46 maps to text_error_code_46. Code 86 has no entry, so the
                // default text is formatted with "86".
                Integer idRes = getErrorCodeResIdNotification(errorCode);
                if (idRes != null) {
                    res = validationHandle.getString(idRes);
                } else {
                    res = validationHandle.getString(R.string.text_error_code_default, String.valueOf(errorCode));
                }
            }
            consumer.accept(new ErrorResource(getTypeShowErrorCode(errorCode), res));
        });
    }

    /**
     * Only these six codes render inline as TextError, and each of them also has its own string in
     * the resource table. Every other code, including those with specific strings, gets a
     * one-button dialog.
     */
    private TypeShowError getTypeShowErrorCode(int errorCode) {
        switch (errorCode) {
            case -41:
            case -42:
            case -211:
            case -641:
            case -1047:
            case -301:
                return TypeShowError.TextError;
            default:
                return TypeShowError.DialogOneAction;
        }
    }

    /**
     * Returns null for unlisted codes so the caller can fall back to the generic text. The table
     * uses negative server codes; for example, -1 maps to text_error_code_1.
     */
    private Integer getErrorCodeResIdNotification(int errorCode) {
        Integer res;
        switch (errorCode) {
            case -46:
                res = R.string.text_error_code_46;
                break;
            case -47:
                res = R.string.text_error_code_47;
                break;
            case -41:
                res = R.string.text_error_code_41;
                break;
            case -42:
                res = R.string.text_error_code_42;
                break;
            //-211, -214, -213
            case -211:
                res = R.string.text_error_code_211;
                break;
            case -214:
                res = R.string.text_error_code_214;
                break;
            case -213:
                res = R.string.text_error_code_213;
                break;
            //-621,-622,-631,-632
            case -621:
                res = R.string.text_error_code_621;
                break;
            case -622:
                res = R.string.text_error_code_622;
                break;
            case -631:
                res = R.string.text_error_code_631;
                break;
            case -632:
                res = R.string.text_error_code_632;
                break;
            //-641,-642
            case -641:
                res = R.string.text_error_code_641;
                break;
            case -642:
                res = R.string.text_error_code_642;
                break;
            //-653,-652
            case -653:
                res = R.string.text_error_code_653;
                break;
            case -652:
                res = R.string.text_error_code_652;
                break;
            case -1047:
                res = R.string.text_error_code_1047;
                break;
            case -1046:
                res = R.string.text_error_code_1046;
                break;
            case -1050:
                res = R.string.text_error_code_1050;
                break;
            case -1049:
                res = R.string.text_error_code_1049;
                break;
            case -1048:
                res = R.string.text_error_code_1048;
                break;
            case -1038:
                res = R.string.text_error_code_1038;
                break;
            case -1037:
                res = R.string.text_error_code_1037;
                break;
            case -1040:
                res = R.string.text_error_code_1040;
                break;
            case -1041:
                res = R.string.text_error_code_1041;
                break;
            case -1042:
                res = R.string.text_error_code_1042;
                break;
            case -1043:
                res = R.string.text_error_code_1043;
                break;
            case -1044:
                res = R.string.text_error_code_1044;
                break;
            case -1039:
                res = R.string.text_error_code_1039;
                break;
            case -614:
                res = R.string.text_error_code_614;
                break;
            case -611:
                res = R.string.text_error_code_611;
                break;
            case -600:
                res = R.string.text_error_code_600;
                break;
            case -301:
                res = R.string.text_error_code_301;
                break;
            case -702:
                res = R.string.text_error_code_702;
                break;
            case -701:
                res = R.string.text_error_code_701;
                break;
            case -50:
                res = R.string.text_error_code_50;
                break;
            case -99:
                res = R.string.text_error_code_99;
                break;
            case -48:
                res = R.string.text_error_code_48;
                break;
            case -53:
                res = R.string.text_error_code_53;
                break;
            case -49:
                res = R.string.text_error_code_49;
                break;
            case -1:
                res = R.string.text_error_code_1;
                break;
            default:
                res = null;
        }
        return res;
    }

}
