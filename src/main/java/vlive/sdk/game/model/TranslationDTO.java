/*
 * Gson fills both fields. origin is public and read directly as the lookup key, while the
 * translated text has only a getter.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * One translation: origin is the source text that callers match exactly, translate its text in the
 * requested language.
 */
public class TranslationDTO {
    @SerializedName("origin")
    public String origin;

    @SerializedName("translate")
    private String translate;

    public String getTranslate() {
        return translate;
    }
}
