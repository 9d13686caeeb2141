/*
 * Turns a TrackingRequest into a signed POST to the events endpoint. A lazily created shared
 * instance builds the HubApi proxy from the factory's hub Retrofit, when that exists.
 * trackingEvent serializes the whole request with Gson and picks a secret by environment. It then
 * signs a fresh state and timestamp and hands the call, with the caller's callback, to the
 * inherited callApi.
 */
package vn.seldalia.sdk.tracking.game.domain.repository.tracking;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import vn.seldalia.sdk.tracking.game.base.BaseRepository;
import vn.seldalia.sdk.tracking.game.callback.Consumer;
import vn.seldalia.sdk.tracking.game.callback.IEnvironmentSdk;
import vn.seldalia.sdk.tracking.game.domain.RetrofitFactory;
import vn.seldalia.sdk.tracking.game.domain.model.TrackingRequest;
import vn.seldalia.sdk.tracking.game.help.LogExt;
import vn.seldalia.sdk.tracking.game.help.MD5;
import vn.seldalia.sdk.tracking.game.help.UtilsExt;

public class HubRepository extends BaseRepository implements IEnvironmentSdk {
    private static final String TAG = "HubRepository";
    private static HubRepository hubRepository;

    private HubApi hubApi;

    /**
     * With no hub Retrofit, hubApi stays null; isCreatedHub reports this, and trackingEvent needs
     * it non-null.
     */
    public HubRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().getHubRetrofit();
        if (retrofit == null) {
            return;
        }

        hubApi = retrofit.create(HubApi.class);
    }

    public boolean isCreatedHub() {
        return hubApi != null;
    }

    /**
     * The first call builds the only instance, so if the hub Retrofit is missing then, hubApi
     * stays null for that instance's lifetime.
     */
    public static HubRepository getInstance() {
        if (hubRepository == null) {
            hubRepository = new HubRepository();
        }
        return hubRepository;
    }

    public void trackingEvent(TrackingRequest request,
                              Consumer<Boolean> callback) {

        // A failure while serializing either part for the log is swallowed, so logging cannot stop
        // the send.
        try {
            LogExt.logI(TAG,
                    "config "
                            + new Gson().toJson(request.configRequest));
            LogExt.logI(TAG,
                    "config "
                            + new Gson().toJson(request.listEvent));
        } catch (Exception ignored) {
        }

        MediaType JSON = MediaType.get("application/json; charset=utf-8");

        final RequestBody body = RequestBody.create(new Gson().toJson(request), JSON);

        // isDevelopment comes from IEnvironmentSdk and decides which secret goes into the hash.
        String hubSecret = isDevelopment()
                ? "YOUR_DEV_HUB_SECRET"
                : "YOUR_PROD_HUB_SECRET";

        String state = UtilsExt.generateRandomString();
        // State and time travel as headers so the receiver can redo the hash; lowercasing leaves
        // digits as they are, so state abC, time 1000 and secret Xy hash the string abc1000xy.
        long currentTimeMs = System.currentTimeMillis();
        // signature = md5(lowercase(state + time + secret))
        String signature = MD5.md5((state + currentTimeMs + hubSecret)
                .toLowerCase());

        LogExt.logI(TAG, "state: " + state);
        LogExt.logI(TAG, "currentTimeMs: " + currentTimeMs);
        LogExt.logI(TAG, "signature: " + signature);


        callApi(hubApi.trackingEvent(state, currentTimeMs, signature, body), callback);
    }
}
