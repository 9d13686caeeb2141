/*
 * Chooses and stores the SDK's language id under "PREF_LOCALE" and keeps the list of supported
 * languages. The list starts from LanguageSdk.getLanguageList() and can be narrowed and reordered
 * by the API's language list. Every language change writes the preference first, then rebuilds
 * ActivityRetriever's locale context, which reads the preference back. It then refreshes
 * translations through TranslationsUseCase and notifies the game's LanguageListener. The first
 * entry of the list, or Vietnamese when it is empty, is the fallback whenever the stored or
 * requested language is not supported.
 */
package vlive.sdk.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.TranslationsUseCase;
import vlive.sdk.game.model.AppInfo;

public class LocaleHelper {

    private static LocaleHelper instance;

    private final SharedPreferencesSdk sharedPreferencesSdk = SharedPreferencesSdk.getInstance();

    private String TAG = "LocaleHelper";

    /**
     * Static and shared by all callers; setLanguageListFromApi replaces it.
     */
    private static List<LanguageSdk> list = LanguageSdk.getLanguageList();

    private LocaleHelper() {
    }

    public static LocaleHelper getInstance() {
        if (instance == null) {
            instance = new LocaleHelper();
        }
        return instance;
    }

    public void setShowMultilingual() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        String localeApp = LanguageSdk.VIETNAM.getIdLanguage();

        if (appInfo != null) {
            Constant.isShowChangeLangue = appInfo.getShowMultilingual();

            String localePref = sharedPreferencesSdk.getString("PREF_LOCALE", "");
            // Returns the stored preference if there is one, so an unsupported stored value fails
            // this check too and falls through to the list's first entry.
            String localeDefault = getLocaleId();
            boolean isLocaleDefaultSupported = isLanguageSupported(localeDefault);

            // Priority: a supported stored preference, then a supported device language, then the
            // first listed language; with no app info, Vietnamese is saved.
            if (!TextUtils.isEmpty(localePref) && isLanguageSupported(localePref)) {
                localeApp = localePref;
            } else if (isLocaleDefaultSupported) {
                localeApp = localeDefault;
            } else if (list != null && !list.isEmpty()) {
                localeApp = list.get(0).getIdLanguage();
            }
        }

        LogExt.logI(TAG, "Bind Local");

        // The preference is saved before setContextLocal, because that method reads the language
        // back from it.
        sharedPreferencesSdk.saveData("PREF_LOCALE", localeApp);
        TranslationsUseCase.getInstance().fetchTranslations();

        ActivityRetriever.getInstance().setContextLocal();
    }

    private boolean isLanguageSupported(String localeString) {
        if (list == null || list.isEmpty()) return false;
        boolean result = false;
        for (LanguageSdk languageSdk : list) {
            if (localeString != null && localeString.equals(languageSdk.getIdLanguage())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setLanguageListFromApi() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if (appInfo == null || appInfo.languageList == null
                || appInfo.languageList.length == 0) return;
        String[] languageListApi = appInfo.languageList;

        // Maps each known language id to its LanguageSdk so the API ids can be resolved.
        Map<String, LanguageSdk> languageSdkClientMap = LanguageSdk.getLanguageList().stream()
                .collect(Collectors.toMap(LanguageSdk::getIdLanguage, Function.identity()));

        // The result keeps the API's order, drops ids with no known LanguageSdk, and may end up
        // empty.
        list = Arrays.stream(languageListApi)
                .map(languageSdkClientMap::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public Context updateLocaleNavigatorActivity(Context context) {
        // Uses the stored id, or the device language, without checking that it is supported.
        String language = getLocaleId();
        Locale locale = new Locale(language);
        // Also changes the process-wide default Locale, which getLocaleId later falls back to.
        Locale.setDefault(locale);

        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        // A font scale of 1.0 makes the returned context ignore the system font-size setting.
        config.fontScale = 1.0f;
        return context.createConfigurationContext(config);
    }

    public String getLocaleId() {
        String localId = sharedPreferencesSdk.getString("PREF_LOCALE", "");
        if (TextUtils.isEmpty(localId)) {
            return Locale.getDefault().getLanguage();
        }
        return localId;
    }

    public String getLanguage() {
        String locale = getLocaleId();
        if (isLanguageSupported(locale)) {
            return locale;
        } else if (list != null && !list.isEmpty()) {
            return list.get(0).getIdLanguage();
        } else
            return LanguageSdk.VIETNAM.getIdLanguage();
    }

    public Integer getPositionLanguage() {
        String locale = getLocaleId();

        // Returns the stored language's index in the list, or 0 if it is not listed.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIdLanguage().equals(locale)) {
                return i;
            }
        }

        return 0;
    }

    public List<LanguageSdk> getList() {
        return list;
    }

    private boolean isLanguageSdkSupported(LanguageSdk language) {
        return list.stream().anyMatch(l -> Objects.equals(l.getIdLanguage(), language.getIdLanguage()));
    }

    public void setLanguageSdk(LanguageSdk language, boolean isFromGame) {
        String currentLanguage = getLocaleId();
        LanguageListener languageListener = VLiveSdkGame.getInstance().getLanguageListener();
        // The comparison uses the requested id, so picking the current language does no work; only
        // a call from the game gets a completion callback.
        if (currentLanguage.equals(language.getIdLanguage())) {
            if (isFromGame) {
                if (languageListener != null) {
                    languageListener.onGameLanguageChangeCompleted(true);
                }
            }
            return;
        }

        LanguageSdk languageSet = language;

        // An unsupported request is replaced by the first listed language, or Vietnamese.
        if (!isLanguageSdkSupported(languageSet)) {
            if (list != null && !list.isEmpty())
                languageSet = list.get(0);
            else
                languageSet = LanguageSdk.VIETNAM;
        }

        System.out.println("Change Language: " + language.getIdLanguage());

        sharedPreferencesSdk.saveData("PREF_LOCALE", languageSet.getIdLanguage());

        ActivityRetriever.getInstance().setContextLocal();

        TranslationsUseCase.getInstance().updateTranslations();

        // Game-initiated changes get a completion flag; changes made inside the SDK report the
        // language actually applied.
        if (languageListener != null) {
            if (isFromGame) {
                languageListener.onGameLanguageChangeCompleted(true);
            } else {
                languageListener.onChangeLanguage(languageSet);
            }
        }

        if (isFromGame) return;

        Activity navActivity = ActivityRetriever.getInstance().getNavigationActivity();

        if (navActivity != null && !navActivity.isFinishing()) {
            // The navigation screen is closed, and login opens 300 ms later on the main thread so
            // that it starts with the new locale.
            AppNavigator.finishNavigationActivity();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                AppNavigator.openLogin();
            }, 300);
        }
    }
}
