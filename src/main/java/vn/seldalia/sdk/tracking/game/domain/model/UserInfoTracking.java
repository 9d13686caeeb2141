/*
 * Holds the user id, name and token that go into events; every getter goes through
 * TextUtils.isEmpty, so a field that is null or empty comes back as an empty string and callers
 * never receive null from these getters.
 */
package vn.seldalia.sdk.tracking.game.domain.model;

import android.text.TextUtils;

/**
 * The logged-in user copied into each event. The empty object (no user) gives "" everywhere.
 */
public class UserInfoTracking {
    private String accessToken;
    private String userId;
    private String userName;

    public UserInfoTracking() {
    }

    public UserInfoTracking(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getAccessToken() {
        return TextUtils.isEmpty(accessToken) ? "" : accessToken;
    }

    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }
}
