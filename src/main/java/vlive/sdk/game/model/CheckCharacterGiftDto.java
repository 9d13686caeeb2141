/*
 * Gson maps the isPhoneGifted and isEmailGifted JSON keys onto two Boolean flags. Because they are
 * boxed, a flag stays null when its key is absent, and the getters return that null unchanged.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

public class CheckCharacterGiftDto {
    @SerializedName("isPhoneGifted")
    public Boolean isPhoneGifted;
    @SerializedName("isEmailGifted")
    public Boolean isEmailGifted;

    public Boolean getPhoneGifted() {
        return isPhoneGifted;
    }

    public void setPhoneGifted(Boolean phoneGifted) {
        isPhoneGifted = phoneGifted;
    }

    public Boolean getEmailGifted() {
        return isEmailGifted;
    }

    public void setEmailGifted(Boolean emailGifted) {
        isEmailGifted = emailGifted;
    }
}
