/*
 * Builds the Retrofit client for the tracking server. getHubRetrofit takes the base URL from the
 * manifest meta-data or from the environment. It returns a new client with the Gson converter, or
 * null when Retrofit rejects the URL.
 */
package vn.seldalia.sdk.tracking.game.domain;

import android.text.TextUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.seldalia.sdk.tracking.game.callback.IEnvironmentSdk;
import vn.seldalia.sdk.tracking.game.constanext.Constant;
import vn.seldalia.sdk.tracking.game.help.ActivityRetriever;
import vn.seldalia.sdk.tracking.game.help.LogExt;

/**
 * Implements IEnvironmentSdk only for isDevelopment, and keeps no state besides the singleton.
 */
public class RetrofitFactory implements IEnvironmentSdk {
    private static final String TAG = "RetrofitFactory";
    private static RetrofitFactory instance;

    public static RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    /**
     * A new Retrofit for the tracking server. Its base URL is the host app's manifest meta-data
     * Constant.META_DATA_TRACKING_BASE_URL when present, else the one of the environment. Null when
     * that URL is not a valid base URL (it must end in "/").
     */
    public Retrofit getHubRetrofit() {
        String baseUrl = ActivityRetriever.getInstance().getMetaData(Constant.META_DATA_TRACKING_BASE_URL);
        if (TextUtils.isEmpty(baseUrl)) {
            // With no environment set, isDevelopment is false, so the production URL is used.
            baseUrl = isDevelopment() ? Constant.DEV_TRACKING_BASE_URL : Constant.PROD_TRACKING_BASE_URL;
        }
        try {
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } catch (IllegalArgumentException e) {
            LogExt.logE(TAG, "invalid tracking base URL: " + baseUrl);
            return null;
        }
    }
}
