/*
 * Sets up the SDK singleton in onCreate. It picks the environment and registers listeners for
 * initialisation, login and logout, payment and language changes. Last, it hands the SDK this
 * activity. Each listener only writes a line to the log, which shows where a game reacts to those
 * events.
 */
package vn.brineza.thiethan3q.t028a;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.model.UserInfo;

/**
 * The host game's activity: it does the host's part of starting the SDK and logs what the SDK
 * reports back.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        // Development reads the config server from the dev_config_sdk_game setting.
        sdk.setEnvironment(EnvironmentSdk.Development);
        sdk.setInitStatusListener(isSuccessful -> Log.i(TAG, "onInitialized " + isSuccessful));
        sdk.setAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
                // Only the user name is logged; the tokens never reach the log.
                Log.i(TAG, "onLoginSuccessful " + userInfo.getUserName());
            }

            @Override
            public void onLogoutSuccessful() {
                Log.i(TAG, "onLogoutSuccessful");
            }
        });
        sdk.setPaymentListener(new PaymentListener() {
            @Override
            public void onPayProductSuccess(String merchantOrderId, String productId) {
                // Receives the merchant order id and product id of a completed purchase; the error
                // callback gets only the product id.
                Log.i(TAG, "onPayProductSuccess " + merchantOrderId + " " + productId);
            }

            @Override
            public void onPayProductError(String productId) {
                Log.i(TAG, "onPayProductError " + productId);
            }
        });
        sdk.setLanguageListener(new LanguageListener() {
            @Override
            public void onChangeLanguage(LanguageSdk language) {
                Log.i(TAG, "onChangeLanguage " + language.getIdLanguage());
            }

            @Override
            public void onGameLanguageChangeCompleted(boolean isSuccessful) {
                Log.i(TAG, "onGameLanguageChangeCompleted " + isSuccessful);
            }
        });
        // Called last, after the environment and every listener are set, so the SDK has all of
        // them once it holds the activity.
        sdk.setActivity(this);
    }
}
