/*
 * Callback reporting whether SDK initialization succeeded.
 */
package vlive.sdk.game.callback;

public interface InitStatusListener {

    void onInitialized(boolean isSuccessful);
}
