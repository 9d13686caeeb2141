/*
 * Singleton entry point that a host game uses to start the SDK, drive its UI and send calls on to
 * its use cases. setActivity starts a staged initialization: it checks the base singletons, loads
 * app info asynchronously, checks the remaining singletons and network, then makes an IP request
 * whose result sets the shared stateInitializationSdk to SUCCESS or ERROR. Most public actions
 * read that state: login shows a toast, logout, payProduct, levelUpUser and mapUser return
 * silently, and setLanguage and trackingEvent buffer their input until SUCCESS, when it is
 * replayed. A floating button, rebuilt for each activity, shows the same state and routes clicks
 * to toasts or the dashboard.
 */
package vlive.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.tiktok.appevents.base.EventName;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.callback.InitStatusListener;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.callback.ReviewGooglePlayListener;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.crypto.AndroidKeyStore;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.domain.repository.config.ConfigRepository;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.domain.repository.noti.NotificationRepository;
import vlive.sdk.game.domain.repository.payment.PaymentRepository;
import vlive.sdk.game.domain.repository.translate.TranslateRepository;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.error.StatusCodeHandle;
import vlive.sdk.game.error.ValidationHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.floating.FloatingButton;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.CountDownUserCase;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.feature.usecase.OtherUserCase;
import vlive.sdk.game.feature.usecase.PaymentUserCase;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.infrastructure.FacebookAdapter;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.infrastructure.TikTokAdapter;
import vlive.sdk.game.infrastructure.VLiveTrackingAdapter;
import vlive.sdk.game.model.EventTrackingInfo;
import vlive.sdk.game.model.ProductInfo;
import vlive.sdk.game.tracking.RetentionTracking;
import vlive.sdk.game.tracking.TimePlayTracking;
import vlive.sdk.game.tracking.notificaiton.NotificationTracking;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.NetworkMonitorUtil;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

public class VLiveSdkGame {
    private static final String TAG = "VLiveSdkGame";
    /**
     * Starts as LOADING and changes only through setStateInitializationSdk, which here is only
     * ever given ERROR or SUCCESS. ERROR is not final: a later setActivity call reruns the whole
     * chain and can still reach SUCCESS.
     */
    private StateInitializeSdk stateInitializationSdk = StateInitializeSdk.LOADING;
    /**
     * Static, so the value set through any instance applies process-wide; nothing in this class
     * reads it except getEnvironment.
     */
    private static EnvironmentSdk environment = EnvironmentSdk.Production;
    /**
     * Created lazily by getInstance; the first creation also generates the key store secret
     * through the constructor.
     */
    private static VLiveSdkGame INSTANCE;
    private FloatingButton floatingButton;
    private PaymentListener paymentListener;
    private AuthenticationListener authenticationListener;
    private LanguageListener languageListener;
    private InitStatusListener initStatusListener;
    /**
     * Events recorded while the state is not SUCCESS, kept in call order with duplicates;
     * trackingEventSaver replays and then clears them.
     */
    private final ArrayList<EventTrackingInfo> eventSave = new ArrayList<>();
    /**
     * Only the most recent language requested before SUCCESS is kept; each earlier request is
     * overwritten.
     */
    private LanguageSdk languageSdkSave;
    /**
     * When false, showFloatingButton and hideFloatingButton return at once, and bindFloatingButton
     * creates the button without showing it.
     */
    private boolean isShowFloatingButton = true;

    /**
     * The key is generated on the first getInstance call. checkBaseSdkInitialization later reads
     * isKeyStoreCreated to confirm it exists.
     */
    private VLiveSdkGame() {
        AndroidKeyStore.generateSecretKey();
    }

