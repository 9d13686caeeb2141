/*
 * Gson target for the "confirmed" key, stored as a primitive. The Boolean setter unboxes its
 * argument, so passing null throws NullPointerException.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmedOtp {
    @SerializedName("confirmed")
    private boolean confirmed;

    public Boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }
}
