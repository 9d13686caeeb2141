/*
 * Input fields an inline error can be attached to, plus None for no field.
 */
package vlive.sdk.game.enumext;

public enum TypeTextError {
    UserName,
    Password,
    RePassword,
    Otp,
    None
}
