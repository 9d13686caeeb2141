/*
 * Describes how a failed result is shown to the user: a TypeShowError picks the display style, a
 * TypeTextError gives the text subtype, and a message gives the text. Constructors that omit them
 * default the style to DialogOneAction and the text type to None. Only the message can change
 * after construction.
 */
package vlive.sdk.game.domain.model;

import androidx.annotation.Nullable;

import vlive.sdk.game.enumext.TypeShowError;
import vlive.sdk.game.enumext.TypeTextError;

public  class ErrorResource {
    private TypeTextError typeTextError = TypeTextError.None;

    @Nullable
    private final TypeShowError typeShowError;
    @Nullable
    private String message;

    public ErrorResource(){
        this.typeShowError = TypeShowError.DialogOneAction;
        // The no-argument form supplies a fixed default message, so getMessage is non-null on this
        // path.
        message = ".Lỗi không xác định. ";
    }

    public ErrorResource(@Nullable String message) {
        this.typeShowError = TypeShowError.DialogOneAction;
        this.message = message;
    }

    /**
     * A null typeShowError passed here is kept, unlike the shorter constructors that default it.
     */
    public ErrorResource(@Nullable TypeShowError typeShowError, @Nullable String message) {
        this.typeShowError = typeShowError;
        this.message = message;
    }

    public ErrorResource(@Nullable TypeShowError typeShowError, @Nullable TypeTextError typeTextError, @Nullable String message) {
        this.typeShowError = typeShowError;
        // Overwrites the None default from the field initializer, so passing null leaves
        // typeTextError null.
        this.typeTextError = typeTextError;
        this.message = message;
    }

    public TypeTextError getTypeTextError() {
        return typeTextError;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public TypeShowError getTypeShowError() {
        return typeShowError;
    }
}
