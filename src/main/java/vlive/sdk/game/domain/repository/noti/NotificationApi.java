/*
 * Declares the Retrofit calls for registering a device push token and for reporting a notification
 * click. Both POST a JSON body with the same four x-sign headers (key version, timestamp, random
 * key, signature). Both are marked to carry the auth id token when one exists.
 */
package vlive.sdk.game.domain.repository.noti;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import vlive.sdk.game.domain.annotation.RequiresAuthIdTokenIfHave;
import vlive.sdk.game.domain.base.BaseResponse;

public interface NotificationApi {
    @POST("v2/notifications/tokens")
    @RequiresAuthIdTokenIfHave
    Call<BaseResponse<String>> updatePushNotify(
            @Header("x-sign-ver") String keyVersion,
            @Header("x-sign-tsm") Long timeStamp,
            @Header("x-sign-rand") String randomKey,
            @Header("x-sign-val") String signature,
            @Body RequestBody requestBody
    );

    @POST("v2/notifications/events")
    @RequiresAuthIdTokenIfHave
    Call<BaseResponse<String>> trackingNotificationClick(
            @Header("x-sign-ver") String keyVersion,
            @Header("x-sign-tsm") Long timeStamp,
            @Header("x-sign-rand") String randomKey,
            @Header("x-sign-val") String signature,
            @Body RequestBody requestBody
    );
}
