/*
 * Collects in-app events, stores each one in a local file through AppFileManager, and uploads them
 * in batches through HubRepository. trackingEvent builds events on a single-thread executor and
 * queues them in listTracking. A flush starts when the queue reaches countEventAutoTracking, or
 * when a timer on a dedicated HandlerThread fires every timeAutoTracking ms. A flush drains
 * listTracking and listSave and sends chunks one after another, each with up to three attempts.
 * isUploadingEventToServer lets one flush run at a time, and dataUpdating holds off new flushes
 * while the update methods rewrite attribution fields.
 */
package vn.seldalia.sdk.tracking.game.feat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import vn.seldalia.sdk.tracking.game.callback.Consumer;
import vn.seldalia.sdk.tracking.game.callback.IEnvironmentSdk;
import vn.seldalia.sdk.tracking.game.domain.model.ConfigRequest;
import vn.seldalia.sdk.tracking.game.domain.model.EventInfoTracking;
import vn.seldalia.sdk.tracking.game.domain.model.TrackingRequest;
import vn.seldalia.sdk.tracking.game.domain.model.UserInfoTracking;
import vn.seldalia.sdk.tracking.game.domain.repository.tracking.HubRepository;
import vn.seldalia.sdk.tracking.game.help.AppFileManager;
import vn.seldalia.sdk.tracking.game.help.LogExt;
import vn.seldalia.sdk.tracking.game.help.UtilsExt;
import vn.seldalia.sdk.tracking.game.model.SessionInfo;

public class TrackingFactory implements IEnvironmentSdk {

    /**
     * Timer period, 30 s by default; setTimeAutoTracking changes it and restarts the countdown.
     */
    private long timeAutoTracking = 30000L;
    /**
     * Used both as the chunk size for uploads and as the queue size that triggers an immediate
     * flush in queueAndSave.
     */
    private int countEventAutoTracking = 100;

    /**
     * Events captured or reloaded from the file that no flush has taken yet; every access locks on
     * the list itself.
     */
    private final ArrayList<EventInfoTracking> listTracking = new ArrayList<>();
    /**
     * Events whose chunk failed all attempts; the next flush drains them together with
     * listTracking.
     */
    private final ArrayList<EventInfoTracking> listSave = new ArrayList<>();

    /**
     * Set by the compareAndSet in startTracking and cleared only when the chunk chain ends, so
     * timer ticks during an upload just reschedule.
     */
    private final AtomicBoolean isUploadingEventToServer = new AtomicBoolean(false);

    /**
     * The same Runnable instance is posted and removed, which lets removeCallbacks cancel the
     * pending tick.
     */
    private final Runnable runnable = this::startTracking;

    /**
     * Raised by the update methods; startTracking skips a flush while it is set.
     */
    private final AtomicBoolean dataUpdating = new AtomicBoolean(false);
    /**
     * One worker thread keeps event creation in call order; trackingEvent recreates it after a
     * shutdown.
     */
    private ExecutorService trackingExecutor = Executors.newSingleThreadExecutor();
    private final Handler handler;
    /**
     * Retries are posted to the main looper, so a retried send starts on the main thread.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    private HandlerThread thread;

    private static final String TAG = "TrackingFactory";

    private static TrackingFactory instance;

    private static final int RETRY_DELAY_MS = 1000;

    /**
     * The thread must be started before getLooper is called, because the handler needs its looper.
     * Loading the file makes events left over from an earlier run part of the next flush. The
     * timer is not started here.
     */
    private TrackingFactory() {
        thread = new HandlerThread("tracking-thread");
        thread.start();
        handler = new Handler(thread.getLooper());
        loadSavedEvents();
    }

