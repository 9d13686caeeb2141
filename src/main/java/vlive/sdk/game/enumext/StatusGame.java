/*
 * Lifecycle stages of the game activity. Each constant carries, as callbackName, the name of the
 * matching Android ActivityLifecycleCallbacks method.
 */
package vlive.sdk.game.enumext;

public enum StatusGame {
    CREATED("onActivityCreated"),
    STARTED("onActivityStarted"),
    RESUMED("onActivityResumed"),
    PAUSED("onActivityPaused"),
    SAVE_INSTANCE_STATE("onActivitySaveInstanceState"),
    STOPPED("onActivityStopped"),
    DESTROYED("onActivityDestroyed");

    private final String callbackName;

    /**
     * The name is fixed per constant at declaration, and getCallbackName returns it unchanged.
     */
    StatusGame(final String text) {
        this.callbackName = text;
    }

    public String getCallbackName(){
        return callbackName;
    }
}
