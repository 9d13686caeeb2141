/*
 * Checks user input for sign-up and login forms and builds localized greeting and error strings.
 * Each validator returns the message of the first rule that fails. Most test emptiness, then
 * length, then a pattern. Strings are read from resources through the context that
 * ActivityRetriever supplies, fetched again on every call, so they follow whichever context and
 * locale are current at that moment.
 */
package vlive.sdk.game.error;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

import vlive.sdk.game.R;
import vlive.sdk.game.utils.ActivityRetriever;

//return null if success
public class ValidationHandle {
    private static final String TAG = "Validation";
    private static ValidationHandle instance;

    public static ValidationHandle getInstance() {
        if (instance == null) instance = new ValidationHandle();
        return instance;
    }

    private Context getContext() {
        return ActivityRetriever.getInstance().getContextLocal();
    }

    public String userNameValidation(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return getString(R.string.text_validation_user_name_empty);
        }
        // The length check runs before the pattern so that short names get the specific message.
        // The pattern needs 6 to 31 characters: a lowercase letter first, then lowercase letters,
        // digits or underscores. So "abc" fails here, and "Abcdef" fails the format check.
        if (userName.length() < 6) {
            return getString(R.string.text_validation_user_name_too_short);
        }
        if (!userName.matches("^[a-z][a-z0-9_]{5,30}$")) {
            return getString(R.string.text_validation_user_name_wrong_format);
        }
        return null;
    }

    public String passwordValidation(String password) {
        if (TextUtils.isEmpty(password)) {
            return getString(R.string.text_validation_password_empty);
        }
        if (password.length() < 6) {
            return getString(R.string.text_validation_password_too_short);
        }
        // Only length is tested here: any 6 to 30 characters other than line terminators pass, so
        // a 31-character password gets the wrong-format message.
        if (!password.matches("^.{6,30}$")) {
            return getString(R.string.text_validation_password_wrong_format);
        }
        return null;
    }

    public String emailOrPhoneValidation(String emailOrPhone) {
        // Computed before the empty check, so a null input throws from matches instead of
        // returning the empty message. An empty string is not a number and reaches the empty check
        // normally.
        boolean isPhone = isNumber(emailOrPhone);
        if (TextUtils.isEmpty(emailOrPhone)) {
            return getString(R.string.text_validation_email_or_phone_empty);
        }
        // Input made only of digits is treated as a Vietnamese mobile number: a 0, 84 or +84
        // prefix, then 3, 5, 7, 8 or 9, then eight digits, as in "0912345678". Input such as
        // "+84912345678" is not all digits, so it goes to the email check instead and fails there.
        if (isPhone
                && !emailOrPhone.matches("^(0|\\+84|84)[35789][0-9]{8}$")) {
            return getString(R.string.text_validation_phone_wrong_format);
        }

        if (!isPhone) {
            //email
            if (!emailOrPhone.matches("^[\\w-]+(\\.[\\w-]+)*@([a-z0-9-]+(\\.[a-z0-9-]+)*?\\.[a-z]{2,6}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$")) {
                return getString(R.string.text_validation_email_wrong_format);
            }
        }
        return null;
    }

    public boolean isNumber(String text) {
        // True only for a non-empty run of digits; a null input throws.
        return text.matches("\\d+");
    }

    public String getString(int id) {
        return getContext().getString(id);
    }

    public String getString(int id, String msg) {
        return getContext().getString(id, msg);
    }

    public String getString(int id, String msg1, String msg2) {
        return getContext().getString(id, msg1, msg2);
    }

    public String getAgreeTerms() {
        return getString(R.string.text_validation_agree_terms);
    }

    public String loginSuccess(String name) {
        return getString(R.string.text_say_hi, name);
    }

    public String loginSuccessAgain(String name) {
        return getString(R.string.text_say_hi_again, name);
    }

    /**
     * errorCode is treated as a string resource id, not a server code. Precedence is a non-empty
     * errorMsg first, then that resource, then the default text.
     */
    public String getError(String errorMsg, Integer errorCode) {
        String msg = getContext().getString(R.string.text_error_code_default);
        if (TextUtils.isEmpty(errorMsg)) {
            if (errorCode != null) {
                msg = getString(errorCode);
            }
        } else {
            msg = errorMsg;
        }
        return msg;
    }

    public String otpValidation(String otp) {
        // Digits are checked before length, so "12a" reports wrong format and "123" reports too
        // short; six or more digits pass. An empty string gets the wrong-format message.
        if (!isNumber(otp)) {
            return getString(R.string.text_validation_otp_wrong_format);
        }
        if (otp.length() < 6) {
            return getString(R.string.text_validation_otp_length_min);
        }
        return null;
    }

    public String emailValidation(String email) {
        if (TextUtils.isEmpty(email)) {
            return getString(R.string.text_validation_email_empty);
        }

            //email
            if (!email.matches("^[\\w-]+(\\.[\\w-]+)*@([a-z0-9-]+(\\.[a-z0-9-]+)*?\\.[a-z]{2,6}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$")) {
                return getString(R.string.text_validation_email_wrong_format);
            }

        return null;
    }

    public String phoneValidation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return getString(R.string.text_validation_phone_empty);
        }

        // This uses the same mobile pattern as emailOrPhoneValidation, but with no digits-only
        // gate, so "+84912345678" passes here.
        if (!phone.matches("^(0|\\+84|84)[35789][0-9]{8}$")) {
            return getString(R.string.text_validation_phone_wrong_format);
        }

        return null;
    }

    public String passportValidation(String passport) {
        // Accepts 9 to 12 digits, or one uppercase letter followed by eight digits, such as
        // "B12345678". A null passport throws.
        if (!Pattern.matches("^[0-9]{9,12}$", passport ) && !Pattern.matches("^[A-Z][0-9]{8}$", passport )) {
            return getString(R.string.text_validation_passport_wrong_format);
        }

        return null;
    }
}
