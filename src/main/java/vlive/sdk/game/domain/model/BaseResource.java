/*
 * Holds a generic result that pairs a Status with an optional HTTP status code, error code,
 * payload and message. Every constructor is private, so instances come only from the static
 * factories. Callers read the status first to know which nullable fields the chosen factory
 * filled: success sets data, loading sets nothing else, and each error overload sets a different
 * subset.
 */
package vlive.sdk.game.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vlive.sdk.game.enumext.Status;

public class BaseResource<T> {
    @NonNull
    private final Status status;
    @Nullable
    private Integer statusCode;
    @Nullable
    private Integer errorCode;
    @Nullable
    private T data;
    @Nullable
    private String message;

    /**
     * Backs error(statusCode, errorCode, data); message stays null.
     */
    private BaseResource(@NonNull Status status,
                         @Nullable Integer statusCode,
                         @Nullable Integer errorCode,
                         @Nullable T data) {
        this.status = status;
        this.data = data;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    private BaseResource(@NonNull Status status,
                         @Nullable Integer statusCode,
                         @Nullable Integer errorCode,
                         @Nullable String message,
                         @Nullable T data) {
        this.status = status;
        this.data = data;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    /**
     * Backs error(String): only status and message are set, so data and both codes are null.
     */
    private BaseResource(@NonNull Status status,
                         @Nullable String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Backs error(Integer); for example, error(404) yields ERROR with statusCode 404 and a null
     * message, data and errorCode.
     */
    private BaseResource(@NonNull Status status,
                         @Nullable Integer statusCode) {
        this.status = status;
        this.statusCode = statusCode;
    }

    /**
     * Overloads are resolved when this class compiles, so success(5) with T = Integer still
     * reaches this data constructor, not the statusCode one.
     */
    private BaseResource(@NonNull Status status,
                         @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    private BaseResource(@NonNull Status status) {
        this.status = status;
    }

    @NonNull
    public Status getStatus() {
        return status;
    }

    @Nullable
    public Integer getErrorCode() {
        return errorCode;
    }

    @Nullable
    public Integer getStatusCode() {
        return statusCode;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * The NonNull mark on data is a lint hint only; nothing here rejects null at runtime.
     */
    public static <T> BaseResource<T> success(@NonNull T data) {
        return new BaseResource<>(Status.SUCCESS, data);
    }

    public static <T> BaseResource<T> error(@Nullable Integer statusCode,
                                            @Nullable Integer errorCode,
                                            @Nullable T data) {
        return new BaseResource<>(Status.ERROR, statusCode, errorCode, data);
    }

    public static <T> BaseResource<T> error(@Nullable Integer statusCode) {
        return new BaseResource<>(Status.ERROR, statusCode);
    }

    public static <T> BaseResource<T> error(@Nullable String message) {
        return new BaseResource<>(Status.ERROR, message);
    }

    /**
     * LOADING carries no fields, so every getter except getStatus returns null.
     */
    public static <T> BaseResource<T> loading() {
        return new BaseResource<>(Status.LOADING);
    }
}
