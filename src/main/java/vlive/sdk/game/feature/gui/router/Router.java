package vlive.sdk.game.feature.gui.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;

public class Router {

    public static final String KEY_ARGUMENTS = "KEY_ARGUMENTS";
    public static final String KEY_ARGUMENTS_BUNDLE = "KEY_ARGUMENTS_BUNDLE";

    /**
     * The route travels as its string value and is mapped back by getRoutes. A new
     * NavigationActivity is always started: one still running its closing animation is not
     * finished yet, and bringing it forward would drop the route.
     */
    public static void openFromActivityBase(Activity activity, Routes routes, Bundle bundle) {
        Intent intent = new Intent(activity, NavigationActivity.class);
        intent.putExtra(KEY_ARGUMENTS, routes.getValue());
        intent.putExtra(KEY_ARGUMENTS_BUNDLE, bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static Routes getRoutes(Intent intent) {
        // A missing or unknown extra yields Routes.None.
        return Routes.fromValue(intent.getStringExtra(KEY_ARGUMENTS));
    }


}
