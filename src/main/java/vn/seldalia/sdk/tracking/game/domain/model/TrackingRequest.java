/*
 * Gson writes the two public fields under the JSON keys config_request and list_event; the
 * constructor keeps both references exactly as passed, with no copy and no null check.
 */
package vn.seldalia.sdk.tracking.game.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of one upload: the session's config and a chunk of events.
 */
public class TrackingRequest {
    @SerializedName("config_request")
    public ConfigRequest configRequest;
    @SerializedName("list_event")
    public List<EventInfoTracking> listEvent;

    public TrackingRequest(ConfigRequest configRequest, List<EventInfoTracking> listEvent) {
        this.configRequest = configRequest;
        this.listEvent = listEvent;
    }
}
