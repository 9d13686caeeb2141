/*
 * Retrofit declaration of a single POST to the events endpoint, sending a JSON body with a random
 * state, the send time in milliseconds and a signature as auth headers.
 */
package vn.seldalia.sdk.tracking.game.domain.repository.tracking;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface HubApi {

    @POST("v2/events/collect")
    Call<Object> trackingEvent(@Header("x-auth-state") String xAuthState,
                               @Header("x-auth-time-ms") Long currentTimeMs,
                               @Header("x-auth-signature") String signature,
                               @Body RequestBody bodyRequest);

}
