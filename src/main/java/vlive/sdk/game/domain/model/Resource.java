/*
 * Wraps a result for the UI as a Status plus either the payload on success or an ErrorResource on
 * failure, never both, because each private constructor sets only one. The error factories differ
 * only in the ErrorResource they build, which chooses how the failure is displayed: dialog, toast,
 * inline text or none.
 */
package vlive.sdk.game.domain.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.enumext.TypeShowError;
import vlive.sdk.game.enumext.TypeTextError;

public class Resource<T> {
    @NonNull
    private final Status status;

    @Nullable
    private T data;
    @Nullable
    private ErrorResource errorResource;

    private Resource(@NonNull Status status,
                     @Nullable ErrorResource errorResource) {
        this.status = status;
        this.errorResource = errorResource;
    }

    private Resource(@NonNull Status status,
                     @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    private Resource(@NonNull Status status) {
        this.status = status;
    }

    @NonNull
    public Status getStatus() {
        return status;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public ErrorResource getErrorResource() {
        return errorResource;
    }

    /**
     * Treats a missing ErrorResource and a null or empty message alike, returning an empty string
     * so callers can display it without null checks.
     */
    public String getMessageError() {
        if (errorResource == null || TextUtils.isEmpty(errorResource.getMessage())) {
            return "";
        }
        return errorResource.getMessage();
    }

    /**
     * Dereferences errorResource directly, so it is meant for ERROR instances; SUCCESS and LOADING
     * instances carry no ErrorResource.
     */
    public TypeShowError getTypeShowError() {
        return errorResource.getTypeShowError();
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    /**
     * Displays the same as errorDialogOneAction, because the one-argument ErrorResource
     * constructor defaults to DialogOneAction.
     */
    public static <T> Resource<T> error(@Nullable String message) {
        return new Resource<>(Status.ERROR, new ErrorResource(message));
    }

    public static <T> Resource<T> errorDialogOneAction(@Nullable String message) {
        return new Resource<>(Status.ERROR, new ErrorResource(TypeShowError.DialogOneAction, message));
    }

    public static <T> Resource<T> errorToast(@Nullable String message) {
        return new Resource<>(Status.ERROR, new ErrorResource(TypeShowError.Toast, message));
    }

    public static <T> Resource<T> errorTextError(TypeTextError typeTextError, @Nullable String message) {
        return new Resource<>(Status.ERROR, new ErrorResource(TypeShowError.TextError, typeTextError, message));
    }

    /**
     * Shorthand for errorTextError(TypeTextError.None, message).
     */
    public static <T> Resource<T> errorTextError(@Nullable String message) {
        return new Resource<>(Status.ERROR, new ErrorResource(TypeShowError.TextError, TypeTextError.None, message));
    }

    public static <T> Resource<T> error(@Nullable TypeShowError typeShowError, @Nullable String message) {
        return new Resource<>(Status.ERROR, new ErrorResource(typeShowError, message));
    }

    /**
     * Stores the given ErrorResource by reference, so a later setMessage on that object is visible
     * through this Resource.
     */
    public static <T> Resource<T> error(ErrorResource errorResource) {
        return new Resource<>(Status.ERROR, errorResource);
    }

    /**
     * Uses TypeShowError.None with an empty message for failures with nothing to display;
     * getMessageError then returns an empty string.
     */
    public static <T> Resource<T> error() {
        return new Resource<>(Status.ERROR, new ErrorResource(TypeShowError.None, ""));
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING);
    }
}