    /**
     * Runs from the timer on tracking-thread or from queueAndSave on the executor thread; every
     * exit path reschedules the timer.
     */
    private void startTracking() {
        // Ensure ConfigRequest is available
        ConfigRequest configRequest = ConfigTracking.getInstance().getConfigRequest();
        // Uploads already running, an update in progress, or no config yet: wait for the next
        // tick.
        if (isUploadingEventToServer.get() || dataUpdating.get() || configRequest == null) {
            resetTrackingTimer();
            return;
        }

        if (listTracking.isEmpty() && listSave.isEmpty()) {
            resetTrackingTimer();
            return;
        }

        // Ensure only one thread starts tracking
        if (!isUploadingEventToServer.compareAndSet(false, true)) {
            resetTrackingTimer();
            return;
        }

        // Pre-size list for performance & memory efficiency
        List<EventInfoTracking> dataSend = new ArrayList<>(listTracking.size() + listSave.size());

        // Copy-and-clear under the lock, so events queued meanwhile wait for the next flush. Their
        // file copies remain until a successful send removes them.
        synchronized (listTracking) {
            dataSend.addAll(listTracking);
            listTracking.clear();
        }

        synchronized (listSave) {
            dataSend.addAll(listSave);
            listSave.clear();
        }

        int totalEvents = dataSend.size();
        // No chunk chain will run to clear the flag, so it is released here.
        if (totalEvents == 0) {
            resetTrackingTimer();
            isUploadingEventToServer.set(false);
            return;
        }

        LogExt.logI(TAG, "eventTracking total: " + totalEvents);
        // Returns before the uploads finish; the flag stays set until the chain reaches its end.
        // For example, 250 events with a chunk size of 100 are sent as [0,100), [100,200),
        // [200,250).
        sendChunkSequentially(dataSend, 0);

        // Reset timer after starting next batch
        resetTrackingTimer();
    }

    /**
     * Sends events in batches sequentially. Once a chunk is sent, it's removed from local storage.
     *
     * @param dataSend  List of all events to send
     * @param startIndex Current index to start sending from
     */
    private void sendChunkSequentially(List<EventInfoTracking> dataSend, int startIndex) {
        // Past the last chunk: unlock and restart the countdown.
        if (startIndex >= dataSend.size()) {
            // All chunks processed
            isUploadingEventToServer.set(false); // 🔓 Unlock here (final step)
            resetTrackingTimer();
            return;
        }

        // countEventAutoTracking is read on each call, so a change during a chain affects later
        // chunks. With 250 events and a start of 200, endIndex is min(300, 250) = 250.
        int endIndex = Math.min(startIndex + countEventAutoTracking, dataSend.size());
        // Copied so the chunk is not a live view of dataSend.
        List<EventInfoTracking> sendChunk = new ArrayList<>(dataSend.subList(startIndex, endIndex));

        // The next chunk starts only from this chunk's callback, after success or after the final
        // failure.
        sendWithRetry(sendChunk, 3, () ->
                sendChunkSequentially(dataSend, endIndex)
        );
    }

    /**
     * Removes the pending tick before posting, so this path leaves one tick queued.
     */
    private void resetTrackingTimer() {
        clearTimeTracking();
        startTimeTracking();
    }


    /**
     * Starts the first countdown, which the constructor does not do.
     */
    public void initTimeTracking() {
        startTimeTracking();
    }

    /**
     * retryCount is the number of attempts left. Starting at 3 gives attempts at 3, 2 and 1, with
     * 1000 ms between them. On success the chunk is deleted from the file before the chain moves
     * on.
     */
    private void sendWithRetry(List<EventInfoTracking> events, int retryCount, Runnable onSuccess) {
        sendEvents(events, success -> {
            if (success) {
                LogExt.logI(TAG, "send success");
                removeInLocal(events);
                onSuccess.run();
            } else {
                if (retryCount > 1) {
                    LogExt.logI(TAG, "send fail to server , try " + retryCount);
                    retryHandler.postDelayed(() ->
                            sendWithRetry(events, retryCount - 1, onSuccess), RETRY_DELAY_MS);
                } else {
                    LogExt.logI(TAG, "send fail to server");
                    // After the last failure the chain moves on to the next chunk. The failed
                    // chunk stays in the local file and is kept in listSave, so the next flush of
                    // this run sends it again.
                    addListSave(events);
                    onSuccess.run(); // proceed even on final failure
                }
            }
        });
    }

