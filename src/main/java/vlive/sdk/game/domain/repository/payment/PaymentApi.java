/*
 * Declares the payment service calls: a plain GET that returns the client IPv4 address as a raw
 * string, and two POSTs that create and confirm an in-app purchase order. Both POSTs are marked as
 * needing the access token.
 */
package vlive.sdk.game.domain.repository.payment;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.model.CreateOrderWrapper;

public interface PaymentApi {

    @GET("authen-service/infos/getclientip")
    Call<String> getIpV4();

    @POST("payment-service/gate/api/iap/initorder_oidc")
    @RequiresAuthAccessToken
    Call<BaseResponse<CreateOrderWrapper>> createPayment(
            @Body RequestBody requestBody
    );

    @POST("payment-service/gate/api/iap/confirm_oidc")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> confirmPayment(
            @Body RequestBody requestBody
    );

}
