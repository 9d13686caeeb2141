/*
 * Gson fills the single key field; it is null when the answer has no key, and the getter only
 * reads it.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the forgot-password verify-otp step: the key the update-password step sends back.
 */
public class VerifyForgotPasswordWrapper {
    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}