    /**
     * Skips any event whose eventId is already in listSave when the method is entered, so repeated
     * failures do not duplicate entries.
     */
    private void addListSave(List<EventInfoTracking> eventsSend) {
        synchronized (listSave) {
            // Use a Set for O(1) lookups
            Set<String> existingIds = listSave.stream()
                    .map(EventInfoTracking::getEventId)
                    .collect(Collectors.toSet());

            for (EventInfoTracking info : eventsSend) {
                if (!existingIds.contains(info.getEventId())) {
                    listSave.add(info);
                }
            }
        }
    }


    /**
     * Called only after the server accepts a chunk, so unsent events survive in the file.
     */
    private void removeInLocal(List<EventInfoTracking> sendChunk) {
        LogExt.logI(TAG, "removeInLocal");
        AppFileManager.getInstance().removeEventLocal(sendChunk);
    }

    /**
     * Reads the config at send time and pairs it with the chunk; complete receives the server's
     * true/false result.
     */
    private void sendEvents(List<EventInfoTracking> sendList, Consumer<Boolean> complete) {
        ConfigRequest configRequest = ConfigTracking.getInstance().getConfigRequest();
        TrackingRequest request = new TrackingRequest(configRequest, sendList);
        HubRepository.getInstance().trackingEvent(request, complete);
    }


    /**
     * Posts the tick to the tracking-thread handler after timeAutoTracking ms.
     */
    private void startTimeTracking() {
        LogExt.logI(TAG, "start Time Tracking");
        handler.postDelayed(runnable, timeAutoTracking);
    }

    private void clearTimeTracking() {
        LogExt.logI(TAG, "clear Time Tracking");
        handler.removeCallbacks(runnable);
    }

    /**
     * Lazily builds the factory; after shutDownExecutor clears instance, the next call creates a
     * fresh one.
     */
    public static TrackingFactory getInstance() {
        if (instance == null) {
            instance = new TrackingFactory();
        }
        return instance;
    }

