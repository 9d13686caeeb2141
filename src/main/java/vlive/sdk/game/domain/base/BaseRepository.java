/*
 * Base class for repositories. callApi runs a Retrofit call asynchronously and reports to a
 * consumer as a BaseResource: first loading, then success or error. The exception is a
 * missing-token failure, which logs the user out instead of reporting a result. The other helpers
 * check request parameter maps, read app info, device data and the SDK version, and turn failed
 * responses or error codes into Resource errors. Each instance takes the shared TokenManager and
 * SharedPreferencesSdk singletons when it is constructed.
 */
package vlive.sdk.game.domain.base;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.BaseResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.error.StatusCodeHandle;
import vlive.sdk.game.exception.TokenEmptyException;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public abstract class BaseRepository implements IValidationHandle {
    private final String TAG = BaseRepository.class.getSimpleName();
    protected TokenManager tokenManager;
    protected final SharedPreferencesSdk shared;

    public BaseRepository() {
        tokenManager = TokenManager.getInstance();
        shared = SharedPreferencesSdk.getInstance();
    }

    /**
     * Loading is emitted on the calling thread before enqueue, and the final result arrives later
     * from Retrofit's callback. A TokenEmptyException failure triggers logout and sends nothing
     * more, so that consumer's last state stays loading.
     */
    protected <T> void callApi(Call<T> call, Consumer<BaseResource<T>> consumer) {
        consumer.accept(BaseResource.loading());
        try {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful()) {
                        T data = response.body();
                        if (data != null) {
                            try {
                                // The body is serialized only to log it, and any failure is
                                // swallowed so logging can never stop the success result from
                                // being delivered.
                                String jsonString = new Gson().toJson(data);
                                LogExt.logI(TAG, jsonString);
                            } catch (Exception e) {

                            }
                            consumer.accept(BaseResource.success(data));
                            return;
                        } else {
                            // A 2xx response with no body is still reported as an error, with a
                            // fixed message rather than an HTTP code.
                            consumer.accept(BaseResource.error("Data does not exist"));
                        }
                    } else {
                        // For a non-2xx response, the raw HTTP code, for example 401, is passed on
                        // instead of a text message.
                        consumer.accept(BaseResource.error(response.code()));
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (t instanceof TokenEmptyException) {
                        AuthRepository.getInstance().logOut();
                    } else {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            LogExt.logE(TAG, t.getMessage());
                        }
                        String message = ExceptionHandle.getInstance().getErrorExceptionNotification(t);
                        consumer.accept(BaseResource.error(message));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            String message = ExceptionHandle.getInstance().getErrorExceptionNotification(e);
            consumer.accept(BaseResource.error(message));
        }
    }

    /**
     * Returns true at the first entry whose value is null or empty and logs its key; an empty map
     * returns false. Example: {appId: "a", token: ""} returns true when it reaches token.
     */
    protected boolean isParamsInValid(Map<String, String> options) {
        Iterator<Map.Entry<String, String>> iterator = options.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                LogExt.logI(TAG, "value empty " + key);
                return true;
            }
        }
        return false;
    }

    /**
     * Object version of the check: a value counts as missing when it is null or its toString() is
     * empty, so values like 0 or false pass.
     */
    protected boolean isParamsInValidObject(Map<String, Object> options) {
        Iterator<Map.Entry<String, Object>> iterator = options.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || TextUtils.isEmpty(value.toString())) {
                LogExt.logI(TAG, "value empty " + key);
                return true;
            }
        }
        return false;
    }

    public abstract boolean isRepositoryCreated();

    protected String getPackageId() {
        return AppInfoFactory.getInstance().getAppInfo().packageId;
    }

    protected String getAppId() {
        return AppInfoFactory.getInstance().getAppInfo().appId;
    }

    protected String getPlatformOS() {
        // The platform name is lower-cased before being sent, so "Android" becomes "android".
        return AppInfoFactory.getInstance().getAppInfo().platformOS.toLowerCase();
    }

    protected String getSdkVersion() {
        return validationHandle.getString(R.string.sdk_version);
    }

    protected String getScope() {
        return AppInfoFactory.getInstance().getAppInfo().scope;
    }

    protected String getClientId() {
        return AppInfoFactory.getInstance().getAppInfo().clientId;
    }

    protected String getClientSecret() {
        return AppInfoFactory.getInstance().getAppInfo().clientSecret;
    }

    protected String getDeviceId() {
        return SharedPreferencesSdk.getInstance().getDeviceId();
    }

    protected String getIpV4() {
        return SharedPreferencesSdk.getInstance().getIpV4();
    }

    protected String getOsVersion() {
        return SharedPreferencesSdk.getInstance().getOsVersion();
    }

    /**
     * ErrorCodeHandle builds the notification through a callback, and each result it produces is
     * handed to resultHandler wrapped as Resource.error.
     */
    protected <T> void handleErrorCode(Integer code, String message, Consumer<Resource<T>> resultHandler) {
        ErrorCodeHandle.getInstance().getErrorCodeNotification(code, message, result -> resultHandler.accept(Resource.error(result)));
    }

    /**
     * A status code takes priority and is mapped to a notification by StatusCodeHandle. Otherwise
     * a non-empty message becomes a toast-style error. With neither, resultHandler is not called
     * at all.
     */
    protected <E, V> void handleError(BaseResource<E> response, Consumer<Resource<V>> resultHandler) {
        if (response.getStatusCode() != null) {
            resultHandler.accept(Resource.error(
                    StatusCodeHandle.getInstance()
                            .getStatusCodeNotification(response.getStatusCode())));
        } else if (!TextUtils.isEmpty(response.getMessage())) {
            resultHandler.accept(Resource.errorToast(response.getMessage()));
        }
    }
}
