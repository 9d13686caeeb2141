/*
 * Checks LanguageSdk.getLanguage: the result does not follow the constant it is called on, "vi"
 * gives VIETNAM, and "VI" or null falls back to ENGLISH.
 */
package vlive.sdk.game.enumext;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageSdkTest {
    @Test
    public void languageIdMatchesExactlyAndFallsBackToEnglish() {
        assertEquals(LanguageSdk.VIETNAM, LanguageSdk.ENGLISH.getLanguage("vi"));
        assertEquals(LanguageSdk.ENGLISH, LanguageSdk.VIETNAM.getLanguage("VI"));
        assertEquals(LanguageSdk.ENGLISH, LanguageSdk.VIETNAM.getLanguage(null));
    }
}
