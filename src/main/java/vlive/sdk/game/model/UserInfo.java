/*
 * Gson fills the id and name from the token payload's snake_case keys. A missing user_id reads as
 * 0, since the field is a primitive long.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user an id token belongs to, read from the token's payload. It is also what the host gets in
 * AuthenticationListener.onLoginSuccessful.
 */
public class UserInfo {
    @SerializedName("user_id")
    private long userId;

    @SerializedName("user_name")
    private String userName;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
