/*
 * Tracks the game's activities through Application lifecycle callbacks and serves as the SDK's
 * source for the Application, package version data and a locale-adjusted context. initActivity
 * must run first: it records the base activity's class name, stores the Application, and registers
 * this instance for lifecycle callbacks. After that, created activities are added to activitys and
 * destroyed ones removed. Only callbacks for the base activity change statusGame, which
 * NotificationTracking reads. The base activity's start, save-state and destroy events also drive
 * the play-time timer and SDK shutdown.
 */
package vlive.sdk.game.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Locale;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.StatusGame;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.tracking.TimePlayTracking;

import vn.seldalia.sdk.tracking.game.VLiveTracking;

public class ActivityRetriever implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityRetriever";
    private static ActivityRetriever instance;
    /**
     * Kept in creation order; the base activity is added by initActivity, and other activities are
     * added as their onCreate callbacks arrive after registration.
     */
    private final ArrayList<Activity> activitys = new ArrayList<>();
    /**
     * Starts as RESUMED, so status checks pass before any base-activity callback has arrived.
     */
    private StatusGame statusGame = StatusGame.RESUMED;
    /**
     * Static and empty until initActivity runs; lifecycle checks compare class names against it.
     */
    private static String nameBaseActivity = "";
    private static Application application;
    private Context contextLocal;
    private ActivityRetriever() {

    }

    public void initActivity(Activity activity) {
        nameBaseActivity = activity.getClass().getName();
        ActivityRetriever.application = activity.getApplication();
        // SharedPreferencesSdk is initialized before LocaleHelper.getInstance(), because
        // LocaleHelper reads the SharedPreferencesSdk instance in a field initializer. The
        // Application is stored before setContextLocal, which needs it.
        SharedPreferencesSdk.init(activity.getApplication());
        SharedPreferencesSdk.getInstance().saveNameGameActivity(nameBaseActivity);
        LocaleHelper.getInstance();
        setContextLocal();
        setIsDeveloper();
        activitys.add(activity);
        // Registration happens after the base activity was added by hand, so that activity's own
        // creation is not reported through onActivityCreated.
        initApplication(ActivityRetriever.application);
    }

    private void setIsDeveloper() {
        Constant.isDeveloper = SharedPreferencesSdk.getInstance().
                getBoolean("PREF_IS_DEVELOPER", false);
    }

    private void initApplication(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getBaseActivity() {
        Activity baseActivity = null;

        LogExt.logI(TAG, nameBaseActivity);
        LogExt.logI(TAG, String.valueOf(activitys.size()));
        // The base activity is returned only while it is still the first tracked activity;
        // otherwise the result is null.
        if (!TextUtils.isEmpty(nameBaseActivity)) {
            if (activitys.isEmpty()) {
                return baseActivity;
            }
            Activity activity = activitys.get(0);
            if (activity != null ) {
                LogExt.logI(TAG, activity.getClass().getName());
            }
            if (activity.getClass().getName().equals(nameBaseActivity)) {
                baseActivity = activitys.get(0);
            }
        }
        return baseActivity;
    }

    public FragmentActivity getNavigationActivity() {
        if (activitys.isEmpty()) {
            return null;
        }
        for (Activity activity : activitys) {
            // The match is on the exact class name, so subclasses of NavigationActivity are not
            // found.
            if (activity instanceof FragmentActivity && activity.getClass().getName().equals(NavigationActivity.class.getName())) {
                return  (FragmentActivity) activity;
            }
        }
        return null;
    }

    public String getPackageName() {
        return getApplication().getPackageName();
    }

    public String getVersionName() {
        String version = "1.0";
        try {
            // Falls back to "1.0" only when the package lookup fails.
            PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
        }
        return version;
    }

    public long getVersionCode() {
        long versionCode = 0L;
        try {
            PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            // From API 28 the full long version code is used; older devices read the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0L;
        }
        return versionCode;
    }

    public Application getApplication() {
        Application application = ActivityRetriever.application;
        if (application == null) {
            LogExt.logE(TAG, "Application is null");
        }
        return application;
    }

    public void setContextLocal(){
        // Works on a copy of the application configuration, so the Application's own resources
        // keep their locale.
        Configuration configuration = new Configuration(getApplication().getResources().getConfiguration());

        // getLanguage always returns a supported language id, falling back to the first listed
        // language or Vietnamese.
        String locale = LocaleHelper.getInstance().getLanguage();
        configuration.setLocale(new Locale(locale));
        // Callers must call this again after the language preference changes, as LocaleHelper
        // does; the stored context does not update itself.
        contextLocal = getApplication().createConfigurationContext(configuration);
    }

    public Context getContextLocal() {
        return contextLocal;
    }

    public static ActivityRetriever getInstance() {
        if (instance == null) {
            instance = new ActivityRetriever();
        }
        return instance;
    }

    public StatusGame getStatusGame(){

        return statusGame;
    }

    private void updateStatusActivityGame(Activity activity ,StatusGame statusGame){
        // Callbacks for any other activity are ignored, so statusGame reflects only the game's
        // base activity.
        if (activity.getClass().getName().equals(nameBaseActivity)) {
            this.statusGame = statusGame;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        updateStatusActivityGame(activity, StatusGame.CREATED);
        activitys.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The play-time timer starts when the base activity starts. It is cancelled on save
        // instance state and on destroy, not on stop.
        if (nameBaseActivity.equals(activity.getClass().getName())) {
            TimePlayTracking.getInstance().startCountDownTimer();
        }
        updateStatusActivityGame(activity, StatusGame.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        updateStatusActivityGame(activity, StatusGame.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        updateStatusActivityGame(activity, StatusGame.PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        updateStatusActivityGame(activity, StatusGame.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (nameBaseActivity.equals(activity.getClass().getName())) {
            TimePlayTracking.getInstance().cancelCountDownTimer();
        }
        updateStatusActivityGame(activity, StatusGame.SAVE_INSTANCE_STATE);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying the base activity ends SDK services: the close event, play-time timer,
        // dialogs, floating button, billing connection, network monitor and tracking.
        if (nameBaseActivity.equals(activity.getClass().getName())) {
            TimePlayTracking.getInstance().cancelCountDownTimer();
            // Shutdown runs in a fixed order: the close event is sent first, then UI, billing,
            // network monitoring and tracking are torn down.
            TrackingFactory.getInstance().trackingVLive("af_app_close");
            DialogExt.getInstance().removeAllDialog();
            VLiveSdkGame.getInstance().hideFloatingButton();
            InAppPurchaseAdapter.getInstance().endConnection();
            NetworkMonitorUtil.getInstance().unRegister();
            VLiveTracking.getInstance().closeTracking();
        }
        updateStatusActivityGame(activity, StatusGame.DESTROYED);
        // Removal happens after the status update, so the destroyed activity is no longer returned
        // by getBaseActivity or getNavigationActivity.
        activitys.remove(activity);
    }
}
