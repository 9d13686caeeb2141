/*
 * Holds the shared recovery step for the auth interceptors. It asks TokenManager to refresh, then
 * resends the request once with the new token, or throws TokenInvalidException. Being
 * package-private, it can only be extended by interceptors in this package.
 */
package vlive.sdk.game.domain.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.exception.TokenInvalidException;

abstract class BaseInterceptor implements Interceptor {

    protected Response handleAccessTokenInvalid(Request request, Interceptor.Chain chain) throws IOException {
        // The refresh runs synchronously on the OkHttp call thread; a false result or an empty
        // token afterwards both end in TokenInvalidException.
        boolean refreshed = TokenManager.getInstance().refreshAccessTokenIfNeed();
        if (refreshed) {
            String newToken = TokenManager.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(newToken)) {
                // The incoming request already carries the stale Authorization header, so it is
                // removed first to leave a single header instead of two.
                Request retryRequest = request.newBuilder()
                        .removeHeader("Authorization")
                        .addHeader("Authorization", "Bearer " + newToken)
                        .build();
                return chain.proceed(retryRequest);
            }
        }
        throw new TokenInvalidException();
    }

    protected Response handleIdTokenInvalid(Request request, Interceptor.Chain chain) throws IOException {
        // Uses the same refreshAccessTokenIfNeed call as the access-token path, then reads
        // whatever id token TokenManager holds afterwards.
        boolean refreshed = TokenManager.getInstance().refreshAccessTokenIfNeed();
        if (refreshed) {
            String newToken = TokenManager.getInstance().getIdToken();
            if (!TextUtils.isEmpty(newToken)) {
                Request retryRequest = request.newBuilder()
                        .removeHeader("Authorization")
                        .addHeader("Authorization", "Bearer " + newToken)
                        .build();
                return chain.proceed(retryRequest);
            }
        }
        throw new TokenInvalidException();
    }

}