    // Load locally saved events into listTracking
    private void loadSavedEvents() {
        // A failed load is swallowed, so construction still succeeds with an empty queue.
        try {
            ArrayList<EventInfoTracking> savedEvents = AppFileManager.getInstance().loadEventsFromFile();
            synchronized (listTracking) {
                listTracking.addAll(savedEvents);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels the pending tick and starts a full new period at once.
     */
    public void setTimeAutoTracking(long timeAutoTracking) {
        this.timeAutoTracking = timeAutoTracking;
        clearTimeTracking();
        startTimeTracking();
    }

    /**
     * Affects the next threshold check and the next chunk computed.
     */
    public void setCountEventAutoTracking(int countEventAutoTracking) {
        this.countEventAutoTracking = countEventAutoTracking;
    }

    public long getCountEventAutoTracking() {
        return countEventAutoTracking;
    }

    public long getTimeAutoTracking() {
        return timeAutoTracking;
    }

    /**
     * Build and send event for tracking
     *
     * @param eventName  event need tracking
     * @param eventValue dataTracking JSONObject
     */
    public void trackingEvent(String eventName, JsonObject eventValue) {
        // Null, empty and one- or two-character names are dropped without a log.
        if (TextUtils.isEmpty(eventName) || eventName.length() < 3) {
            return;
        }

        try {
            // Replaces an executor that shutDownExecutor stopped, so events can still be captured.
            if (trackingExecutor == null || trackingExecutor.isShutdown()) {
                LogExt.logE(TAG, "trackingExecutor is shutdown → recreate");
                trackingExecutor = Executors.newSingleThreadExecutor();
            }
            // The event is built on the worker thread, so session and user data are read when the
            // task runs, not when the call is made.
            trackingExecutor.execute(() -> {
                LogExt.logI(TAG, "trackingEvent: " + eventName);
                final SessionInfo sessionInfo = ConfigTracking.getInstance().getSessionInfo();
                // No session yet: the event is dropped and never written to the file.
                if (sessionInfo == null) {
                    LogExt.logE(TAG, "sessionInfo is null");
                    return;
                }

                EventInfoTracking eventInfo = createEvent(sessionInfo, eventName, eventValue);
                queueAndSave(eventInfo);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shutDownExecutor() {
        // The handler is bound to tracking-thread, which quits below, so the next getInstance
        // builds a new factory (thread, timer, events reloaded from the file).
        instance = null;
        try {
            // Already queued tasks may still run; new ones are rejected.
            trackingExecutor.shutdown();
            if (handler != null) {
                // Cancels the pending timer tick on tracking-thread.
                handler.removeCallbacksAndMessages(null);
            }

            // Drops pending retries; chunks not yet sent stay in the file and reload into the next
            // factory.
            retryHandler.removeCallbacksAndMessages(null);

            if (thread.isAlive()) {
                thread.quitSafely();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Queues the event in memory, then writes it to the file. Reaching the threshold flushes at
     * once: with the default of 100, the 100th queued event starts a flush on the worker thread.
     */
    private void queueAndSave(EventInfoTracking eventInfo) {
        synchronized (listTracking) {
            listTracking.add(eventInfo);
        }

        saveEventLocal(eventInfo);

        int countEventInList = listTracking.size();

        LogExt.logI(TAG, "count: " + countEventInList);

        if (countEventInList >= countEventAutoTracking) {
            // If an upload or update is running, startTracking only reschedules the timer, and the
            // queue waits for a later tick.
            startTracking();
        }
    }

    private void saveEventLocal(EventInfoTracking eventInfo) {
        AppFileManager.getInstance().saveEventLocal(eventInfo);
    }

    /**
     * Combines the current session, user info and connection type into one event. The random UUID
     * eventId is the key addListSave uses to skip duplicates.
     */
    private EventInfoTracking createEvent(SessionInfo sessionInfo, String eventName, JsonObject eventValue) {
        UserInfoTracking userInfoTracking = ConfigTracking.getInstance().getUserInfoTracking();
        EventInfoTracking eventInfoTracking = new EventInfoTracking();
        eventInfoTracking.setEventTime(System.currentTimeMillis());
        eventInfoTracking.setEventTimeZone(sessionInfo.getEventTimeZone());
        eventInfoTracking.setSessionId(sessionInfo.getSessionId());
        eventInfoTracking.setDeviceCarrier(sessionInfo.getDeviceCarrier());
        eventInfoTracking.setAccessToken(userInfoTracking.getAccessToken());
        eventInfoTracking.setUserId(userInfoTracking.getUserId());
        eventInfoTracking.setUserName(userInfoTracking.getUserName());
        eventInfoTracking.setEventType("in-app");
        eventInfoTracking.setEventId(UUID.randomUUID().toString());
        eventInfoTracking.setEventName(eventName);
        eventInfoTracking.setEventSource("sdk");
        eventInfoTracking.setEventValue(eventValue);
        eventInfoTracking.setConversionType(sessionInfo.getConversionType());
        eventInfoTracking.setAppsflyerId(sessionInfo.getAppsflyerId());
        eventInfoTracking.setIdfa("");
        eventInfoTracking.setIdfv("");
        eventInfoTracking.setAdId(sessionInfo.getAdid());
        eventInfoTracking.setFirebaseId(sessionInfo.getFirebaseId());
        eventInfoTracking.setGoogleIdAnalytics(sessionInfo.getGaid());
        eventInfoTracking.setGtmId(sessionInfo.getGtmId());
        eventInfoTracking.setAgency(sessionInfo.getAgency());
        eventInfoTracking.setMediaSource(sessionInfo.getMediaSource());
        eventInfoTracking.setCampaign(sessionInfo.getCampaign());
        eventInfoTracking.setAdSet(sessionInfo.getAdSet());
        eventInfoTracking.setAd(sessionInfo.getAd());
        eventInfoTracking.setRetargeting(sessionInfo.isRetargeting());
        eventInfoTracking.setExtendData(new JsonObject());
        eventInfoTracking.setDeviceConnectionType(UtilsExt.getConnectionType());


        try {
            // The full event is logged as JSON only when isDevelopment() is true; serialization
            // errors are ignored.
            if (isDevelopment()) {
                LogExt.logI(TAG, "eventInfoTracking: " + new Gson().toJson(eventInfoTracking));
            }
        } catch (Exception ignored) {
        }
        return eventInfoTracking;
    }


    /**
     * Copies the session's current attribution values onto queued events from the same session and
     * into the file copies. Only listTracking is changed in memory; listSave and a flush already
     * taken are left as they are.
     */
    public void updateAppsflyerConfig() {
        final SessionInfo sessionInfo = ConfigTracking.getInstance().getSessionInfo();
        // Before any session there is nothing to rewrite, and the flag is left clear.
        if (sessionInfo == null) return;
        // Holds off new flushes until both the in-memory and file rewrites are done; an upload
        // already running is not stopped.
        dataUpdating.set(true); // lock until fully done

        final String sessionId = sessionInfo.getSessionId();

        synchronized (listTracking) {
            for (EventInfoTracking info : listTracking) {
                if (sessionId.equals(info.getSessionId())) {
                    info.setAppsflyerId(sessionInfo.getAppsflyerId());
                    info.setMediaSource(sessionInfo.getMediaSource());
                    info.setCampaign(sessionInfo.getCampaign());
                    info.setAdSet(sessionInfo.getAdSet());
                    info.setAd(sessionInfo.getAd());
                    info.setAgency(sessionInfo.getAgency());
                    info.setRetargeting(sessionInfo.isRetargeting());
                    info.setConversionType(sessionInfo.getConversionType());
                }
            }
        }

        AppFileManager.getInstance().updateAppsflyerConfig(sessionInfo);

        dataUpdating.set(false); // unlock at the end
    }


    /**
     * Same flow as updateAppsflyerConfig, but only the Firebase id is rewritten.
     */
    public void updateFirebaseId() {
        final SessionInfo sessionInfo = ConfigTracking.getInstance().getSessionInfo();
        if (sessionInfo == null) return;
        dataUpdating.set(true); // lock until fully done

        final String sessionId = sessionInfo.getSessionId();

        synchronized (listTracking) {
            for (EventInfoTracking info : listTracking) {
                if (sessionId.equals(info.getSessionId())) {
                    info.setFirebaseId(sessionInfo.getFirebaseId());
                }
            }
        }

        AppFileManager.getInstance().updateFirebaseId(sessionInfo);

        dataUpdating.set(false); // unlock at the end
    }

    /**
     * Same flow, but only the ad id is rewritten, from the session's getAdid.
     */
    public void updateAdId() {
        final SessionInfo sessionInfo = ConfigTracking.getInstance().getSessionInfo();
        if (sessionInfo == null) return;
        dataUpdating.set(true); // lock until fully done

        final String sessionId = sessionInfo.getSessionId();

        synchronized (listTracking) {
            for (EventInfoTracking info : listTracking) {
                if (sessionId.equals(info.getSessionId())) {
                    info.setAdId(sessionInfo.getAdid());
                }
            }
        }

        AppFileManager.getInstance().updateAdId(sessionInfo);

        dataUpdating.set(false); // unlock at the end
    }

    /**
     * Same flow, but only googleIdAnalytics is rewritten, from the session's getGaid.
     */
    public void updateGaId() {
        final SessionInfo sessionInfo = ConfigTracking.getInstance().getSessionInfo();
        if (sessionInfo == null) return;
        dataUpdating.set(true); // lock until fully done

        final String sessionId = sessionInfo.getSessionId();

        synchronized (listTracking) {
            for (EventInfoTracking info : listTracking) {
                if (sessionId.equals(info.getSessionId())) {
                    info.setGoogleIdAnalytics(sessionInfo.getGaid());
                }
            }
        }

        AppFileManager.getInstance().updateGaId(sessionInfo);

        dataUpdating.set(false); // unlock at the end
    }

}
