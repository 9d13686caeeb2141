/*
 * Exposes the shared ValidationHandle singleton as a constant to implementers.
 */
package vlive.sdk.game.callback;

import vlive.sdk.game.error.ValidationHandle;

public interface IValidationHandle {
    ValidationHandle validationHandle = ValidationHandle.getInstance();
}
