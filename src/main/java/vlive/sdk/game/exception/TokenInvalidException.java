/*
 * An IOException subtype with no added fields or constructors.
 */
package vlive.sdk.game.exception;

import java.io.IOException;

public class TokenInvalidException extends IOException {
}
