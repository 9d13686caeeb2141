package vlive.sdk.game.domain.repository.translate;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.model.TranslationDTO;

/**
 * fetchTranslations fetches every translation for a site and language. translate looks up a single
 * content string.
 */
public interface TranslateApi {
    @GET("translations")
    Call<BaseResponse<List<TranslationDTO>>> fetchTranslations(
            @Query("siteId") String siteId,
            @Query("lang") String lang
    );

    @GET("translations/by-key")
    Call<BaseResponse<TranslationDTO>> translate(
            @Query("siteId") String siteId,
            @Query("lang") String lang,
            @Query("content") String content
    );
}