    public static VLiveSdkGame getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VLiveSdkGame();
        }
        return INSTANCE;
    }

    /**
     * A finishing activity is ignored completely: it is not registered, no button is bound and
     * initialization does not restart. Every other call rebinds the button and runs the full
     * initialization chain again.
     */
    public void setActivity(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        ActivityRetriever.getInstance().initActivity(activity);
        bindFloatingButton(activity);
        // A failed base check goes straight to ERROR, without any of the asynchronous steps.
        if (checkBaseSdkInitialization()) {
            initializationAppInfo();
        } else {
            LogExt.logE(TAG, "Sdk Initialization 1 false");
            setStateInitializationSdk(StateInitializeSdk.ERROR);
        }
    }

    /**
     * The listener gets true for SUCCESS and false for ERROR. It is told only about transitions
     * that happen after it was set, so a host that registers late must poll
     * getStateInitializationSdk.
     */
    private void setStateInitializationSdk(StateInitializeSdk stateInitializeSdk) {
        stateInitializationSdk = stateInitializeSdk;
        if (initStatusListener != null) {
            // Exceptions from the host callback are caught, so a failing listener cannot stop
            // startActionWhenCreateSdkSuccess, which runs right after the SUCCESS transition.
            try {
                initStatusListener.onInitialized(stateInitializeSdk != StateInitializeSdk.ERROR);
            } catch (Exception ex) {
                if (!TextUtils.isEmpty(ex.getMessage()))
                    LogExt.logE(TAG, "StateInitializationSdk run do something error: " + ex.getMessage());
            }
        }
        // A hidden or missing button is not updated here; showFloatingButton passes it the current
        // state when it is shown again.
        if (floatingButton != null && floatingButton.isShowing())
            floatingButton.changeStateInitializeSdk(stateInitializeSdk);
    }

    public StateInitializeSdk getStateInitializationSdk() {
        return stateInitializationSdk;
    }

    private void showToastBase(int messageResId) {
        // The toast uses the context that ActivityRetriever currently holds, so it follows the
        // most recent activity given to setActivity.
        Context context = ActivityRetriever.getInstance().getContextLocal();
        Toast.makeText(context, context.getString(messageResId), Toast.LENGTH_SHORT).show();
    }

    private Boolean checkBaseSdkInitialization() {
        // every check runs, so all singletons get created even when one fails
        boolean isKeyStoreCreated = AndroidKeyStore.isKeyStoreCreated();
        boolean isConfigCreated = ConfigRepository.getInstance().isRepositoryCreated();
        boolean hasAppInfo = AppInfoFactory.getInstance() != null;
        boolean hasApplication = ActivityRetriever.getInstance().getApplication() != null;
        boolean hasPreferences = SharedPreferencesSdk.getInstance() != null;
        // Any single false flag, for example a missing key store, makes setActivity record ERROR.
        return isKeyStoreCreated
                && isConfigCreated
                && hasAppInfo
                && hasApplication
                && hasPreferences;
    }

    private void initializationAppInfo() {
        // The rest of initialization runs inside this callback, so no later step starts until app
        // info has arrived. A null result or one with missing config ends the chain with ERROR.
        AppInfoFactory.getInstance().init(appInfo -> {
            if (appInfo == null || appInfo.hasConfigNull()) {
                LogExt.logE(TAG, "Sdk Initialization 2 false");
                setStateInitializationSdk(StateInitializeSdk.ERROR);
                return;
            }
            initConfigSdk();
        });
    }

    private boolean initializationOtherSdk() {
        // every check runs, so all singletons get created even when one fails
        boolean vLiveTrackingReady = VLiveTrackingAdapter.getInstance().isVLiveTrackingReady();
        boolean hasTrackingEvent = TrackingEventUserCase.getInstance() != null;
        boolean hasNetworkMonitor = NetworkMonitorUtil.getInstance() != null;
        boolean hubCreated = HubRepository.getInstance().isRepositoryCreated();
        boolean authCreated = AuthRepository.getInstance().isRepositoryCreated();
        boolean paymentCreated = PaymentRepository.getInstance().isRepositoryCreated();
        boolean hasInAppPurchase = InAppPurchaseAdapter.getInstance() != null;
        boolean hasAppsflyer = AppsflyerAdapter.getInstance() != null;
        boolean hasFacebook = FacebookAdapter.getInstance() != null;
        // Besides existing, Facebook must report itself initialized for this stage to pass.
        boolean facebookInitialized = FacebookAdapter.getInstance().isInitialized();
        boolean hasFirebase = FirebaseAdapter.getInstance() != null;
        boolean hasRetrofit = RetrofitFactory.getInstance() != null;
        boolean hasErrorCode = ErrorCodeHandle.getInstance() != null;
        boolean hasException = ExceptionHandle.getInstance() != null;
        boolean hasStatusCode = StatusCodeHandle.getInstance() != null;
        boolean hasValidation = ValidationHandle.getInstance() != null;
        boolean hasTrackingFactory = TrackingFactory.getInstance() != null;
        boolean hasDialog = DialogExt.getInstance() != null;
        boolean hasAuthUserCase = AuthUserCase.getInstance() != null;
        boolean hasPaymentUserCase = PaymentUserCase.getInstance() != null;
        boolean hasInfoUserCase = InfoUserCase.getInstance() != null;
        boolean hasRetention = RetentionTracking.getInstance() != null;
        boolean hasTimePlay = TimePlayTracking.getInstance() != null;
        boolean hasToken = TokenManager.getInstance() != null;
        boolean hasNotificationTracking = NotificationTracking.getInstance() != null;
        // Network availability is part of the check, so starting offline ends initialization with
        // ERROR; the button click then shows the no-internet toast instead of the restart one.
        boolean networkAvailable = NetworkMonitorUtil.getInstance().isNetworkAvailable();
        boolean notificationCreated = NotificationRepository.getInstance().isRepositoryCreated();
        boolean hasTikTok = TikTokAdapter.getInstance() != null;
        boolean translateCreated = TranslateRepository.getInstance().isRepositoryCreated();
        // Every flag must be true; the first false one makes initConfigSdk record ERROR.
        return vLiveTrackingReady
                && hasTrackingEvent
                && hasNetworkMonitor
                && hubCreated
                && authCreated
                && paymentCreated
                && hasInAppPurchase
                && hasAppsflyer
                && hasFacebook
                && facebookInitialized
                && hasFirebase
                && hasRetrofit
                && hasErrorCode
                && hasException
                && hasStatusCode
                && hasValidation
                && hasTrackingFactory
                && hasDialog
                && hasAuthUserCase
                && hasPaymentUserCase
                && hasInfoUserCase
                && hasRetention
                && hasTimePlay
                && hasToken
                && hasNotificationTracking
                && networkAvailable
                && hasTikTok
                && translateCreated
                && notificationCreated;
    }

    /**
     * Locale setup, network registration, maintenance check, device info and push ID all run
     * before the IP request and whatever its outcome. Only the boolean data of the IP response
     * decides SUCCESS or ERROR.
     */
    private void initConfigSdk() {
        if (!initializationOtherSdk()) {
            LogExt.logE(TAG, "Sdk Initialization 3 false");
            setStateInitializationSdk(StateInitializeSdk.ERROR);
            return;
        }
        LocaleHelper.getInstance().setLanguageListFromApi();
        LocaleHelper.getInstance().setShowMultilingual();
        NetworkMonitorUtil.getInstance().register();
        maintenanceCheck();
        initInfoDevices();
        FirebaseAdapter.getInstance().setPushId();
        PaymentRepository.getInstance().getIpV4Api(resource -> {
            if (resource.getData()) {
                // SUCCESS must be set before startActionWhenCreateSdkSuccess runs: otherwise
                // setLanguage would buffer the saved language again, and the replayed
                // trackingEvent calls would append to eventSave while it is being iterated.
                setStateInitializationSdk(StateInitializeSdk.SUCCESS);
                startActionWhenCreateSdkSuccess();
            } else {
                LogExt.logE(TAG, "Sdk Initialization 4 false");
                setStateInitializationSdk(StateInitializeSdk.ERROR);
            }
        });
    }

    private void startActionWhenCreateSdkSuccess() {
        NotificationTracking.getInstance().trackingOnSdkCreate();
        // Applies the language buffered before SUCCESS and clears it so it is not applied again.
        if (languageSdkSave != null) {
            setLanguage(languageSdkSave);
            languageSdkSave = null;
        }
        TrackingFactory.getInstance().trackingEvent("af_app_launch");
        TrackingFactory.getInstance().trackingVLive("af_app_launch");
        TikTokAdapter.getInstance().trackingTTEventCustom(EventName.LAUNCH_APP.toString());
        SharedPreferencesSdk.getInstance().saveOsVersion(Integer.toString(Build.VERSION.SDK_INT));
        // The version check runs before the buffered events are replayed, so an upgrade event is
        // sent ahead of any event the host recorded early.
        trackingVersionApp();
        trackingEventSaver();
        AppsflyerAdapter.getInstance().trackingFirstLaunchAppSdk();
        AppsflyerAdapter.getInstance().updateServerUninstallToken();
        LogExt.logI(TAG, "Complete Initial Tracking");
    }

    /**
     * The device ID is used both as the Firebase Messaging topic this device subscribes to and as
     * the stored device ID.
     */
    private void initInfoDevices() {
        checkFirstLaunch();
        String deviceId = UtilsExt.getDeviceIdAllVersion();
        LogExt.logI(TAG, "deviceId: " + deviceId);
        FirebaseMessaging.getInstance().subscribeToTopic(deviceId);
        SharedPreferencesSdk.getInstance().saveDeviceId(deviceId);
    }

    /**
     * Example traces: with no stored version and current "1.1", it stores "1.1" and sends no
     * event. With stored "1.0" and current "1.1", it stores "1.1" and sends
     * af_upgrade_version_success to both trackers. With stored "1.1" and current "1.1", it does
     * nothing.
     */
    private void trackingVersionApp() {
        String saveVersion = SharedPreferencesSdk.getInstance().getString("PREF_LAST_VERSION", "");
        String currentVersion = AppInfoFactory.getInstance().getAppInfo().version;
        if (!TextUtils.isEmpty(saveVersion)) {
            if (!currentVersion.equals(saveVersion)) {
                SharedPreferencesSdk.getInstance().saveData("PREF_LAST_VERSION", currentVersion);
                TrackingFactory.getInstance().trackingEvent("af_upgrade_version_success", new Bundle());
                TrackingFactory.getInstance().trackingVLive("af_upgrade_version_success");
            }
        } else {
            SharedPreferencesSdk.getInstance().saveData("PREF_LAST_VERSION", currentVersion);
        }
        // The update check and the version print are wrapped in a try, so a failure in either only
        // prints a stack trace and does not stop startActionWhenCreateSdkSuccess.
        try {
            OtherUserCase.getInstance().checkForUpdate();
            System.out.println("Sdk Version: " + ValidationHandle.getInstance().getString(R.string.sdk_version));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing flag reads as false and is then stored as true; later calls see true and do
     * nothing. Nothing in this class reads the flag afterwards.
     */
    private void checkFirstLaunch() {
        boolean isFirstLaunch = SharedPreferencesSdk.getInstance().getBoolean("PREF_IS_FIRST_LAUNCH", false);
        if (!isFirstLaunch) {
            SharedPreferencesSdk.getInstance().saveData("PREF_IS_FIRST_LAUNCH", true);
        }
    }

    private void maintenanceCheck() {
        // The result callback is empty, so any effect of the maintenance config depends on
        // HubRepository itself.
        HubRepository.getInstance().getConfigMaintenance(result -> {
        });
    }

    private void bindFloatingButton(Activity activity) {
        // Posting to the decor view runs the creation on the main thread after the view's queued
        // work. Each run builds a new FloatingButton and overwrites the field.
        activity.getWindow().getDecorView().post(() -> {
            floatingButton = new FloatingButton(activity);
            if (isShowFloatingButton)
                floatingButton.showFloatingButton(stateInitializationSdk);
            floatingButton.setOnClickListenerImageview(info -> {
                // The state is read when the button is clicked, not when it is bound, so one
                // button handles every state change.
                switch (stateInitializationSdk) {
                    case LOADING:
                        showToastBase(R.string.text_error_create_game);
                        break;
                    case ERROR:
                        int messageResId = R.string.text_error_restart_game;
                        if (!NetworkMonitorUtil.getInstance().isNetworkAvailable()) {
                            messageResId = R.string.text_error_not_internet;
                        }
                        showToastBase(messageResId);
                        break;
                    case SUCCESS:
                        // Even after SUCCESS, the dashboard opens only when an access token
                        // exists; otherwise a login-required toast is shown.
                        if (TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()))
                            showToastBase(R.string.text_login_required);
                        else
                            AppNavigator.openDashboard(info.first, info.second);
                        break;
                    default:
                        break;
                }
            });
        });
    }

    public void setLanguage(LanguageSdk language) {
        // Before SUCCESS the language is only buffered; startActionWhenCreateSdkSuccess applies it
        // later.
        if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
            languageSdkSave = language;
            return;
        }
        LocaleHelper.getInstance().setLanguageSdk(language, true);
    }

    public void setLanguageListener(LanguageListener languageListener) {
        this.languageListener = languageListener;
    }

    public LanguageListener getLanguageListener() {
        return languageListener;
    }

    public void setShowVerifyPhoneNumber(boolean showVerifyPhoneNumber) {
        // Stored in a static Constant field, so it applies to any reader from then on, for every
        // instance.
        Constant.isShowVerifyPhoneNumber = showVerifyPhoneNumber;
    }

    public void hideFloatingButton() {
        if (!isShowFloatingButton) return;
        if (floatingButton != null) {
            floatingButton.dismiss();
            // Clearing the field makes the next showFloatingButton build a new button through
            // bindFloatingButton instead of reshowing this one.
            floatingButton = null;
        }
    }

    public void setShowFloatingButton(boolean isShowFloatingButton) {
        this.isShowFloatingButton = isShowFloatingButton;
    }


    public void showFloatingButton() {
        if (!isShowFloatingButton) return;
        // Does nothing when there is no base activity or it is finishing.
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity != null && !activity.isFinishing()) {
            if (floatingButton == null) {
                bindFloatingButton(activity);
            } else {
                floatingButton.showFloatingButton(stateInitializationSdk);
            }
        }
    }

    public EnvironmentSdk getEnvironment() {
        return environment;
    }

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public AuthenticationListener getAuthenticationListener() {
        return authenticationListener;
    }

    /**
     * Unlike logout and payProduct, a call made before SUCCESS shows a toast instead of returning
     * silently.
     */
    public void login() {
        if (stateInitializationSdk == StateInitializeSdk.LOADING)
            showToastBase(R.string.text_error_create_game);
        else if (stateInitializationSdk == StateInitializeSdk.ERROR)
            showToastBase(R.string.text_error_restart_game);
        else
            AuthUserCase.getInstance().checkLogin();
    }

    public void openUpdateInfoEvent() {
        UpdateInfoEventUserCase.getInstance().openUpdateInfoEvent();
    }

    public void setShowLogo(boolean showLogoLogin) {
        Constant.isShowLogo = showLogoLogin;
    }

    public void setShowBtnClose(boolean showBtnCloseLogin) {
        Constant.isShowBtnCloseLogin = showBtnCloseLogin;
    }

    /**
     * Same as setShowFloatingButton: sets the isShowFloatingButton field that the floating button
     * reads.
     */
    public void showFloatingButton(boolean showFloatingButton) {
        setShowFloatingButton(showFloatingButton);
    }

    public void setShowTextDev(boolean showTextDev) {
        Constant.isShowDev = showTextDev;
    }

    public void logout() {
        // Calls made before SUCCESS are dropped without any notice.
        if (stateInitializationSdk != StateInitializeSdk.SUCCESS)
            return;
        AuthUserCase.getInstance().logOut();
    }

    public void payProduct(String product, String orderId, String productCode) {
        // The product is logged before the state check, so calls made before SUCCESS still appear
        // in the log but are dropped, not buffered.
        Log.i("PayProduct", "ProductId: " + product);
        if (stateInitializationSdk != StateInitializeSdk.SUCCESS)
            return;
        PaymentUserCase.getInstance().payProduct(product, orderId, productCode);
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public PaymentListener getPaymentListener() {
        return paymentListener;
    }

    public void setEnvironment(EnvironmentSdk environment) {
        // Writes the static field, so the value is shared by every caller of getEnvironment.
        VLiveSdkGame.environment = environment;
    }


    /**
     * Uses the two-step Play In-App Review flow: request a ReviewInfo, then launch it on the
     * current base activity. With no usable activity, the listener is never called. The Play API
     * does not report whether the user actually left a review, so success only means the flow
     * finished.
     */
    public void reviewGooglePlay(ReviewGooglePlayListener reviewGooglePlayListener) {
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity != null && !activity.isFinishing()) {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            manager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(activity, reviewInfo).addOnSuccessListener(unused -> {
                        if (reviewGooglePlayListener != null)
                            reviewGooglePlayListener.reviewGooglePlaySuccessful();
                    }).addOnFailureListener(e -> {
                        if (reviewGooglePlayListener != null)
                            reviewGooglePlayListener.reviewGooglePlayFailure();
                    });
                } else {
                    // When the request step fails, the review error code is logged and the
                    // listener gets a failure.
                    ReviewException reviewException = (ReviewException) task.getException();
                    if (reviewException != null)
                        LogExt.logE("ReViewGooglePlay", String.valueOf(reviewException.getErrorCode()));
                    if (reviewGooglePlayListener != null)
                        reviewGooglePlayListener.reviewGooglePlayFailure();
                }
            });
        }
    }

    public Boolean isNeedShowCountDown() {
        return CountDownUserCase.getInstance().isNeedShowCountDown();
    }

    public void openCountDown() {
        CountDownUserCase.getInstance().openCountDown();
    }

    public List<ProductInfo> getListProduct() {
        return PaymentUserCase.getInstance().getListProduct();
    }

    /**
     * Has an effect only while the button is showing and isShowFloatingButton is true. The hide
     * step clears the field, so the show step builds a fresh button on the current base activity.
     */
    public void resetFloatingButton() {
        if (floatingButton != null && floatingButton.isShowing()) {
            hideFloatingButton();
            showFloatingButton();
        }
    }

    public void setInitStatusListener(InitStatusListener initStatusListener) {
        // Only later state transitions reach this listener; the current state is not sent when it
        // is set.
        this.initStatusListener = initStatusListener;
    }

    public void trackingEvent(String nameEvent) {
        // Before SUCCESS the event is stored without properties; trackingEventSaver replays it
        // through this overload because its JSON is null.
        if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
            EventTrackingInfo info = new EventTrackingInfo();
            info.setNameEvent(nameEvent);
            eventSave.add(info);
            return;
        }
        TrackingFactory.getInstance().trackingEvent(nameEvent);
        // Sends the event to TrackingFactory and to the VLive user tracker, with an empty JSON
        // object as its properties.
        TrackingEventUserCase.getInstance().trackingEvenVLiveUser(nameEvent, new JsonObject());
    }

    public void trackingEvent(String nameEvent, JsonObject jsonProps) {
        // Buffered like the single-argument overload. If jsonProps is null, the replay goes
        // through the overload without properties.
        if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
            EventTrackingInfo info = new EventTrackingInfo();
            info.setNameEvent(nameEvent);
            info.setJsonObject(jsonProps);
            eventSave.add(info);
            return;
        }
        // The JSON properties are turned into a Bundle for TrackingFactory; the VLive tracker gets
        // the JsonObject itself.
        TrackingFactory.getInstance().trackingEvent(nameEvent, UtilsExt.toBundle(jsonProps));
        TrackingEventUserCase.getInstance().trackingEvenVLiveUser(nameEvent, jsonProps);
    }

    public void trackingCharacterCreationComplete(String creationId, String name) {
        // Unlike trackingEvent, the character and server tracking calls are not gated on the
        // initialization state and are never buffered.
        TrackingEventUserCase.getInstance().trackingCharacterCreationComplete(creationId, name);
    }

    public void trackingCharacterSelected(String creationId, String name) {
        TrackingEventUserCase.getInstance().trackingCharacterSelected(creationId, name);
    }

    public void trackingServerSelected(String serverId, String name) {
        // The arguments are passed as (name, serverId), the reverse of this method's own parameter
        // order.
        TrackingEventUserCase.getInstance().trackingServerSelected(name, serverId);
    }

    public void trackingCharacterCreationStart() {
        TrackingEventUserCase.getInstance().trackingCharacterCreationStart();
    }

    public void levelUpUser(String userId, String userName, String levelTo, String levelFrom, String levelCurrent, String vipLevel) {
        // Dropped silently unless initialization has succeeded.
        if (stateInitializationSdk != StateInitializeSdk.SUCCESS)
            return;
        OtherUserCase.getInstance().levelUpUser(userId, userName, levelTo, levelFrom, levelCurrent, vipLevel);
    }

    public void mapUser(String userId, String userName, String gameId, String gameName, String gameBalance) {
        // Dropped silently unless initialization has succeeded.
        if (stateInitializationSdk != StateInitializeSdk.SUCCESS)
            return;
        OtherUserCase.getInstance().mappingUser(userId, userName, gameId, gameName, gameBalance);
    }

    /**
     * Checks only for an access token, not the initialization state, before opening the dashboard.
     */
    public void openUserInfo() {
        if (TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()))
            showToastBase(R.string.text_login_required);
        else
            AppNavigator.openDashboard();
    }

    private void trackingEventSaver() {
        // Runs only after SUCCESS is set, so each trackingEvent call sends the event directly and
        // never appends to the list during iteration. Events are replayed in the order they were
        // recorded.
        for (EventTrackingInfo info : eventSave) {
            if (info.getJsonObject() == null) trackingEvent(info.getNameEvent());
            else trackingEvent(info.getNameEvent(), info.getJsonObject());
        }
        // Clearing the list after the loop makes sure each buffered event is sent once.
        eventSave.clear();
    }
}
