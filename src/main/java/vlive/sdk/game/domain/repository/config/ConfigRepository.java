/*
 * Wraps ConfigApi in a lazily created shared repository that fetches the remote config string for
 * the current app package and reduces the response to a Resource holding the config text. The
 * constructor builds the API only when RetrofitFactory supplies a config Retrofit instance.
 * Otherwise configApi stays null, isRepositoryCreated reports false and getConfigApp returns
 * without doing anything.
 */
package vlive.sdk.game.domain.repository.config;

import android.text.TextUtils;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.utils.ActivityRetriever;

public class ConfigRepository extends BaseRepository {
    private static final String TAG = "ConfigRepository";
    /**
     * Null when no Retrofit instance was available at construction, which is why getConfigApp and
     * isRepositoryCreated test it.
     */
    private ConfigApi configApi;
    private static ConfigRepository configRepository;


    public ConfigRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().getConfigRetrofit();
        if (retrofit == null) {
            return;
        }
        this.configApi = retrofit.create(ConfigApi.class);
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards. If the first
     * construction found no Retrofit, the shared instance keeps a null API.
     */
    public static ConfigRepository getInstance() {
        if (configRepository == null) {
            configRepository = new ConfigRepository();
        }

        return configRepository;
    }


    @Override
    public boolean isRepositoryCreated() {
        return this.configApi != null;
    }


    /**
     * Passes success to the callback only when the envelope code equals ERROR_CODE_SUCCESS and the
     * payload is non-empty. A wrong code, an empty or null string, or an ERROR status each give
     * Resource.error(). Any status other than SUCCESS or ERROR produces no callback at all.
     */
    public void getConfigApp(Consumer<Resource<String>> callback) {
        // With no API the callback is never called, so the caller gets neither success nor error.
        if (this.configApi == null) {
            return;
        }

        String packageName = ActivityRetriever.getInstance().getPackageName();
        callApi(this.configApi.getConfigApp(packageName), resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse<String> data = resource.getData();
                if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                    String configJson = data.getData();
                    if (!TextUtils.isEmpty(configJson)) {
                        callback.accept(Resource.success(configJson));
                    }
                    else {
                        callback.accept(Resource.error());
                    }
                }
                else {
                    callback.accept(Resource.error());
                }
            }
            if (resource.getStatus() == Status.ERROR) {
                callback.accept(Resource.<String>error());
            }
        });
    }
}
