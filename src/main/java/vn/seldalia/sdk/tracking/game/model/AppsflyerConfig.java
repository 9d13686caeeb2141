/*
 * Carries one set of Appsflyer attribution values as plain fields with accessors. Its only logic
 * is isDifferentFrom, which reports whether another set differs in any field, including the
 * retargeting flag.
 */
package vn.seldalia.sdk.tracking.game.model;

import java.util.Objects;

public class AppsflyerConfig {

    private String appsflyerId;
    private String mediaSource;
    private String campaign;
    private String adSet;
    private String ad;
    private String agency;
    /**
     * A primitive boolean, so it defaults to false and is never null, unlike the Boolean in
     * SessionInfo.
     */
    private boolean isRetargeting;
    private String conversionType;

    public String getConversionType() {
        return conversionType;
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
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

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setRetargeting(boolean retargeting) {
        isRetargeting = retargeting;
    }

    public String getAppsflyerId() {
        return appsflyerId;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getAdSet() {
        return adSet;
    }

    public String getAd() {
        return ad;
    }

    public String getAgency() {
        return agency;
    }

    public boolean isRetargeting() {
        return isRetargeting;
    }

    /**
     * Returns true for a null other. String fields are compared with Objects.equals, so two nulls
     * match but null and "" differ. For example, two configs equal except for a null campaign
     * versus "" count as different.
     */
    public boolean isDifferentFrom(AppsflyerConfig other) {
        if (other == null) return true;
        if (!Objects.equals(this.appsflyerId, other.appsflyerId)) return true;
        if (!Objects.equals(this.mediaSource, other.mediaSource)) return true;
        if (!Objects.equals(this.campaign, other.campaign)) return true;
        if (!Objects.equals(this.adSet, other.adSet)) return true;
        if (!Objects.equals(this.ad, other.ad)) return true;
        if (!Objects.equals(this.agency, other.agency)) return true;
        if (!Objects.equals(this.conversionType, other.conversionType)) return true;
        // Reached only when all seven strings match, so the retargeting flag alone decides the
        // result.
        return this.isRetargeting != other.isRetargeting;
    }

}
