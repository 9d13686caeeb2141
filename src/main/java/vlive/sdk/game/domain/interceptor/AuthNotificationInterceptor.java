/*
 * Attaches the stored id token as a Bearer Authorization header to Retrofit calls whose method
 * carries RequiresAuthIdTokenIfHave. Unlike AuthInterceptor, it never throws on a missing token
 * and never inspects the response.
 */
package vlive.sdk.game.domain.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

import vlive.sdk.game.domain.annotation.RequiresAuthIdTokenIfHave;
import vlive.sdk.game.domain.help.TokenManager;

public class AuthNotificationInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = chain.request().tag(Invocation.class);
        if (invocation == null) {
            return chain.proceed(request);
        }

        Method method = invocation.method();
        if (method.isAnnotationPresent(RequiresAuthIdTokenIfHave.class)) {
            String token = TokenManager.getInstance().getIdToken();
            Request newRequest;
            // When no id token is stored, the request goes out without an Authorization header
            // rather than failing, so the call is still made.
            if (!TextUtils.isEmpty(token)) {
                newRequest = request.newBuilder()
                        .addHeader("Authorization", "Bearer " + token)
                        .build();
            } else {
                newRequest = request;
            }
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }
    }

}
