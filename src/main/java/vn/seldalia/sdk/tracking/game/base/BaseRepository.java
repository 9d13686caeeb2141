/*
 * Gives repositories one way to run a Retrofit call and turn its outcome into a single boolean.
 * callApi enqueues the call, and its callback reduces the HTTP status and the body's code field to
 * success or failure.
 */
package vn.seldalia.sdk.tracking.game.base;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.seldalia.sdk.tracking.game.callback.Consumer;
import vn.seldalia.sdk.tracking.game.help.LogExt;

/**
 * Shared base for the module's repositories, with the API call wrapper.
 */
public abstract class BaseRepository {
    private static final String TAG = "BaseRepository";

    /**
     * Calls callback exactly once: true when the server answered HTTP 2xx with code 0, false for
     * any other answer, a failed call or an exception while enqueuing.
     */
    protected <T> void callApi(Call<T> call, Consumer<Boolean> callback) {
        try {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // Both checks must pass: HTTP 200 with code 3 gives false, and so does any
                    // non-2xx answer.
                    callback.accept(response.isSuccessful() && isCodeSuccess(response.body()));
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    LogExt.logE(TAG, t.getMessage());
                    callback.accept(false);
                }
            });
        } catch (Exception e) {
            LogExt.logE(TAG, e.getMessage());
            callback.accept(false);
        }
    }

    /**
     * The server wraps every answer as {"code", "message", "data"}; code 0 means accepted.
     */
    private boolean isCodeSuccess(Object body) {
        // Only a Map body can be read, such as Gson's result for a Call<Object>; any other body
        // type, or a null body, gives false. Gson reads JSON numbers as Double, hence the Number
        // check and intValue, so 0.0 counts as 0.
        Object code = body instanceof Map ? ((Map<?, ?>) body).get("code") : null;
        return code instanceof Number && ((Number) code).intValue() == 0;
    }
}
