/*
 * Wraps the VLiveTracking library in a shared adapter that getInstance rebuilds until tracking
 * reports ready. Each construction builds an AppInfoTracking from AppInfoFactory data and the
 * installed package. It then sets the environment, the debug flag, the Application and that config
 * on the VLiveTracking singleton before calling build(). The trackingEvent methods forward
 * straight to that static VLiveTracking instance.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.ActivityRetriever;

import vn.seldalia.sdk.tracking.game.VLiveTracking;
import vn.seldalia.sdk.tracking.game.enumext.EnvironmentSdkTracking;
import vn.seldalia.sdk.tracking.game.model.AppInfoTracking;

public class VLiveTrackingAdapter implements IEnvironmentSdk {

    private static final String TAG = "VLiveTrackingAdapter";
    private final Application application = ActivityRetriever.getInstance().getApplication();
    /**
     * Static, so a value set by an earlier construction stays in place when a later constructor
     * returns early because AppInfo is null.
     */
    private static VLiveTracking vLiveTracking;
    private static VLiveTrackingAdapter vLiveTrackingAdapter;


    public static VLiveTrackingAdapter getInstance() {
        // Tracking that is not ready (closed with the base activity, or not configured) is
        // configured and built again, with the Application and AppInfo of now.
        if (vLiveTrackingAdapter != null && vLiveTrackingAdapter.isVLiveTrackingReady())
            return vLiveTrackingAdapter;
        vLiveTrackingAdapter = new VLiveTrackingAdapter();
        return vLiveTrackingAdapter;
    }

    private VLiveTrackingAdapter() {

        AppInfoTracking appInfoTracking = createAppInfoTracking();
        if (appInfoTracking == null) {
            return;
        }
        // The environment follows isDevelopment() alone, while debug is also turned on by
        // Constant.isDeveloper, so a Production environment can still run with debug enabled.
        EnvironmentSdkTracking environmentSdkTracking = isDevelopment() ? EnvironmentSdkTracking.Development : EnvironmentSdkTracking.Production;

        boolean enableDebug = isDevelopment() || Constant.isDeveloper;

        // All setters are called before build(), and getInstance keeps rerunning this constructor
        // until isTrackingReady() reports true.
        vLiveTracking = VLiveTracking.getInstance();
        vLiveTracking.setEnvironment(environmentSdkTracking);
        vLiveTracking.setDebug(enableDebug);
        vLiveTracking.setApplication(application);
        vLiveTracking.setConfigApp(appInfoTracking);
        vLiveTracking.build();
    }

    public boolean isVLiveTrackingReady(){
        return vLiveTracking != null && vLiveTracking.isTrackingReady();
    }

    /**
     * Sends the event with an empty JsonObject as its properties. Both overloads need
     * vLiveTracking to have been set by a constructor call that found AppInfo; otherwise they
     * dereference null.
     */
    public void trackingEvent(String eventName) {
        vLiveTracking.trackingEvent(eventName, new JsonObject());
    }

    public void trackingEvent(String eventName, JsonObject jsonObject) {
        vLiveTracking.trackingEvent(eventName, jsonObject);
    }

    private AppInfoTracking createAppInfoTracking() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if (appInfo == null) {
            return null;
        }

        // Fallback version, kept when the package lookup throws NameNotFoundException.
        String appVersion = "1.0.0";
        try {
            appVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        String applicationName = application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
        String appPackage = application.getPackageName();
        // The SDK's own version, read from a string resource, as distinct from the host app's
        // versionName above.
        String appSdkVersion = application.getString(R.string.sdk_version);

        AppInfoTracking configApp = new AppInfoTracking();
        configApp.setAppClientId(appInfo.clientId);
        configApp.setAppId(appInfo.appId);
        configApp.setAppName(applicationName);
        configApp.setAppCode(appInfo.appCode);
        configApp.setAppPackage(appPackage);
        configApp.setAppVersion(appVersion);
        configApp.setAppSdkVersion(appSdkVersion);
        // The package name is used both as the app package and as the store id.
        configApp.setAppStoreId(appPackage);

        return configApp;
    }
}
