/*
 * A one-method callback that receives a single value; lambdas implement it.
 */
package vn.seldalia.sdk.tracking.game.callback;

/**
 * The module's own callback type, so it depends on nothing outside its package.
 */
@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
