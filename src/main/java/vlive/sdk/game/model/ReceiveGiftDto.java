/*
 * Gson target holding one transactionId, which is null when the key is absent.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

public class ReceiveGiftDto {

    @SerializedName("transactionId")
    public Long transactionId;
}
