/*
 * Callbacks for a language change and whether the game finished applying it.
 */
package vlive.sdk.game.callback;

import vlive.sdk.game.enumext.LanguageSdk;

public interface LanguageListener {

    void onChangeLanguage(LanguageSdk language);

    void onGameLanguageChangeCompleted(boolean isSuccessful);
}
