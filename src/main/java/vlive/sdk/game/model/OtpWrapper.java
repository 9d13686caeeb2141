/*
 * Gson fills the single key field from the JSON; an answer without it leaves the key null.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the forgot-password send-otp step: the key the verify-otp step sends back.
 */
public class OtpWrapper {
    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}
