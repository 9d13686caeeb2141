/*
 * Adds a Bearer Authorization header to Retrofit calls whose interface method carries
 * RequiresAuthIdToken or RequiresAuthAccessToken, taking the token from the TokenManager
 * singleton. After the call it peeks at a successful body. If the code field there equals
 * STATUS_CODE_ACCESS_TOKEN_INVALID, it hands the request to the BaseInterceptor refresh-and-retry
 * helpers. Calls with neither annotation, or not built by Retrofit, pass through untouched.
 */
package vlive.sdk.game.domain.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.annotation.RequiresAuthIdToken;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.exception.TokenEmptyException;

public class AuthInterceptor extends BaseInterceptor {

    /**
     * Compared against the code field inside the parsed body, not the HTTP status, so an HTTP 200
     * response can still mean the token was rejected.
     */
    public static final int STATUS_CODE_ACCESS_TOKEN_INVALID = -1001;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Retrofit tags each request it builds with an Invocation naming the interface method;
        // requests made directly through OkHttp have none and skip the annotation check.
        Invocation invocation = chain.request().tag(Invocation.class);
        if (invocation == null) {
            return chain.proceed(request);
        }

        Method method = invocation.method();
        // Checked before the access-token branch, so a method annotated with both gets the id
        // token.
        if (method.isAnnotationPresent(RequiresAuthIdToken.class)) {
            String token = TokenManager.getInstance().getIdToken();
            if (TextUtils.isEmpty(token)) {
                // Thrown before any network call when the stored id token is null or empty.
                throw new TokenEmptyException();
            }
            Request newRequest = request.newBuilder()
                    .addHeader("Authorization", "Bearer " + token)
                    .build();

            Response response = chain.proceed(newRequest);
            if (response.isSuccessful() && response.body() != null) {
                BaseResponse baseResponse = null;
                try {
                    Gson gson = new Gson();
                    Type responseType = new TypeToken<BaseResponse<Object>>() {
                    }.getType();
                    // peekBody reads a copy, so the original body stays unconsumed for Retrofit's
                    // converter downstream; a body that does not parse leaves baseResponse null
                    // and the response is returned as is.
                    baseResponse = gson.fromJson(response.peekBody(Long.MAX_VALUE).string(), responseType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (baseResponse != null && baseResponse.getCode() == STATUS_CODE_ACCESS_TOKEN_INVALID) {
                    // Closed first, so its connection is freed before the retry.
                    response.close();
                    // Only one retry happens: the retried response is returned without checking
                    // its code again.
                    return handleIdTokenInvalid(newRequest, chain);
                }
            }
            return response;
        } else if (method.isAnnotationPresent(RequiresAuthAccessToken.class)) {
            String token = TokenManager.getInstance().getAccessToken();
            if (TextUtils.isEmpty(token)) {
                throw new TokenEmptyException();
            }
            Request newRequest = request.newBuilder()
                    .addHeader("Authorization", "Bearer " + token)
                    .build();

            Response response = chain.proceed(newRequest);
            // An unsuccessful HTTP status or a missing body is returned without inspection.
            if (response.isSuccessful() && response.body() != null) {
                BaseResponse baseResponse = null;
                try {
                    Gson gson = new Gson();
                    Type responseType = new TypeToken<BaseResponse<Object>>() {
                    }.getType();
                    baseResponse = gson.fromJson(response.peekBody(Long.MAX_VALUE).string(), responseType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (baseResponse != null && baseResponse.getCode() == STATUS_CODE_ACCESS_TOKEN_INVALID) {
                    response.close();
                    return handleAccessTokenInvalid(newRequest, chain);
                }
            }
            return response;
        } else {
            return chain.proceed(request);
        }
    }

}
