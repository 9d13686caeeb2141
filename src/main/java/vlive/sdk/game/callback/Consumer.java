/*
 * Single-method callback taking one value; andThen chains two callbacks so both receive it in
 * order.
 */
package vlive.sdk.game.callback;

import java.util.Objects;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);

    default Consumer<T> andThen(Consumer<? super T> after) {
        Objects.requireNonNull(after);
        return (T t) -> {
            accept(t);
            after.accept(t);
        };
    }
}
