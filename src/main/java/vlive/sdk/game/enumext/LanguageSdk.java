/*
 * Enum of supported languages, each pairing a display label, which toString returns, with a
 * lowercase language id; lookup by id falls back to English.
 */
package vlive.sdk.game.enumext;

import java.util.Arrays;
import java.util.List;

public enum LanguageSdk {
    VIETNAM("VI","vi"),
    ENGLISH("EN","en"),
    CHINESE("中国","zh"),
    THAILAND("ไทย","th");

    private final String nameLanguage;
    private final String idLanguage;

    public String getNameLanguage() {
        return nameLanguage;
    }

    public String getIdLanguage() {
        return idLanguage;
    }

    /**
     * This is an instance method, so any constant can make the call. It scans values() in
     * declaration order and matches the id case-sensitively: "zh" gives CHINESE, while "ZH" or
     * null gives ENGLISH.
     */
    public LanguageSdk getLanguage(String idLanguage) {
        for (LanguageSdk item : LanguageSdk.values()) {
            if (item.getIdLanguage().equals(idLanguage)) {
                return item;
            }
        }
        return LanguageSdk.ENGLISH;
    }

    LanguageSdk(String value,String id){
        this.nameLanguage = value;
        this.idLanguage = id;
    }

    @Override
    public String toString() {
        return getNameLanguage();
    }

    /**
     * Arrays.asList wraps a fresh values() array, so the list has a fixed size and add or remove
     * throws UnsupportedOperationException.
     */
    public static List<LanguageSdk> getLanguageList(){
        return Arrays.asList(LanguageSdk.values());
    }
}
