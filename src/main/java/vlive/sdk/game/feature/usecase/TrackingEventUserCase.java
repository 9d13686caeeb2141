/*
 * Keeps the current server and character in one static AccountServerInfo and builds VLive tracking
 * payloads from it. The selection and creation methods write that record and send an event in the
 * same call. setInfoAccountServer writes all six fields without sending anything. Events read
 * whatever is stored, so fields not yet set are sent as they stand, and selecting the server
 * before the character fills both halves of later payloads.
 */
package vlive.sdk.game.feature.usecase;

import com.google.gson.JsonObject;

import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.model.AccountServerInfo;

public class TrackingEventUserCase {
    private static final String TAG = "TrackingEventUserCase";
    private static TrackingEventUserCase instance;

    /**
     * Static and replaced as a whole by clearAccountServerInfo, so a reference taken earlier from
     * getAccountServerInfo keeps the old data.
     */
    private static AccountServerInfo accountServerInfo = new AccountServerInfo();

    public AccountServerInfo getAccountServerInfo() {
        return accountServerInfo;
    }

    public void clearAccountServerInfo() {
        accountServerInfo = new AccountServerInfo();
    }

    private TrackingEventUserCase() {

    }

    public static TrackingEventUserCase getInstance() {
        if (instance == null) {
            instance = new TrackingEventUserCase();
        }
        return instance;
    }


    /**
     * Only "af_enter_gameplay" is handled specially: the passed JSON is ignored and a payload is
     * built from the stored account info. Every other name is forwarded with its JSON unchanged.
     */
    public void trackingEvenVLiveUser(String eventName, JsonObject jsonObject) {
        switch (eventName) {
            case "af_enter_gameplay":
                trackingGameEnter();
                break;
            default:
                TrackingFactory.getInstance().trackingVLive(eventName, jsonObject);
                break;
        }
    }

    private void trackingGameEnter() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("server_id", accountServerInfo.getServerId());
        jsonObject.addProperty("server_name", accountServerInfo.getServerName());
        jsonObject.addProperty("character_id", accountServerInfo.getCharacterId());
        jsonObject.addProperty("character_name", accountServerInfo.getCharacterName());
        TrackingFactory.getInstance().trackingVLive("af_enter_gameplay", jsonObject);
    }

    /**
     * The payload carries only the stored server id. The event also goes to the generic tracker
     * without any payload.
     */
    public void trackingCharacterCreationStart() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("server_id", accountServerInfo.getServerId());
        TrackingFactory.getInstance().trackingVLive("af_character_creation_started", jsonObject);
        TrackingFactory.getInstance().trackingEvent("af_character_creation_started");
    }

    /**
     * Stores the character before building the payload, so the event carries the new id and name
     * together with the stored server.
     */
    public void trackingCharacterCreationComplete(String characterId, String characterName) {
        accountServerInfo.setCharacterId(characterId);
        accountServerInfo.setCharacterName(characterName);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("server_id", accountServerInfo.getServerId());
        jsonObject.addProperty("server_name", accountServerInfo.getServerName());
        jsonObject.addProperty("character_id", accountServerInfo.getCharacterId());
        jsonObject.addProperty("character_name", accountServerInfo.getCharacterName());

        TrackingFactory.getInstance().trackingVLive("af_character_creation_complete", jsonObject);
        TrackingFactory.getInstance().trackingEvent("af_character_creation_complete");
    }

    public void trackingCharacterSelected(String characterId, String characterName) {
        accountServerInfo.setCharacterId(characterId);
        accountServerInfo.setCharacterName(characterName);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("server_id", accountServerInfo.getServerId());
        jsonObject.addProperty("server_name", accountServerInfo.getServerName());
        jsonObject.addProperty("character_id", accountServerInfo.getCharacterId());
        jsonObject.addProperty("character_name", accountServerInfo.getCharacterName());

        TrackingFactory.getInstance().trackingVLive("af_character_selected", jsonObject);
        TrackingFactory.getInstance().trackingEvent("af_character_selected");
    }

    /**
     * Unlike the character methods, this sends only to VLive and not to the generic tracker.
     */
    public void trackingServerSelected(String serverName, String serverId) {
        accountServerInfo.setServerId(serverId);
        accountServerInfo.setServerName(serverName);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("server_id", accountServerInfo.getServerId());
        jsonObject.addProperty("server_name", accountServerInfo.getServerName());

        TrackingFactory.getInstance().trackingVLive("af_server_select", jsonObject);
    }


    /**
     * Overwrites all six fields, null values included, and sends no event.
     */
    public void setInfoAccountServer(String characterName, String characterId, String characterLevel, String serverName, String serverId, String vipLevel) {
        accountServerInfo.setCharacterId(characterId);
        accountServerInfo.setCharacterName(characterName);
        accountServerInfo.setCharacterLevel(characterLevel);
        accountServerInfo.setServerId(serverId);
        accountServerInfo.setServerName(serverName);
        accountServerInfo.setVipLevel(vipLevel);
    }

}
