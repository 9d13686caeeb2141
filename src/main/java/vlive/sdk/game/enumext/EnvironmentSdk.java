/*
 * Two-value enum for the environment the SDK runs in: development or production.
 */
package vlive.sdk.game.enumext;

public enum EnvironmentSdk {
    Development,
    Production
}
