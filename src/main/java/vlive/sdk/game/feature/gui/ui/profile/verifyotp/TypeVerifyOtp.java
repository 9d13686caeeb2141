/*
 * Which contact the OTP screen verifies; its name travels in the fragment arguments.
 */
package vlive.sdk.game.feature.gui.ui.profile.verifyotp;

public enum  TypeVerifyOtp {
    EMAIL, PHONE;
}
