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
     * The route travels as its string value and is mapped back by getRoutes. REORDER_TO_FRONT
     * brings an existing NavigationActivity forward instead of stacking a new one.
     */
    public static void openFromActivityBase(Activity activity, Routes routes, Bundle bundle) {
        Intent intent = new Intent(activity, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
