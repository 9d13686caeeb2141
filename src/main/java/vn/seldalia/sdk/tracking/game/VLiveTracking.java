/*
 * Front of the tracking module, as a lazily created singleton. Before build, the host sets the
 * environment, the debug flag, the Application and the app config. build asks ConfigTracking for a
 * session. When that session is valid and HubRepository has a client, build starts
 * TrackingFactory's upload timer. Events go straight to TrackingFactory, while device ids and user
 * data go to ConfigTracking. The volatile trackingReady flag gates the id setters and is cleared
 * by closeTracking.
 */
package vn.seldalia.sdk.tracking.game;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import vn.seldalia.sdk.tracking.game.constanext.Constant;
import vn.seldalia.sdk.tracking.game.domain.model.UserInfoTracking;
import vn.seldalia.sdk.tracking.game.domain.repository.tracking.HubRepository;
import vn.seldalia.sdk.tracking.game.enumext.EnvironmentSdkTracking;
import vn.seldalia.sdk.tracking.game.feat.ConfigTracking;
import vn.seldalia.sdk.tracking.game.feat.TrackingFactory;
import vn.seldalia.sdk.tracking.game.help.ActivityRetriever;
import vn.seldalia.sdk.tracking.game.model.AppInfoTracking;
import vn.seldalia.sdk.tracking.game.model.AppsflyerConfig;

/**
 * Entry point of the tracking module. The SDK sets the environment, debug flag, Application and
 * app config, then calls build, which starts a session and the upload timer. Events and the ids
 * learnt later go through here to ConfigTracking and TrackingFactory.
 */
public class VLiveTracking {
    /**
     * Created on the first getInstance call and kept for the life of the process; every caller
     * shares it.
     */
    private static VLiveTracking instance;

    /**
     * Read by IEnvironmentSdk implementers each time they choose between development and
     * production.
     */
    private EnvironmentSdkTracking environment;
    /**
     * True once build has made a valid session and the hub client; false again after closeTracking.
     */
    private volatile boolean trackingReady = false;

    /**
     * Logs nothing: LogExt calls getInstance, which would construct a second instance.
     */
    private VLiveTracking() {
    }

    public static VLiveTracking getInstance() {
        if (instance == null) {
            instance = new VLiveTracking();
        }
        return instance;
    }

    public void setEnvironment(EnvironmentSdkTracking environment) {
        this.environment = environment;
    }

    /**
     * Null until setEnvironment.
     */
    public EnvironmentSdkTracking getEnvironment() {
        return environment;
    }

    public void setDebug(boolean debug) {
        // A static flag, so it applies to every logger of the module at once.
        Constant.Debug = debug;
    }

    public void setApplication(Application application) {
        // Stored in ActivityRetriever, from which RetrofitFactory later reads the manifest
        // meta-data.
        ActivityRetriever.getInstance().setApplication(application);
    }

    /**
     * Must come before build, which reads it.
     */
    public void setConfigApp(AppInfoTracking appInfoTracking) {
        ConfigTracking.getInstance().setAppConfig(appInfoTracking);
    }

    /**
     * Starts a new session from the configuration as it stands and, when that succeeds, the upload
     * timer, whose first flush also sends the events saved by earlier runs.
     */
    public void build() {
        ConfigTracking configTracking = ConfigTracking.getInstance();
        // Three things must hold together: buildConfig reports success, ConfigTracking has a
        // request config, and the hub client exists. A valid session with no hub client still
        // leaves trackingReady false.
        configTracking.buildConfig(success -> trackingReady = success
                && configTracking.isRequestConfigInitialized()
                && HubRepository.getInstance().isCreatedHub());
        // Only a ready session starts the timer; otherwise build leaves it off.
        if (trackingReady) {
            TrackingFactory.getInstance().initTimeTracking();
        }
    }

    public boolean isTrackingReady() {
        return trackingReady;
    }

    public void trackingEvent(String eventName, JsonObject eventValue) {
        // Not gated by trackingReady, so events are passed on even before build.
        TrackingFactory.getInstance().trackingEvent(eventName, eventValue);
    }

    /**
     * The setters below write into the session, so they are ignored before build has succeeded
     * (and after closeTracking). An empty id is ignored too, so a failed lookup keeps a known id.
     */
    public void setFirebaseId(String firebaseId) {
        if (!trackingReady || TextUtils.isEmpty(firebaseId)) return;
        ConfigTracking.getInstance().setFirebaseId(firebaseId);
    }

    public void setGaId(String gaId) {
        if (!trackingReady || TextUtils.isEmpty(gaId)) return;
        ConfigTracking.getInstance().setGaId(gaId);
    }

    public void setAdId(String adId) {
        if (!trackingReady || TextUtils.isEmpty(adId)) return;
        ConfigTracking.getInstance().setAdId(adId);
    }

    public void setAppsflyerConfig(AppsflyerConfig appsflyerConfig) {
        if (!trackingReady || appsflyerConfig == null) return;
        ConfigTracking.getInstance().setAppsflyerConfig(appsflyerConfig);
    }

    /**
     * The logged-in user, copied into every event created from now on. Call after a login.
     */
    public void setUserInfo(String userId, String userName) {
        // Not gated by trackingReady, unlike the id setters, so it may be called before build.
        ConfigTracking.getInstance().setUserInfoTracking(new UserInfoTracking(userId, userName));
    }

    /**
     * Call at logout: later events carry no user.
     */
    public void clearUserInfo() {
        ConfigTracking.getInstance().clearUserInfoTracking();
    }

    /**
     * Stops the upload timer, its thread and the executor, and drops the hub client. Queued events
     * stay in the cache file; a later build starts everything again (reading the base URL again)
     * and sends them.
     */
    public void closeTracking() {
        // Cleared before the shutdown, so the id setters stop writing into the session at once.
        trackingReady = false;
        TrackingFactory.getInstance().shutDownExecutor();
    }
}
