/*
 * Gson fills the profile fields from the oauth2/me answer, and the getters only read them. The
 * text fields stay null when a key is absent, while the four flags default to false.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * The profile from oauth2/me. The flags are primitives, so their getters never return null (the
 * screens unbox them); a missing key reads as false.
 */
public class UserWrapper {
    @SerializedName("account_name")
    private String accountName;

    @SerializedName("email")
    private String email;

    @SerializedName("email_verified")
    private boolean emailVerified;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("phone_verified")
    private boolean phoneVerified;

    @SerializedName("passport")
    private String passport;

    /**
     * UTC, in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    @SerializedName("birthday")
    private String birthday;

    /**
     * True for a guest or social account, which must be transferred to a user name first.
     */
    @SerializedName("not_account_vtvlive")
    private boolean notAccountVtvLive;

    /**
     * True once the full profile has been filled in.
     */
    @SerializedName("user_updated_info")
    private boolean userUpdatedInfo;

    public String getAccountName() {
        return accountName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Autoboxes the primitive: an answer without email_verified gives Boolean.FALSE, never null.
     */
    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public String getMobile() {
        return mobile;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }

    public String getPassport() {
        return passport;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Also false when the key is absent, so an answer without it counts as a regular account.
     */
    public boolean isNotAccountVtvLive() {
        return notAccountVtvLive;
    }

    /**
     * False when the key is absent, the same as a profile not yet filled in.
     */
    public boolean isUserUpdatedInfo() {
        return userUpdatedInfo;
    }
}
