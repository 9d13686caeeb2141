/*
 * Callbacks for login, carrying user info and three tokens, and logout.
 */
package vlive.sdk.game.callback;

import vlive.sdk.game.model.UserInfo;

public interface AuthenticationListener {
    void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken);

    void onLogoutSuccessful();
}
