/*
 * Three-value enum for the outcome of SDK initialization: success, error or still loading.
 */
package vlive.sdk.game.enumext;

public enum StateInitializeSdk {
    SUCCESS,
    ERROR,
    LOADING
}
