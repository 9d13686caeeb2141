/*
 * Immutable pairing of a UserInfo with a refresh flag; both are fixed at construction and exposed
 * only through getters.
 */
package vlive.sdk.game.model;

public class CheckLoginState {
    private final boolean isRefresh;
    private final UserInfo userInfo;

    public CheckLoginState(boolean isRefresh, UserInfo userInfo) {
        this.isRefresh = isRefresh;
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isRefresh() {
        return isRefresh;
    }
}
