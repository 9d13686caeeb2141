/*
 * Holds the arguments of one action dialog as a mutable record: the DialogType, the message text
 * and the OK and cancel callbacks, matching the parameters DialogExt.showDialogAction takes.
 */
package vlive.sdk.game.feature.gui.dialog;

public class DialogBackup {
    private DialogType dialogType;
    private String content;
    private Runnable actionCancel;
    private Runnable actionOk;

    public DialogType getDialogType() {
        return dialogType;
    }

    /**
     * Arguments take the OK callback before the cancel callback, the same order as
     * showDialogAction, although the fields are declared the other way round.
     */
    public DialogBackup(DialogType dialogType, String content, Runnable actionOk, Runnable actionCancel) {
        this.dialogType = dialogType;
        this.content = content;
        this.actionCancel = actionCancel;
        this.actionOk = actionOk;
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Runnable getActionCancel() {
        return actionCancel;
    }

    public void setActionCancel(Runnable actionCancel) {
        this.actionCancel = actionCancel;
    }

    public Runnable getActionOk() {
        return actionOk;
    }

    public void setActionOk(Runnable actionOk) {
        this.actionOk = actionOk;
    }


}
