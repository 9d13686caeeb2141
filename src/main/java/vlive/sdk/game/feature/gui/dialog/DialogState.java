/*
 * Pairs a Dialog with the tag DialogExt uses to find, test and remove it in its tracked list; both
 * fields can be reassigned.
 */
package vlive.sdk.game.feature.gui.dialog;

import android.app.Dialog;

public class DialogState {
    private Dialog dialog;
    private String tag;

    public DialogState(Dialog dialog, String tag) {
        this.dialog = dialog;
        this.tag = tag;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
