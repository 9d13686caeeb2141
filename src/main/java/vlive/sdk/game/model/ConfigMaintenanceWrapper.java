/*
 * Gson target for a remote configuration that carries the server time, a maintenance switch and
 * message, which social logins are enabled, a required security level and a list of FCM topics.
 * Plain getters and setters expose each field without checks.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigMaintenanceWrapper {

    @SerializedName("timeServer")
    private String timeServer;

    /**
     * The boolean flags are primitives, so a key missing from the JSON leaves them false:
     * maintenance is off and each social login is disabled.
     */
    @SerializedName("isMaintained")
    private boolean isMaintained;

    @SerializedName("messageMaintain")
    private String messageMaintain;

    @SerializedName("enableGoogleLogin")
    private boolean enableGoogleLogin;

    @SerializedName("enableFacebookLogin")
    private boolean enableFacebookLogin;

    @SerializedName("enableAppleLogin")
    private boolean enableAppleLogin;

    /**
     * Boxed, so it is null when the key is absent, and a caller unboxing getRequireSecurityLevel()
     * to int would then get NullPointerException. The setter takes an int, so it can never set
     * null.
     */
    @SerializedName("requireSecurityLevel")
    private Integer requireSecurityLevel;

    /**
     * Null when the key is absent; the getter returns the list as stored, without copying it.
     */
    @SerializedName("fcmTopics")
    private List<String> fcmTopics;

    public String getTimeServer() {
        return timeServer;
    }

    public void setTimeServer(String timeServer) {
        this.timeServer = timeServer;
    }

    public boolean isMaintained() {
        return isMaintained;
    }

    public void setMaintained(boolean maintained) {
        isMaintained = maintained;
    }

    public String getMessageMaintain() {
        return messageMaintain;
    }

    public void setMessageMaintain(String messageMaintain) {
        this.messageMaintain = messageMaintain;
    }

    public boolean isEnableGoogleLogin() {
        return enableGoogleLogin;
    }

    public void setEnableGoogleLogin(boolean enableGoogleLogin) {
        this.enableGoogleLogin = enableGoogleLogin;
    }

    public boolean isEnableFacebookLogin() {
        return enableFacebookLogin;
    }

    public void setEnableFacebookLogin(boolean enableFacebookLogin) {
        this.enableFacebookLogin = enableFacebookLogin;
    }

    public boolean isEnableAppleLogin() {
        return enableAppleLogin;
    }

    public void setEnableAppleLogin(boolean enableAppleLogin) {
        this.enableAppleLogin = enableAppleLogin;
    }

    public Integer getRequireSecurityLevel() {
        return requireSecurityLevel;
    }

    public void setRequireSecurityLevel(int requireSecurityLevel) {
        this.requireSecurityLevel = requireSecurityLevel;
    }

    public List<String> getFcmTopics() {
        return fcmTopics;
    }

    public void setFcmTopics(List<String> fcmTopics) {
        this.fcmTopics = fcmTopics;
    }
}
