/*
 * Two environments the SDK can run in, Development or Production.
 */
package vn.seldalia.sdk.tracking.game.enumext;

public enum EnvironmentSdkTracking {
    Development,
    Production
}
