/*
 * Method-only annotation kept at runtime, with a boolean value that defaults to true when the
 * annotation is written without arguments.
 */
package vlive.sdk.game.domain.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresAuthIdToken {
    boolean value() default true;
}
