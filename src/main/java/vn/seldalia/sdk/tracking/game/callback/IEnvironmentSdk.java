/*
 * Lets any class ask, through a default method, whether the tracking module runs in Development,
 * with no state of its own.
 */
package vn.seldalia.sdk.tracking.game.callback;

import vn.seldalia.sdk.tracking.game.VLiveTracking;
import vn.seldalia.sdk.tracking.game.enumext.EnvironmentSdkTracking;

public interface IEnvironmentSdk {
    /**
     * Reads the environment set through VLiveTracking.setEnvironment on every call, so an
     * implementer created before that call still sees it.
     */
    default boolean isDevelopment() {
        return VLiveTracking.getInstance().getEnvironment() == EnvironmentSdkTracking.Development;
    }
}
