/*
 * Describes the hub backend endpoints as Retrofit calls, each returning a Call whose body is a
 * BaseResponse envelope around the typed payload, which HubRepository fills and reads. Endpoints
 * are tagged with RequiresAuthIdToken or RequiresAuthAccessToken, marking which token kind each
 * one needs. The two gift endpoints also take four x-sign headers: a version, a millisecond
 * timestamp, a random string and a signature computed from them. mapUser and authenGame post a
 * flat string map as the body, trackingRetention sends its map as query parameters, and
 * receiveGift posts a prebuilt JSON RequestBody.
 */
package vlive.sdk.game.domain.repository.hub;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.annotation.RequiresAuthIdToken;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.model.CheckCharacterGiftDto;
import vlive.sdk.game.model.ConfigMaintenanceWrapper;
import vlive.sdk.game.model.ProductWrapper;
import vlive.sdk.game.model.ReceiveGiftDto;
import vlive.sdk.game.model.TrackingRetentionWrapper;

public interface HubApi {
    @GET("service/app-config")
    Call<BaseResponse<ConfigMaintenanceWrapper>> getConfigMaintenance(@Query("appPackage") String appPackage,
                                                                      @Query("platform") String platform, @Query("version") String version);

    @GET("payment/GetIapProduct")
    @RequiresAuthIdToken
    Call<BaseResponse<List<ProductWrapper>>> getListProducts(@Query("appPackage") String appPackage,
                                                             @Query("platform") String platform);

    @POST("service-account-character/on-selected")
    @RequiresAuthIdToken
    Call<BaseResponse<String>> mapUser(@Body Map<String, String> params);

    /**
     * QueryMap turns every map entry into a query parameter, so the caller's map keys become the
     * parameter names sent on the GET.
     */
    @GET("auth/retention-day")
    @RequiresAuthIdToken
    Call<BaseResponse<TrackingRetentionWrapper>> trackingRetention(@QueryMap Map<String, String> params);

    @POST("auth/authenticate")
    @RequiresAuthIdToken
    Call<BaseResponse<String>> authenGame(@Body Map<String, String> params);

    @GET("v2/security-verify-gift/check")
    @RequiresAuthAccessToken
    Call<BaseResponse<CheckCharacterGiftDto>> checkCharacterGift(
            @Header("x-sign-ver") String signVer,
            @Header("x-sign-tsm") Long signTsm,
            @Header("x-sign-rand") String signRand,
            @Header("x-sign-val") String signVal,
            @Query("appId") String appId,
            @Query("appPackage") String appPackage,
            @Query("serverId") String serverId,
            @Query("characterId") String characterId);

    @POST("v2/security-verify-gift/receive")
    @RequiresAuthAccessToken
    Call<BaseResponse<ReceiveGiftDto>> receiveGift(
            @Header("x-sign-ver") String signVer,
            @Header("x-sign-tsm") Long signTsm,
            @Header("x-sign-rand") String signRand,
            @Header("x-sign-val") String signVal,
            @Body RequestBody body);
}
