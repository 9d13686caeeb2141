package vn.seldalia.sdk.tracking.game.help;

import android.app.Application;
import android.os.StatFs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vn.seldalia.sdk.tracking.game.domain.model.EventInfoTracking;
import vn.seldalia.sdk.tracking.game.model.SessionInfo;

/**
 * Lưu trữ file cache
 */
public class AppFileManager {

    /**
     * Tag passed to LogExt, so these messages appear only when LogExt's environment or debug check
     * allows.
     */
    private static final String TAG = "AppFileManager";

    private final Application  application;
    private static File        cacheFile;
    private static AppFileManager instance;
    /**
     * Single cache file inside the app's internal files directory, shared by every method in this
     * class.
     */
    private static final String nameCache = "events_cache.json";

    /**
     * Held around each load-modify-save sequence so one update does not overwrite another with a
     * stale list. loadEventsFromFile and saveEventsToFile do not take it themselves.
     */
    private final Object fileLock = new Object();

    /**
     * Needs ActivityRetriever to already hold the Application, because the cache path is resolved
     * here once.
     */
    private AppFileManager() {
        this.application = ActivityRetriever.getInstance().getApplication();
        cacheFile = new File(application.getFilesDir(), nameCache);
    }

    /**
     * Created on first call; later calls return the same object. Synchronized, so threads that
     * call it first at the same time share one instance and its fileLock.
     */
    public static synchronized AppFileManager getInstance() {
        if (instance == null) {
            instance = new AppFileManager();
        }
        return instance;
    }

    /**
     * load all event cache from file
     */
    public ArrayList<EventInfoTracking> loadEventsFromFile() {

        // A missing file is created holding "[]" so later reads parse to an empty list. An empty
        // list is returned even if creating or seeding the file fails.
        if (!cacheFile.exists()) {
            LogExt.logI(TAG, "file not exist");

            boolean isCreatedFile = false;
            try {
                isCreatedFile = cacheFile.createNewFile();
            } catch (IOException ignored) {

            }

            LogExt.logI(TAG, "isCreatedFile: " + isCreatedFile);

            if (isCreatedFile) {
                try (FileWriter writer = new FileWriter(cacheFile)) {
                    writer.write("[]");
                } catch (IOException e) {
                    LogExt.logI(TAG, "write file failed ");
                }
            }

            return new ArrayList<>();
        }

        // Any read or parse error yields an empty list. The next save then replaces the file with
        // that list plus whatever the caller added.
        try (BufferedReader reader = new BufferedReader(new FileReader(cacheFile))) {
            ArrayList<EventInfoTracking> list = new Gson().fromJson(reader, new TypeToken<ArrayList<EventInfoTracking>>() {}.getType());
            // Gson returns null for an empty file, so null is mapped to an empty list.
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            LogExt.logI(TAG, "read file failed ");
            return new ArrayList<>();
        }
    }


    /**
     * save to file cache list event was saved local
     *
     * @param list list event was saved
     */
    public void saveEventsToFile(List<EventInfoTracking> list) {
        // FileWriter truncates the file first and the whole list is rewritten. An IOException is
        // only logged, so callers cannot tell whether the write happened.
        try (FileWriter writer = new FileWriter(cacheFile)) {
            new Gson().toJson(list, writer);
        } catch (IOException e) {
            LogExt.logI(TAG, "saveEventsToFile failed: " + e.getMessage());
        }
    }

    /**
     * Kiểm tra dung lượng has sufficient capacity to accommodate the events cache
     */
    public boolean isEnoughInternalStorage() {
        // The check is on space available in the files directory, not on the cache file's size.
        File fileDirectory = application.getFilesDir();
        StatFs statFs      = new StatFs(fileDirectory.getAbsolutePath());
        long   freeBytes   = statFs.getAvailableBytes();
        // 5 * 1024 * 1024 = 5,242,880 bytes (5 MiB) must be free.
        return freeBytes >= 5 * 1024 * 1024;
    }

