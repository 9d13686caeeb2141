/*
 * Holds one sender track id. hasValueNull reports true when that id is null or an empty string, so
 * an empty id counts as missing.
 */
package vlive.sdk.game.model;

import android.text.TextUtils;

public class EValueData {
    private String senderTrackId;

    public String getSenderTrackId() {
        return senderTrackId;
    }

    public void setSenderTrackId(String senderTrackId) {
        this.senderTrackId = senderTrackId;
    }

    public boolean hasValueNull() {
        return TextUtils.isEmpty(senderTrackId);
    }
}
