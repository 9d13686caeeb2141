/*
 * Gson target for a countdown event: a link, a title, a start time, a banner image, status, close
 * and GMT flags, and a list of version strings. The JSON keys differ from the field names, so
 * renaming a key means changing its SerializedName. getVersions converts the stored strings to
 * numbers on each call.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EventCountDown {

    @SerializedName("linkEvent")
    public String link;

    @SerializedName("titleEvent")
    public String title;

    @SerializedName("timeEvent")
    public String timeStart;

    @SerializedName("imageEvent")
    public String imageBanner;

    @SerializedName("statusEvent")
    public Boolean status;

    @SerializedName("closeEvent")
    public Boolean closeEvent;

    @SerializedName("gmtEvent")
    public Boolean gmtEvent;

    /**
     * Stored as strings exactly as received; only getVersions turns them into Long values.
     */
    @SerializedName("versionEvent")
    public List<String> versions;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getImageBanner() {
        return imageBanner;
    }

    public void setImageBanner(String imageBanner) {
        this.imageBanner = imageBanner;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getCloseEvent() {
        return closeEvent;
    }

    public void setCloseEvent(Boolean closeEvent) {
        this.closeEvent = closeEvent;
    }

    public Boolean getGmtEvent() {
        return gmtEvent;
    }

    public void setGmtEvent(Boolean gmtEvent) {
        this.gmtEvent = gmtEvent;
    }

    /**
     * Builds a new list on each call, which is empty when versions is null or empty. Each entry is
     * trimmed and parsed, and entries that are not whole numbers are skipped, so ["12", " 15 ",
     * "1.2"] gives [12, 15]. A null entry makes trim() throw NullPointerException, which the
     * NumberFormatException catch does not stop.
     */
    public List<Long> getVersions() {
        if (versions == null || versions.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> list = new ArrayList<>();
        for (String version : versions) {
            try {
                list.add(Long.parseLong(version.trim()));
            } catch (NumberFormatException ignored) {
            }
        }

        return list;
    }

    public void setVersions(List<String> versions) {
        this.versions = versions;
    }
}
