/*
 * Callbacks reporting success or failure of a Google Play review.
 */
package vlive.sdk.game.callback;

public interface ReviewGooglePlayListener {
    void reviewGooglePlaySuccessful();

    void reviewGooglePlayFailure();

}
