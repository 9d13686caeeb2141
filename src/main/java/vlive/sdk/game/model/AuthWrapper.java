/*
 * Gson fills the three tokens from the snake_case keys of the token answer. The getters only read
 * them, and any key the answer lacks stays null.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens of one login or refresh (oauth2/token). The id token is a JWT whose payload carries the
 * user (see UserInfo).
 */
public class AuthWrapper {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("id_token")
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
