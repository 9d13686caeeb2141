/*
 * Sends a device's push token and notification-click events to the notification service. The
 * shared instance builds NotificationApi from the factory's notification Retrofit.
 * updatePushNotify stores the token under PREF_PUSH_ID only after the server reports success.
 * trackingClickNotification reads it back from that key, so a click sent before any successful
 * registration carries an empty token. Both methods sign requests the same way and hand the call
 * to the inherited callApi.
 */
package vlive.sdk.game.domain.repository.noti;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.crypto.MD5;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.model.TrackingNotificationInfo;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.UtilsExt;

public class NotificationRepository extends BaseRepository {

    private static final String TAG = "NotificationRepository";
    private static NotificationRepository notificationRepository;
    /**
     * Stays null when the factory has no notification Retrofit, which isRepositoryCreated reports
     * as false.
     */
    private NotificationApi notificationApi;

    public NotificationRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().getNotificationRetrofit();
        if (retrofit == null) return;
        notificationApi = retrofit.create(NotificationApi.class);
    }

    /**
     * Only the first call constructs the repository. Later calls return that same instance.
     */
    public static NotificationRepository getInstance() {
        if (notificationRepository == null) {
            notificationRepository = new NotificationRepository();
        }
        return notificationRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return notificationApi != null;
    }

    public void updatePushNotify(String fcmToken) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", getAppId());
        params.put("appPackageName", getPackageId());
        params.put("platform", getPlatformOS());
        params.put("deviceId", getDeviceId());
        params.put("fcmToken", fcmToken);

        // Returns before signing or sending when the inherited check rejects the map, so nothing
        // is stored.
        if (isParamsInValid(params)) return;
        LogExt.logI(TAG, "send pushId");

        // Request signature: MD5 of client secret + timestamp + random string
        long timeStamp = System.currentTimeMillis();
        // The same timeStamp and randomKey are sent as headers next to the signature computed from
        // them.
        String randomKey = UtilsExt.generateRandomString();
        String signature = MD5.md5(getClientSecret() + timeStamp + randomKey);
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), JSON);

        // "v1.0" is sent as the x-sign-ver header.
        Call<BaseResponse<String>> call = notificationApi.updatePushNotify("v1.0", timeStamp, randomKey, signature, body);
        callApi(call, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                // The token is saved only when the call succeeds and the body code equals
                // ERROR_CODE_SUCCESS. Otherwise any previously stored token is kept, and no caller
                // is notified.
                if (resource.getData().getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                    shared.saveData("PREF_PUSH_ID", fcmToken);
                }
            }
        });
    }

    public void trackingClickNotification(
            TrackingNotificationInfo trackingNotificationInfo,
            JSONObject eValue,
            Consumer<Resource<String>> consumer
    ) {
        HashMap<String, Object> params = new HashMap<>();
        // This is the token saved by updatePushNotify, or "" if none was saved.
        String fcmToken = shared.getString("PREF_PUSH_ID", "");
        String sdkVersion;
        try {
            // If the resource lookup throws, the version falls back to "1.0".
            sdkVersion = validationHandle.getString(R.string.sdk_version);
        } catch (Exception e) {
            sdkVersion = "1.0";
        }

        // Request signature: MD5 of client secret + timestamp + random string
        long timeStamp = System.currentTimeMillis();
        String randomKey = UtilsExt.generateRandomString();
        String signature = MD5.md5(getClientSecret() + timeStamp + randomKey);

        params.put("appId", getAppId());
        params.put("appPackageName", getPackageId());
        params.put("platform", getPlatformOS());
        params.put("deviceId", getDeviceId());
        params.put("sdkVersion", sdkVersion);
        params.put("fcmToken", fcmToken);
        params.put("trackId", trackingNotificationInfo.getTrackId());
        params.put("eTime", trackingNotificationInfo.getETime());
        params.put("eName", "noti_clicked");
        params.put("eValue", eValue);

        // When validation fails the method returns here and the consumer is never called.
        if(isParamsInValidObject(params)) return;
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), JSON);

        Call<BaseResponse<String>> call = notificationApi.trackingNotificationClick("v1.0", timeStamp, randomKey, signature, body);
        callApi(call, resource -> {
            // A success code gives Resource.success(null). Any other code, or an ERROR status,
            // gives Resource.error().
            if(resource.getStatus() == Status.SUCCESS){
                if (resource.getData().getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                    consumer.accept(Resource.success(null));
                }else {
                    consumer.accept(Resource.error());
                }
            }
            if(resource.getStatus() == Status.ERROR){
                consumer.accept(Resource.error());
            }
        });
    }
}
