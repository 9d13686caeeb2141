/*
 * A lazily created, process-wide singleton holds one Application reference for code that has no
 * Context of its own. getMetaData reads the host package's manifest meta-data through that
 * Application's PackageManager, so it and every other reader depend on setApplication having run
 * first.
 */
package vn.seldalia.sdk.tracking.game.help;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Holds the host Application for the module's classes, which read it from here. VLiveTracking
 * sets it.
 */
public class ActivityRetriever {
    private static ActivityRetriever instance;
    private Application application;

    private ActivityRetriever() {
    }

    public static ActivityRetriever getInstance() {
        if (instance == null) {
            instance = new ActivityRetriever();
        }
        return instance;
    }

    /**
     * Null until VLiveTracking.setApplication has run.
     */
    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The string value of the host app's manifest meta-data name, or null when there is none.
     */
    public String getMetaData(String name) {
        try {
            // Precondition: setApplication must already have run, because with a null application
            // this line throws NullPointerException, which the catch below does not handle.
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key, and also for a key whose manifest
            // value is not a string, such as a number.
            return info.metaData != null ? info.metaData.getString(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
