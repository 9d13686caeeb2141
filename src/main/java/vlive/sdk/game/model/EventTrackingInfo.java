/*
 * Pairs an event name with its JSON properties.
 */
package vlive.sdk.game.model;

import com.google.gson.JsonObject;

public class EventTrackingInfo {
    private String nameEvent ;
    private JsonObject jsonObject;

    public String getNameEvent() {
        return nameEvent;
    }

    public void setNameEvent(String nameEvent) {
        this.nameEvent = nameEvent;
    }

    public JsonObject getJsonObject() {
        // When no object is set, this returns a new empty JsonObject that is not stored, so
        // changes made to it are lost on the next call.
        return jsonObject == null ? new JsonObject() : jsonObject;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
