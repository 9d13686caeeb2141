/*
 * Each constant fixes how DialogExt builds an action dialog: string and drawable resource IDs for
 * the title, cancel button and OK button, whether it can be cancelled, and the tag it is tracked
 * under. A null ID makes DialogExt hide that part or, for a background, set none.
 */
package vlive.sdk.game.feature.gui.dialog;

import vlive.sdk.game.R;

public enum DialogType {
    /**
     * One button: cancel text is null, so DialogExt hides the cancel button.
     */
    NORMAL_ONE_ACTION_DIALOG(
        R.string.text_title_dialog,
        null,
        null,
        R.string.text_button_ok_dialog,
        R.drawable.bgr_button,
        false,
        "NORMAL_ONE_ACTION_DIALOG"
    ),
    /**
     * Two buttons, but only OK gets a background; the cancel background ID is null.
     */
    NORMAL_TWO_ACTION_DIALOG(
        R.string.text_title_dialog,
        R.string.text_button_cancel_dialog,
        null,
        R.string.text_button_ok_dialog,
        R.drawable.bgr_button,
        false,
        "NORMAL_TWO_ACTION_DIALOG"
    );

    private final Integer titleMessage;
    private final Integer textActionCancel;
    private final Integer backgroundActionCancel;
    private final Integer textActionOk;
    private final Integer backgroundActionOk;
    /**
     * False for both constants, so neither dialog closes on back or outside touch.
     */
    private final boolean isCancelable;
    private final String tag;

    DialogType(Integer titleMessage, Integer textActionCancel, Integer backgroundActionCancel, Integer textActionOk, Integer backgroundActionOk, boolean isCancelable,String tag) {
        this.titleMessage = titleMessage;
        this.textActionCancel = textActionCancel;
        this.backgroundActionCancel = backgroundActionCancel;
        this.textActionOk = textActionOk;
        this.backgroundActionOk = backgroundActionOk;
        this.isCancelable = isCancelable;
        this.tag = tag;
    }

    public Integer getTitleMessage() {
        return titleMessage;
    }

    public Integer getTextActionCancel() {
        return textActionCancel;
    }

    public Integer getBackgroundActionCancel() {
        return backgroundActionCancel;
    }

    public Integer getTextActionOk() {
        return textActionOk;
    }

    public Integer getBackgroundActionOk() {
        return backgroundActionOk;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public String getTag() {
        return tag;
    }
}
