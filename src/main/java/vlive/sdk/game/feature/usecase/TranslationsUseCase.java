/*
 * Caches server-supplied translation pairs for the current locale and answers lookups from that
 * cache, falling back to a per-text remote translation. fetchTranslations or updateTranslations
 * fills the static list and records the locale it was fetched for. getMessage first checks that
 * the recorded locale still matches the live one and that the list is non-empty; otherwise it
 * starts a background refresh and sends this request to the remote translator.
 */
package vlive.sdk.game.feature.usecase;

import android.text.TextUtils;

import java.util.List;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.repository.translate.TranslateRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.TranslationDTO;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.LogExt;

public class TranslationsUseCase {

    private final static String TAG = "TranslationsUseCase";
    private static TranslationsUseCase instance;
    /**
     * Static, so every caller shares one cache. It stays null until the first successful fetch,
     * and a failed fetch leaves the previous list in place.
     */
    private static List<TranslationDTO> listTranslation;
    /**
     * Locale the cached list belongs to. It is set at construction and again on each successful
     * fetch, and compared against the live locale on every lookup.
     */
    private String lang;

    private TranslationsUseCase() {
        lang = LocaleHelper.getInstance().getLocaleId();
    }

    public static TranslationsUseCase getInstance() {
        if (instance == null) {
            instance = new TranslationsUseCase();
        }
        return instance;
    }


    public void fetchTranslations() {
        TranslateRepository.getInstance().fetchTranslations(resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                listTranslation = resource.getData();
                lang = LocaleHelper.getInstance().getLocaleId();
                LogExt.logI(TAG, "success: " + listTranslation.size());
            }
        });
    }

    /**
     * Same as fetchTranslations except for the log line. Used to refresh the cache when a lookup
     * misses.
     */
    public void updateTranslations() {
        TranslateRepository.getInstance().fetchTranslations(resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                listTranslation = resource.getData();
                lang = LocaleHelper.getInstance().getLocaleId();
                LogExt.logI(TAG, "update success");
            }
        });
    }

    /**
     * The callback gets the cached text synchronously when found, otherwise whatever
     * translateContent delivers.
     */
    public void getMessage(String text, Consumer<String> callback) {
        String res = getMessageFromListAll(text);
        if (!TextUtils.isEmpty(res)) {
            callback.accept(res);
        } else {
            TranslateRepository.getInstance().translateContent(text, callback);
        }
    }

    private String getMessageFromListAll(String text) {
        String currentLang = LocaleHelper.getInstance().getLocaleId();
        // After a locale change the cache is stale, so a refresh is started and null forces the
        // remote path; the callback still gets an answer.
        if (!lang.equals(currentLang)) {
            updateTranslations();
            return null;
        }

        if (listTranslation == null || listTranslation.isEmpty()) {
            updateTranslations();
            return null;
        }

        // This is an exact match on the source text, and the first matching entry wins.
        for (TranslationDTO translation : listTranslation) {
            if (translation.origin.equals(text)) {
                return translation.getTranslate();
            }
        }
        return null;
    }
}
