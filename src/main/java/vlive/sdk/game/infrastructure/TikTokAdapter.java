/*
 * Forwards game analytics to the TikTok Business SDK through one lazily created shared instance.
 * Creating that instance reads the TikTok app id and access token from AppInfoFactory. Only when
 * both are non-empty does it configure, initialize and start tracking in the SDK, passing itself
 * as the init callback so that success() or fail() logs the result. trackingTikTok turns a fixed
 * set of event-name strings into TikTok standard events, and the purchase methods send priced
 * purchase or checkout events built from a SKU and a price.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.text.TextUtils;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTAddToCartEvent;
import com.tiktok.appevents.contents.TTCheckoutEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

public class TikTokAdapter implements IEnvironmentSdk, TikTokBusinessSdk.TTInitCallback {

    /**
     * Field initializers run before the constructor body, so this Application is already set when
     * the constructor builds TTConfig with it.
     */
    private final Application application = ActivityRetriever.getInstance().getApplication();

    private static final String TAG = "TikTokExt";

    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static TikTokAdapter instance;

    public static TikTokAdapter getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new TikTokAdapter();
        return instance;
    }

    private TikTokAdapter() {

        // packageId goes to setAppId and tikTokAppId goes to setTTAppId. Each of the three reads
        // calls getAppInfo() again, so getAppInfo() must return non-null here or the constructor
        // throws NullPointerException.
        String appId = AppInfoFactory.getInstance().getAppInfo().packageId;
        String tikTokAppId = AppInfoFactory.getInstance().getAppInfo().tikTokAppId;
        String tikAccessToken = AppInfoFactory.getInstance().getAppInfo().accessTokenTikTok;

        // Without both the TikTok app id and the access token, the SDK is neither initialized nor
        // started, yet the adapter is still created and stored as the instance.
        if (!TextUtils.isEmpty(tikTokAppId) && !TextUtils.isEmpty(tikAccessToken)) {
            TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(application, tikAccessToken)
                    .setAppId(appId)
                    .setTTAppId(tikTokAppId)
                    .enableAutoIapTrack();

            // Debug mode and DEBUG logging are added only when isDevelopment() is true.
            if (isDevelopment()) {
                ttConfig.openDebugMode().setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
            }

            // initializeSdk gets this object as its TTInitCallback, so the outcome arrives at
            // success() or fail(). startTrack is called right after, without waiting for that
            // callback.
            TikTokBusinessSdk.initializeSdk(ttConfig, this);
            TikTokBusinessSdk.startTrack();
        }
    }

    /**
     * Sends an event that carries only the given name and no properties. Every branch of
     * trackingTikTok except the add-to-cart case comes through here with EventName.toString().
     */
    public void trackingTTEventCustom(String eventName) {
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(eventName).build());
    }

    /**
     * Maps each known name to one TikTok event. For example, "af_retention_d7" becomes
     * EventName.SUBSCRIBE and "af_pay_firstgift_1" becomes an add-to-cart event, while unknown
     * names are only logged. A null name makes the String switch throw NullPointerException.
     */
    public void trackingTikTok(String nameEvent) {
        switch (nameEvent) {
            case "af_pay_firstgift_1":
                trackingTTPayFirstGift1();
                break;
            case "af_app_launch":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.LAUNCH_APP.toString());
                break;
            case "Registration":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.REGISTRATION.toString());
                break;
            case "af_login":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.LOGIN.toString());
                break;
            case "af_retention_d1":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.START_TRIAL.toString());
                break;
            case "af_retention_d3":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.SEARCH.toString());
                break;
            case "af_retention_d7":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.SUBSCRIBE.toString());
                break;
            case "af_character_creation_started":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.CREATE_ROLE.toString());
                break;
            case "af_complete_tutorial":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.COMPLETE_TUTORIAL.toString());
                break;
            case "af_level_achievement":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.ACHIEVE_LEVEL.toString());
                break;
            case "af_pay_firstgift_980":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.ADD_PAYMENT_INFO.toString());
                break;
            case "af_vip_achievement":
                TikTokAdapter.getInstance().trackingTTEventCustom(EventName.UNLOCK_ACHIEVEMENT.toString());
                break;
            default:
                LogExt.logI(TAG, "Not tracking tiktok: " + nameEvent);
                break;
        }
    }

    /**
     * Sends nothing when sku is null or empty or price is null. Otherwise it sends a purchase
     * event with currency VND, the SKU as content id, the price as value, one content item of
     * quantity 1 and content type "IAP".
     */
    public void trackingTTAFPurchase(String sku, Double price) {
        if (!TextUtils.isEmpty(sku) && price != null) {
            TikTokBusinessSdk.trackTTEvent(
                    TTPurchaseEvent.newBuilder().setDescription("")
                            .setCurrency(TTContentsEventConstants.Currency.VND)
                            .setContentId(sku)
                            .setValue(price)
                            .setContents(TTContentParams.newBuilder().setQuantity(1).build())
                            .setContentType("IAP").build());
        }
    }

    /**
     * Sends an add-to-cart event with no content, value or currency set.
     */
    public void trackingTTPayFirstGift1() {
        TikTokBusinessSdk.trackTTEvent(TTAddToCartEvent.newBuilder().build());
    }

    /**
     * Uses the same guard and the same fields as trackingTTAFPurchase, but sends a checkout event
     * instead of a purchase event.
     */
    public void trackingTTErrorPurchase(String sku, Double price) {
        if (!TextUtils.isEmpty(sku) && price != null) {
            TikTokBusinessSdk.trackTTEvent(TTCheckoutEvent.newBuilder().setDescription("")
                    .setCurrency(TTContentsEventConstants.Currency.VND)
                    .setContentId(sku)
                    .setValue(price)
                    .setContents(TTContentParams.newBuilder().setQuantity(1).build())
                    .setContentType("IAP").build());
        }
    }

    /**
     * Init outcomes are only logged, and neither callback changes any state of the adapter.
     */
    @Override
    public void success() {
        LogExt.logI(TAG, "TikTok Init Success");
    }

    @Override
    public void fail(int code, String msg) {
        LogExt.logE(TAG, "TikTok Init Fail Code: " + code + " Msg: " + msg);
    }

}
