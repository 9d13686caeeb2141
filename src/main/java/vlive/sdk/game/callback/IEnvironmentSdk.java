/*
 * Gives implementers environment checks against one value read from the SDK singleton.
 */
package vlive.sdk.game.callback;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.enumext.EnvironmentSdk;

public interface IEnvironmentSdk {
    /**
     * Interface fields are static, so this is read once when the interface initializes, and later
     * environment changes are not seen.
     */
    EnvironmentSdk environment = VLiveSdkGame.getInstance().getEnvironment();

    default boolean isProduction() {
        return environment == EnvironmentSdk.Production;
    }

    default boolean isDevelopment() {
        return environment == EnvironmentSdk.Development;
    }
}
