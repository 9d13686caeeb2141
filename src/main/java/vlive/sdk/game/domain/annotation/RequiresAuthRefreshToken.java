package vlive.sdk.game.domain.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the flag below can be read by reflection on the annotated method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresAuthRefreshToken {
    /**
     * Quyết định việc có cần gọi API refresh token không.
     *
     * @return Nếu {@code true}, API refresh token sẽ được gọi; nếu không, không cần làm mới token.
     */
    boolean value() default true;
}
