/*
 * Mutable holder for a notification's trackId, eTime and senderTrackId. The constructor sets all
 * three without checks, and each can be replaced through its setter.
 */
package vlive.sdk.game.model;

public class TrackingNotificationInfo {
    private String trackId;
    /**
     * Primitive long, so unlike the two id strings it can never be null.
     */
    private long eTime;
    private String senderTrackId;

    public TrackingNotificationInfo(String trackId, long eTime, String senderTrackId){
        this.trackId = trackId;
        this.eTime = eTime;
        this.senderTrackId = senderTrackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public long getETime() {
        return eTime;
    }

    public void setETime(long eTime) {
        this.eTime = eTime;
    }

    public String getSenderTrackId() {
        return senderTrackId;
    }

    public void setSenderTrackId(String senderTrackId) {
        this.senderTrackId = senderTrackId;
    }
}
