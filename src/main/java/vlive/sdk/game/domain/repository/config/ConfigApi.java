/*
 * Declares the one Retrofit endpoint that fetches the SDK remote configuration, as a string, for
 * an app package.
 */
package vlive.sdk.game.domain.repository.config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vlive.sdk.game.domain.base.BaseResponse;

public interface ConfigApi {

    @GET("v1/remote-config/sdk-config")
    Call<BaseResponse<String>> getConfigApp(@Query("app_package") String appPackage);
}
