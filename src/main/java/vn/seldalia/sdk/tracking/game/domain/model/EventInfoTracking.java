/*
 * A mutable event record, built through setters, turned into JSON by Gson under snake_case keys,
 * and read back the same way. Only eventId and sessionId can be read back in code. Identity rests
 * on eventId alone, so sets and lists find a parsed copy by that id.
 */
package vn.seldalia.sdk.tracking.game.domain.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One tracking event, as queued, saved to the cache file and uploaded. Two objects are equal when
 * their eventId is, so an event parsed back from the file matches the one sent.
 */
public class EventInfoTracking {
    /**
     * A primitive long, so an unset time serialises as 0 rather than being left out.
     */
    @SerializedName("event_time")
    private long eventTime;
    @SerializedName("event_time_zone")
    private String eventTimeZone;
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("device_carrier")
    private String deviceCarrier;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("event_type")
    private String eventType;
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("event_name")
    private String eventName;
    @SerializedName("event_source")
    private String eventSource;
    /**
     * Kept as a Gson JsonObject, so the caller's value is written out as nested JSON, not as a
     * string.
     */
    @SerializedName("event_value")
    private JsonObject eventValue;
    @SerializedName("conversion_type")
    private String conversionType;
    @SerializedName("appsflyer_id")
    private String appsflyerId;
    @SerializedName("idfa")
    private String idfa;
    @SerializedName("idfv")
    private String idfv;
    @SerializedName("ad_id")
    private String adId;
    @SerializedName("firebase_id")
    private String firebaseId;
    @SerializedName("google_id_analytics")
    private String googleIdAnalytics;
    @SerializedName("gtm_id")
    private String gtmId;
    @SerializedName("agency")
    private String agency;
    @SerializedName("media_source")
    private String mediaSource;
    @SerializedName("campaign")
    private String campaign;
    @SerializedName("ad_set")
    private String adSet;
    @SerializedName("ad")
    private String ad;
    /**
     * A boxed Boolean, so it can stay null, and Gson by default then leaves the key out; a
     * primitive would always be written.
     */
    @SerializedName("retargeting")
    private Boolean retargeting;
    /**
     * Nested JSON like eventValue, unlike ConfigRequest's extend_data, which is a string.
     */
    @SerializedName("extend_data")
    private JsonObject extendData;
    @SerializedName("device_connection_type")
    private String deviceConnectionType;

    /**
     * The key of equals and hashCode, so it must be set before the event is put into a set or map.
     */
    public String getEventId() {
        return eventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTimeZone(String eventTimeZone) {
        this.eventTimeZone = eventTimeZone;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Changing the id of an event already in a HashSet or HashMap changes its hash, so lookups
     * stop finding it.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    /**
     * Stores the reference it is given, so later changes to the caller's JsonObject show up in
     * this event.
     */
    public void setEventValue(JsonObject eventValue) {
        this.eventValue = eventValue;
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public void setGoogleIdAnalytics(String googleIdAnalytics) {
        this.googleIdAnalytics = googleIdAnalytics;
    }

    public void setGtmId(String gtmId) {
        this.gtmId = gtmId;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    /**
     * Null is allowed and leaves the key out of the JSON.
     */
    public void setRetargeting(Boolean retargeting) {
        this.retargeting = retargeting;
    }

    public void setExtendData(JsonObject extendData) {
        this.extendData = extendData;
    }

    public void setDeviceConnectionType(String deviceConnectionType) {
        this.deviceConnectionType = deviceConnectionType;
    }

    @Override
    public boolean equals(Object o) {
        // A quick path for the same object; otherwise any EventInfoTracking, including a subclass,
        // is compared by eventId.
        if (this == o) return true;
        if (!(o instanceof EventInfoTracking)) return false;
        // Objects.equals makes two null ids equal, so two new events with no id yet count as the
        // same in a set.
        return Objects.equals(eventId, ((EventInfoTracking) o).eventId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id gives 0, so events without an id share one hash bucket.
        return Objects.hashCode(eventId);
    }
}
