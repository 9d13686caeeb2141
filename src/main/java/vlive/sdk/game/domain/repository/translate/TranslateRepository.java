/*
 * Fetches text translations for the fixed site id and the locale id that LocaleHelper returns at
 * call time. fetchTranslations returns the whole list for that locale as a Resource.
 * translateContent looks up a single string through getTranslation and always gives the consumer a
 * string, falling back to the input. The shared instance builds TranslateApi from the factory's
 * translate Retrofit.
 */
package vlive.sdk.game.domain.repository.translate;

import android.text.TextUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.model.TranslationDTO;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.LogExt;

public class TranslateRepository extends BaseRepository {

    /**
     * Sent as the siteId query parameter on both requests.
     */
    private static final String SITE_ID = "game_sdk";

    private static TranslateRepository translateRepository;
    /**
     * Stays null when the factory has no translate Retrofit, which isRepositoryCreated reports as
     * false.
     */
    private TranslateApi translateApi;

    public TranslateRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().getTranslateRetrofit();
        if (retrofit == null) return;
        translateApi = retrofit.create(TranslateApi.class);
    }

    /**
     * Only the first call constructs the repository. Later calls return that same instance.
     */
    public static TranslateRepository getInstance() {
        if (translateRepository == null) {
            translateRepository = new TranslateRepository();
        }
        return translateRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return translateApi != null;
    }

    public void fetchTranslations(Consumer<Resource<List<TranslationDTO>>> consumer) {
        // The locale is read on every call, so a locale change affects the next request.
        String lang = LocaleHelper.getInstance().getLocaleId();
        Call<BaseResponse<List<TranslationDTO>>> call = translateApi.fetchTranslations(SITE_ID, lang);
        callApi(call, resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<List<TranslationDTO>> baseResponse = resource.getData();
                    // A success code delivers the server's list. Any other code becomes an error
                    // carrying the server message.
                    if(baseResponse.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS){
                        consumer.accept(Resource.success(baseResponse.getData()));
                    }else {
                        consumer.accept(Resource.error(baseResponse.getMessage()));
                    }
                    break;
                case ERROR:
                    // Transport failures are handed to the inherited handleError.
                    handleError(resource, consumer);
                    break;
            }
        });
    }

    // Falls back to the original content when no translation is available
    public void translateContent(
            String content,
            Consumer<String> consumer
    ) {
        // A null result or an empty translation both give back the input. For example, "Start"
        // with an empty translate field yields "Start".
        getTranslation(content, translationDTO -> {
            if (translationDTO != null) {
                String result = translationDTO.getTranslate();
                if(TextUtils.isEmpty(result)){
                    consumer.accept(content);
                }else {
                    consumer.accept(result);
                }
            }else {
                consumer.accept(content);
            }
        });
    }

    /**
     * Every failure, whether a non-success code or an ERROR status, is turned into null so that
     * translateContent can fall back to the input.
     */
    private void getTranslation(String content, Consumer<TranslationDTO> consumer) {
        String lang = LocaleHelper.getInstance().getLocaleId();
        Call<BaseResponse<TranslationDTO>> call = translateApi.translate(SITE_ID, lang, content);
        callApi(call, resource -> {
            // Logs the status of every lookup before branching.
            LogExt.logI("TranslateRepository", resource.getStatus().toString());
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<TranslationDTO> baseResponse = resource.getData();
                    if(baseResponse.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS){
                        consumer.accept(baseResponse.getData());
                    }else {
                        consumer.accept(null);
                    }
                    break;
                case ERROR:
                    consumer.accept(null);
                    break;
            }
        });
    }
}
