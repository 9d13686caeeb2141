package vlive.sdk.game.domain;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.constant.ApiConstant;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.domain.interceptor.AuthInterceptor;
import vlive.sdk.game.domain.interceptor.AuthNotificationInterceptor;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Builds one Retrofit per service, each with the scalars converter (plain-text answers such as the
 * client IP) in front of Gson. The config URL comes from the environment; the other base URLs are
 * the ones AppInfoFactory stored from the config. Each call reads its base URL again and reuses the
 * last Retrofit only while that URL is unchanged, so a new config gives Retrofits on its URLs.
 * Without a usable base URL the result is null, and the repository reports not created.
 */
public class RetrofitFactory {
    private static final String TAG = "RetrofitFactory";
    private static RetrofitFactory instance;

    private Retrofit configRetrofit;
    private Retrofit authRetrofit;
    private Retrofit hubRetrofit;
    private Retrofit notificationRetrofit;
    private Retrofit paymentRetrofit;
    private Retrofit translateRetrofit;

    public static RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    public synchronized Retrofit getConfigRetrofit() {
        configRetrofit = getRetrofit(configRetrofit, getConfigBaseUrl(), null);
        return configRetrofit;
    }

    public synchronized Retrofit getAuthRetrofit() {
        authRetrofit = getRetrofit(authRetrofit, getStoredBaseUrl(PrefConstant.PREF_CONFIG_SDK_AUTHEN_API_BASE_URL), new AuthInterceptor());
        return authRetrofit;
    }

    public synchronized Retrofit getHubRetrofit() {
        hubRetrofit = getRetrofit(hubRetrofit, getStoredBaseUrl(PrefConstant.PREF_CONFIG_SDK_HUB_API_BASE_URL), new AuthInterceptor());
        return hubRetrofit;
    }

    /**
     * Notifications have no base URL of their own and go to the hub.
     */
    public synchronized Retrofit getNotificationRetrofit() {
        notificationRetrofit = getRetrofit(notificationRetrofit, getStoredBaseUrl(PrefConstant.PREF_CONFIG_SDK_HUB_API_BASE_URL), new AuthNotificationInterceptor());
        return notificationRetrofit;
    }

    public synchronized Retrofit getPaymentRetrofit() {
        paymentRetrofit = getRetrofit(paymentRetrofit, getStoredBaseUrl(PrefConstant.PREF_CONFIG_SDK_PAYMENT_API_BASE_URL), new AuthInterceptor());
        return paymentRetrofit;
    }

    public synchronized Retrofit getTranslateRetrofit() {
        translateRetrofit = getRetrofit(translateRetrofit, getStoredBaseUrl(PrefConstant.PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL), null);
        return translateRetrofit;
    }

    /**
     * The constant of the current environment, unless the string resource dev_config_sdk_game or
     * prod_config_sdk_game of that environment is not empty: then the resource is used.
     */
    private String getConfigBaseUrl() {
        boolean isDevelopment = VLiveSdkGame.getInstance().getEnvironment() == EnvironmentSdk.Development;
        String baseUrl = isDevelopment ? ApiConstant.DEV_CONFIG_URL_API : ApiConstant.PROD_CONFIG_URL_API;
        Application application = ActivityRetriever.getInstance().getApplication();
        if (application != null) {
            try {
                String setting = application.getString(isDevelopment ? R.string.dev_config_sdk_game : R.string.prod_config_sdk_game);
                if (!TextUtils.isEmpty(setting)) {
                    baseUrl = setting;
                }
            } catch (Exception e) {
                LogExt.logE(TAG, "config url setting not read: " + e.getMessage());
            }
        }
        return baseUrl;
    }

    private String getStoredBaseUrl(String key) {
        return SharedPreferencesSdk.getInstance().getString(key, "");
    }

    private Retrofit getRetrofit(Retrofit current, String baseUrl, Interceptor interceptor) {
        HttpUrl url = TextUtils.isEmpty(baseUrl) ? null : HttpUrl.parse(baseUrl);
        if (url == null) {
            LogExt.logE(TAG, "no usable base url: " + baseUrl);
            return null;
        }
        if (current != null && current.baseUrl().equals(url)) {
            return current;
        }
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (interceptor != null) {
            client.addInterceptor(interceptor);
        }
        try {
            return new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client.build())
                    // callbacks on the main thread, as Retrofit delivers them on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } catch (Exception e) {
            // e.g. a base URL whose path does not end in "/"
            LogExt.logE(TAG, e.getMessage());
            return null;
        }
    }
}
