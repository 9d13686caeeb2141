/*
 * Checks the SDK's start against the server. With the server running, the state ends SUCCESS, the
 * host hears onInitialized true, the floating button shows its success icon, and the served config
 * becomes the AppInfo that points every Retrofit service at the server. With the server stopped,
 * the start ends in ERROR and the button only offers the restart message. The helpers are
 * package-visible so that other tests reuse the host log and the button lookup.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Retrofit;

import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.floating.FloatingButton;
import vlive.sdk.game.model.AppInfo;

public class InitialiseTest extends SdkTestBase {

    static List<String> hostLog() {
        return ShadowLog.getLogsForTag("MainActivity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static ImageView floatingButton(android.app.Activity activity) {
        // The floating button is added to the decor view with a tag, so it is found by that tag
        // rather than by id.
        return activity.getWindow().getDecorView().findViewWithTag(FloatingButton.VIEW_TAG);
    }

    @Test
    public void startsAgainstTheServerAndShowsTheButton() {
        startGame();
        assertEquals(StateInitializeSdk.SUCCESS, VLiveSdkGame.getInstance().getStateInitializationSdk());
        assertTrue(hostLog().contains("onInitialized true"));
        assertFalse(hostLog().contains("onInitialized false"));
        ImageView button = floatingButton(activity);
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The drawable's resource id tells the success icon apart from the error one.
        assertEquals(R.drawable.ic_floating_success, shadowOf(button.getDrawable()).getCreatedFromResId());
        // the served config became the app info, and the services point back at the server
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        assertEquals("vn.brineza.thiethan3q.t028a", appInfo.packageId);
        RetrofitFactory retrofit = RetrofitFactory.getInstance();
        // All four services must share the server's one base URL.
        for (Retrofit service : new Retrofit[]{retrofit.getAuthRetrofit(), retrofit.getHubRetrofit(),
                retrofit.getPaymentRetrofit(), retrofit.getTranslateRetrofit()}) {
            assertEquals(server.baseUrl(), service.baseUrl().toString());
        }
    }

    @Test
    public void endsInErrorWhenTheServerIsDown() {
        server.stop();
        server = null;
        startGame();
        assertEquals(StateInitializeSdk.ERROR, VLiveSdkGame.getInstance().getStateInitializationSdk());
        assertTrue(hostLog().contains("onInitialized false"));
        ImageView button = floatingButton(activity);
        assertEquals(R.drawable.ic_floating_error, shadowOf(button.getDrawable()).getCreatedFromResId());
        // A tap on the button in its error state shows the restart toast.
        button.performClick();
        assertEquals(string(R.string.text_error_restart_game), lastToast());
    }

    @Test
    public void aConfigWithoutARequiredFieldIsRefused() throws Exception {
        startGame();
        Gson gson = new Gson();
        // A Gson round trip of the served config: the complete config passes hasConfigNull, and
        // once clientSecret is removed the field deserialises as missing and the config is
        // refused.
        JsonObject served = gson.toJsonTree(AppInfoFactory.getInstance().getAppInfo()).getAsJsonObject();
        assertFalse(gson.fromJson(served, AppInfo.class).hasConfigNull());
        served.remove("clientSecret");
        assertTrue(gson.fromJson(served, AppInfo.class).hasConfigNull());
    }
}