    /**
     * Save event to local
     *
     * @param event object event information
     */
    public void saveEventLocal(EventInfoTracking event) {
        // The new event is appended, so stored order is insertion order.
        synchronized (fileLock) {
            ArrayList<EventInfoTracking> old = loadEventsFromFile();
            old.add(event);
            saveEventsToFile(old);
        }
    }

    /**
     * delete event was saved local
     *
     * @param removeList list events is sent to server
     */
    public void removeEventLocal(List<EventInfoTracking> removeList) {
        synchronized (fileLock) {
            // Cached entries are freshly parsed objects, so matching relies on EventInfoTracking's
            // equals and hashCode. Every cached entry equal to any item is removed, duplicates
            // included.
            Set<EventInfoTracking> removeSet = new HashSet<>(removeList);
            ArrayList<EventInfoTracking> cache = loadEventsFromFile();
            cache.removeIf(removeSet::contains);
            saveEventsToFile(cache);
        }
    }

    /**
     * update appsflyer info
     *
     * @param info appsflyer info
     */
    public void updateAppsflyerConfig(SessionInfo info) {
        // info and its session id must be non-null, because equals is called on the id. Only
        // events of that session change, but the file is rewritten even when none match.
        String sessionId = info.getSessionId();
        synchronized (fileLock) {
            ArrayList<EventInfoTracking> cache = loadEventsFromFile();
            for (EventInfoTracking event : cache) {
                if (sessionId.equals(event.getSessionId())) {
                    event.setAppsflyerId(info.getAppsflyerId());
                    event.setMediaSource(info.getMediaSource());
                    event.setCampaign(info.getCampaign());
                    event.setAdSet(info.getAdSet());
                    event.setAd(info.getAd());
                    event.setAgency(info.getAgency());
                    // SessionInfo.isRetargeting gives false when unset.
                    event.setRetargeting(info.isRetargeting());
                    // The value is normalised by SessionInfo: empty and "organic" become "organic",
                    // other values are lowercased.
                    event.setConversionType(info.getConversionType());
                }
            }
            saveEventsToFile(cache);
        }
    }

    /**
     * update firebase info
     *
     * @param info firebase info
     */
    public void updateFirebaseId(SessionInfo info) {
        // Same pattern as updateAppsflyerConfig. An unset firebase id in info is written as "".
        String sessionId = info.getSessionId();
        synchronized (fileLock) {
            ArrayList<EventInfoTracking> cache = loadEventsFromFile();
            for (EventInfoTracking event : cache) {
                if (sessionId.equals(event.getSessionId())) {
                    event.setFirebaseId(info.getFirebaseId());
                }
            }
            saveEventsToFile(cache);
        }
    }

    /**
     * update Ad id info
     *
     * @param info adid info
     */
    public void updateAdId(SessionInfo info) {
        // Same pattern. An unset ad id in info overwrites stored values with "".
        String sessionId = info.getSessionId();
        synchronized (fileLock) {
            ArrayList<EventInfoTracking> cache = loadEventsFromFile();
            for (EventInfoTracking event : cache) {
                if (sessionId.equals(event.getSessionId())) {
                    event.setAdId(info.getAdid());
                }
            }
            saveEventsToFile(cache);
        }
    }

    /**
     * update Ga id info
     *
     * @param info update gaid info
     */
    public void updateGaId(SessionInfo info) {
        // Same pattern. An unset gaid in info is written as "".
        String sessionId = info.getSessionId();
        synchronized (fileLock) {
            ArrayList<EventInfoTracking> cache = loadEventsFromFile();
            for (EventInfoTracking event : cache) {
                if (sessionId.equals(event.getSessionId())) {
                    event.setGoogleIdAnalytics(info.getGaid());
                }
            }
            saveEventsToFile(cache);
        }
    }

}
