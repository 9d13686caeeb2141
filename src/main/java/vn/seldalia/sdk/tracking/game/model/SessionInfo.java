/*
 * Holds per-session device, identifier and attribution values, which AppFileManager copies onto
 * cached events with a matching session id. Most string getters turn null or empty into "". The
 * time zone becomes "empty" and the full device JSON becomes "{}". Session id, device id, OS name
 * and OS version come back exactly as stored, null included. The retargeting flag has two readers:
 * getRetargeting returns the raw Boolean, and isRetargeting maps null to false.
 */
package vn.seldalia.sdk.tracking.game.model;

import android.text.TextUtils;

public class SessionInfo {
    private String        sessionId;
    private String        deviceId;
    private String        deviceModel;      // String: 	Mẫu mã thiết bị
    private String        deviceBrand;      // String: 	Hãng sản xuất thiết bị
    private String        deviceOs;         // String: 	Tên hệ điều hành của thiết bị (iOS, android, Window)
    private String        deviceOsVersion;  // String: 	Phiên bản hệ điều hành thiết bị
    private String        deviceCarrier;    // String: 	Nhà mạng của thiết bị.
    private String        eventTimeZone;    // String: 	Khu vực tính từ timezone của thiết bị
    private String        appsflyerId;      // String: 	Identifier do Appsflyer gán. Mặc định là EMPTY
    private String        firebaseId;       // String: 	Firebase InstanceID. Nếu không có EMPTY
    private String        gaid;             // string: 	GoogleId cho nền tảng Android, IDFV cho nền tảng iOS
    private String        conversionType;
    private String        gtmId;
    private String        adid;
    private String        mediaSource;
    private String        campaign;
    private String        adSet;
    private String        ad;
    private String        agency;
    /**
     * A boxed Boolean, so it stays null until setRetargeting is called.
     */
    private Boolean       isRetargeting;
    private String        deviceFullInfoJson;

    /**
     * May return null when nothing was set; isRetargeting gives a non-null value.
     */
    public Boolean getRetargeting() {
        return isRetargeting;
    }

    public String getDeviceFullInfoJson() {
        // Falls back to "{}", so a reader still gets an empty JSON object rather than an empty
        // string.
        return TextUtils.isEmpty(deviceFullInfoJson) ? "{}" : deviceFullInfoJson;
    }

    public void setDeviceFullInfoJson(String deviceFullInfoJson) {
        this.deviceFullInfoJson = deviceFullInfoJson;
    }

    public String getGaid() {
        // Null and empty both read as "", so callers cannot tell an unset id from one set to "".
        return TextUtils.isEmpty(gaid) ? "" : gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * "" becomes "organic". Other values are lowercased, for example "Non-organic" gives
     * "non-organic".
     */
    public String getConversionType() {
        if (TextUtils.isEmpty(conversionType)
                || conversionType.equalsIgnoreCase("organic")) {
            return "organic";
        } else {
            // toLowerCase without an argument uses the device's default locale.
            return conversionType.toLowerCase();
        }
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public String getFirebaseId() {
        return TextUtils.isEmpty(firebaseId) ? "" : firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getGtmId() {
        return TextUtils.isEmpty(gtmId) ? "" : gtmId;
    }

    public void setGtmId(String gtmId) {
        this.gtmId = gtmId;
    }

    public String getAdid() {
        return TextUtils.isEmpty(adid) ? "" : adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getMediaSource() {
        return TextUtils.isEmpty(mediaSource) ? "" : mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getCampaign() {
        return TextUtils.isEmpty(campaign) ? "" : campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getAdSet() {
        return TextUtils.isEmpty(adSet) ? "" : adSet;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public String getAd() {
        return TextUtils.isEmpty(ad) ? "" : ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAgency() {
        return TextUtils.isEmpty(agency) ? "" : agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public Boolean isRetargeting() {
        // Null reads as false, so the result is never null.
        return isRetargeting == null ? false : isRetargeting;
    }

    public void setRetargeting(Boolean retargeting) {
        isRetargeting = retargeting;
    }

    public String getSessionId() {
        // Returned raw, with no fallback. AppFileManager calls sessionId.equals on this value, so
        // it must be set before any of its update methods run, or they throw NullPointerException.
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        // Returned as stored, null included, like the session id.
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return TextUtils.isEmpty(deviceModel) ? "" : deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceBrand() {
        return TextUtils.isEmpty(deviceBrand) ? "" : deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceOs() {
        // Not normalised: an unset OS name, like the OS version below, is returned as null.
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getDeviceCarrier() {
        return TextUtils.isEmpty(deviceCarrier) ? "" : deviceCarrier;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public String getEventTimeZone() {
        // Uses the marker "empty" rather than "", unlike the other string getters here.
        return TextUtils.isEmpty(eventTimeZone) ? "empty" : eventTimeZone;
    }

    public void setEventTimeZone(String eventTimeZone) {
        this.eventTimeZone = eventTimeZone;
    }

    public String getAppsflyerId() {
        // Empty becomes "", and AppFileManager.updateAppsflyerConfig writes that value onto every
        // cached event of this session.
        return TextUtils.isEmpty(appsflyerId) ? "" : appsflyerId;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

}
