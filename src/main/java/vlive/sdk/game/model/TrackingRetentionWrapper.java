/*
 * Gson fills the single event_name field; an answer without it leaves the name null.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the retention call: the name of the retention event to send, e.g. "af_retention_d1".
 */
public class TrackingRetentionWrapper {
    @SerializedName("event_name")
    private String eventName;

    public String getEventName() {
        return eventName;
    }
}
