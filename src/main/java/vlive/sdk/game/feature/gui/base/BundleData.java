/*
 * Builds argument bundles for the OTP verification screen. The TypeVerifyOtp enum name is stored
 * under KEY_TYPE_OTP, and the phone number or email goes under its own key. A reader can turn the
 * stored name back into the constant with valueOf. The static getters wrap Bundle lookups, and
 * getInt returns the given default when the key is absent.
 */
package vlive.sdk.game.feature.gui.base;

import android.os.Bundle;

import vlive.sdk.game.feature.gui.ui.profile.verifyotp.TypeVerifyOtp;

public class BundleData {
    public static final String KEY_TYPE_OTP = "KEY_TYPE_OTP";
    public static final String PHONE = "PHONE";
    public static final String EMAIL = "EMAIL";

    public static Bundle createVerifyOtpPhone(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_OTP, TypeVerifyOtp.PHONE.name());
        bundle.putString(PHONE, phone);
        return bundle;
    }

    public static Bundle createVerifyOtpEmail(String email) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_OTP, TypeVerifyOtp.EMAIL.name());
        bundle.putString(EMAIL, email);
        return bundle;
    }

    public static String getString(Bundle bundle, String key) {
        return bundle.getString(key);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }
}
