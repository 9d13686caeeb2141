/*
 * Carries four Boolean flags: phone gifted, email gifted, phone updated and email updated. Each
 * flag starts null until its setter runs, so callers must tell null apart from false. The getters
 * return each value as stored.
 */
package vlive.sdk.game.model;

public class UpdateInfoEventState {
    private Boolean isPhoneGifted;
    private Boolean isEmailGifted;
    private Boolean isUpdatedPhone;
    private Boolean isUpdateEmail;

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

    public Boolean getUpdatedPhone() {
        return isUpdatedPhone;
    }

    public void setUpdatedPhone(Boolean updatedPhone) {
        isUpdatedPhone = updatedPhone;
    }

    public Boolean getUpdateEmail() {
        return isUpdateEmail;
    }

    public void setUpdateEmail(Boolean updateEmail) {
        isUpdateEmail = updateEmail;
    }
}
