package vlive.sdk.game.domain.base;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON envelope of every API answer: code 0 means success, any other code is a failure whose
 * message explains it, and data carries the payload. code is a primitive, so a missing key reads as
 * 0 instead of failing on unboxing.
 */
public class BaseResponse<T> {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
