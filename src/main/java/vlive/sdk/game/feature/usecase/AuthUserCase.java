/*
 * Account use cases for the SDK's sign-in and profile screens: each public method checks its input
 * locally, reports the first failure through the caller's Consumer, and otherwise hands the
 * request to AuthRepository, translating its LOADING, ERROR and SUCCESS resources back to the
 * caller. Every sign-in path (credentials, guest, registration, Facebook, Google and the
 * saved-session refresh in checkLogin) ends in the shared initLoginSuccess, which starts tracking,
 * push and game authentication and then picks the next screen. Instance state is small: the Google
 * result launcher, the isCheckingLogin flag with its main-thread timeout, and a static
 * single-thread executor used for the advertising id lookup. Callers reach it through the lazily
 * created singleton from getInstance.
 */
package vlive.sdk.game.feature.usecase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.enumext.TypeTextError;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.infrastructure.RecaptchaExtAdapter;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.CheckLoginState;
import vlive.sdk.game.tracking.RetentionTracking;
import vlive.sdk.game.tracking.TimePlayTracking;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.PermissionHandle;
import vlive.sdk.game.utils.SharedPreferencesSdk;

import vn.seldalia.sdk.tracking.game.VLiveTracking;

/**
 * Stateless apart from the fields below; the validationHandle, application and isFastAction used
 * throughout are not declared in this class, and convertTypeDate is also called without a
 * declaration here.
 */
public class AuthUserCase extends BaseUserCase {

    private final static String TAG = "AuthUseCase";
    /**
     * Static, so one background thread serves every instance; authenGame tasks run one at a time
     * in submission order, off the caller's thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static AuthUserCase instance;
    /**
     * Created on the first call with no locking; every later call returns that same object.
     */
    public static AuthUserCase getInstance() {
        if (instance == null) instance = new AuthUserCase();
        return instance;
    }

    /**
     * Checks run in a fixed order (user name, then password, then terms), and only the first
     * failure is reported, tagged with its TypeTextError so the screen can mark that field.
     * Tracking fires only after all checks pass.
     */
    public void login(String email, String password, boolean readAndAgree, boolean keepLogin, final Consumer<Resource<String>> liveData){
        // A true result from isFastAction ends the call without invoking liveData, so the caller
        // receives no Resource at all for that tap.
        if (isFastAction()) return;
        String errorUsername = validationHandle.userNameValidation(email);
        if (!TextUtils.isEmpty(errorUsername)){
            liveData.accept(Resource.errorTextError(TypeTextError.UserName, errorUsername));
            return;
        }
        String errorPassword = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(errorPassword)){
            liveData.accept(Resource.errorTextError(TypeTextError.Password, errorPassword));
            return;
        }
        if (!readAndAgree) {
            liveData.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }

        // The same click is sent twice: as a Bundle to trackingEvent and as a JsonObject to
        // trackingVLive, with identical key and value.
        Bundle params = new Bundle();
        params.putString("af_click_button", "login");
        TrackingFactory.getInstance().trackingEvent("af_click_login", params);

        JsonObject trackingVLive = new JsonObject();
        trackingVLive.addProperty("af_click_button", "login");
        TrackingFactory.getInstance().trackingVLive("af_click_login", trackingVLive);

        // LOADING and ERROR resources are forwarded unchanged; only SUCCESS is rewritten into the
        // message from validationHandle.loginSuccess.
        AuthRepository.getInstance().loginAccount(email, password, keepLogin, resource ->{
            switch (resource.getStatus()) {
                case LOADING:
                case ERROR:
                    liveData.accept(resource);
                    break;
                case SUCCESS:
                    // initLoginSuccess runs before the success Resource is delivered, so tracking,
                    // push id and navigation are already under way when the screen sees success.
                    initLoginSuccess("UserName");
                    liveData.accept(Resource.success(validationHandle.loginSuccess(resource.getData())));
                    break;
            }
        });
    }

    /**
     * Guest sign-in needs no credentials; the only local check is the terms agreement.
     */
    public void loginAsGuest(boolean readAndAgree, final Consumer<Resource<String>> liveData){
        if (isFastAction()) return;
        if (!readAndAgree) {
            liveData.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }
        // With no app info loaded the call stops silently, with no callback to the caller.
        if (AppInfoFactory.getInstance().getAppInfo() == null) return;
        AuthRepository.getInstance().fastLogin(resource ->{
            switch (resource.getStatus()) {
                case LOADING:
                case ERROR:
                    liveData.accept(resource);
                    break;
                case SUCCESS:
                    initLoginSuccess("Fast");
                    liveData.accept(Resource.success(validationHandle.loginSuccess( resource.getData())));
                    break;
            }
        });
    }

    /**
     * Validation order is email, password, repeat password, then equality, then terms. For example
     * "abc123" and "abc124" each pass passwordValidation but then fail the equality check, giving
     * a RePassword error with the not-match text.
     */
    public void register(boolean readAndAgree, String email, String password, String rePassword, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        String errorEmail = validationHandle.userNameValidation(email);
        if (!TextUtils.isEmpty(errorEmail)) {
            liveData.accept(Resource.errorTextError(TypeTextError.UserName, errorEmail));
            return;
        }
        String errorPassword = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(errorPassword)) {
            liveData.accept(Resource.errorTextError(TypeTextError.Password, errorPassword));
            return;
        }
        String errorRePassword = validationHandle.passwordValidation(rePassword);
        if (!TextUtils.isEmpty(errorRePassword)) {
            liveData.accept(Resource.errorTextError(TypeTextError.RePassword, errorRePassword));
            return;
        }
        if (!password.equals(rePassword)) {
            liveData.accept(Resource.errorTextError(TypeTextError.RePassword, validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }
        if (!readAndAgree) {
            liveData.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }
        // Loading is emitted before the reCAPTCHA step, because verification runs before the
        // repository call and the screen would otherwise show no progress while it runs.
        liveData.accept(Resource.loading());
        // The reCAPTCHA action name "registration" is used, and the token it yields is passed
        // straight into AuthRepository.register together with the credentials.
        RecaptchaExtAdapter.verifyRecaptcha("registration", token -> AuthRepository.getInstance().register(token, email, password, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                case ERROR:
                    liveData.accept(resource);
                    break;
                case SUCCESS:
                    initLoginSuccess("Register");
                    liveData.accept(Resource.success(validationHandle.loginSuccess(resource.getData())));
                    break;
            }
        }));
    }

    /**
     * Shared post-login steps for every sign-in path. Timers, push id, game authentication,
     * product list, notification permission and navigation always run. The af_login events are
     * sent only when loginMethod is non-empty, for example "Fast" or "Refresh".
     */
    private void initLoginSuccess(String loginMethod){
        // User id and name are read from TokenManager here, so this must run after the repository
        // has stored the session for the new login.
        VLiveTracking.getInstance().setUserInfo(String.valueOf(TokenManager.getInstance().getUserId()), TokenManager.getInstance().getUserName());
        TimePlayTracking.getInstance().restartTimerTask();
        RetentionTracking.getInstance().startTrackingRetention();
        FirebaseAdapter.getInstance().setPushId();
        // authenGame only queues work on the executor, so the steps below do not wait for the
        // advertising id or the hub call.
        authenGame();
        InAppPurchaseAdapter.getInstance().checkListProductFromServer();
        PermissionHandle.getInstance().checkNotificationPermission();
        // Navigation is decided here, before the tracking below, so it also happens for calls
        // whose loginMethod is empty.
        openOtherUserCase();
        // Every caller in this class passes a non-empty method name, so the af_login events are
        // sent for each of them.
        if (TextUtils.isEmpty(loginMethod)) return;

        Bundle params = new Bundle();
        params.putString("af_login_method",  loginMethod);
        TrackingFactory.getInstance().trackingEvent("af_login", params);


        long userId = TokenManager.getInstance().getUserId();
        String userName = TokenManager.getInstance().getUserName();
        // Falls back to an empty string when no push id has been stored yet; it is read
        // independently of the setPushId call above.
        String pushId = SharedPreferencesSdk.getInstance().getString("PREF_PUSH_ID", "");

        // user_id is sent as a string, while the raw long from TokenManager is only used to build
        // it.
        JsonObject trackingVLive = new JsonObject();
        trackingVLive.addProperty("login_method", loginMethod);
        trackingVLive.addProperty("user_id", String.valueOf(userId));
        trackingVLive.addProperty("account_name", userName);
        trackingVLive.addProperty("fcm_registration_token", pushId);
        TrackingFactory.getInstance().trackingVLive("af_login", trackingVLive);
    }

    /**
     * Any positive required security level sends the user to InfoUserCase.checkUpdateUser; zero or
     * a negative value closes the navigation activity and opens the countdown. For example level 1
     * goes to the user-update check, level 0 to the countdown.
     */
    private void openOtherUserCase(){
        int securityLevel = SharedPreferencesSdk.getInstance().getRequireSecurityLevel();
        if (securityLevel > 0){
            InfoUserCase.getInstance().checkUpdateUser();
        }else {
            AppNavigator.finishNavigationActivity();
            CountDownUserCase.getInstance().openCountDown();
        }
    }

    /**
     * The advertising id lookup is a blocking call that the Play services client does not allow on
     * the main thread, hence the executor. On any failure the error is logged and the empty
     * default is kept, so setAdId and the hub authentication still run with "".
     */
    private void authenGame() {
        executor.execute(() -> {
            String advertisingId ="";
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(application).getId();
            }catch (Exception e) {
                LogExt.logE(TAG, e.getMessage());
            }
            VLiveTracking.getInstance().setAdId(advertisingId);
            HubRepository.getInstance().authenGame(advertisingId);
        });
    }

    /**
     * After the terms check, a missing or finishing navigation activity ends the call silently,
     * before loading is emitted. Each call builds a fresh CallbackManager and registers it on the
     * shared LoginManager.
     */
    public void loginFacebook(boolean readAndAgree, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        if (!readAndAgree) {
            liveData.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }
        FragmentActivity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity == null || activity.isFinishing()) return;
        liveData.accept(Resource.loading());
        CallbackManager facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // An empty token from Facebook is reported as a login error toast and never
                // reaches the repository.
                String accessToken = loginResult.getAccessToken().getToken();
                if (TextUtils.isEmpty(accessToken)) {
                    liveData.accept(Resource.errorToast(validationHandle.getString(R.string.text_error_login_facebook)));
                    return;
                }
                AuthRepository.getInstance().loginFacebook(accessToken, resource -> {
                    switch (resource.getStatus()) {
                        case LOADING:
                        case ERROR:
                            liveData.accept(resource);
                            break;
                        case SUCCESS:
                            initLoginSuccess("Facebook");
                            liveData.accept(Resource.success(validationHandle.loginSuccess(resource.getData())));
                            break;
                    }
                });
            }

            @Override
            public void onCancel() {
                liveData.accept(Resource.errorToast(validationHandle.getString(R.string.text_cancel_login_facebook)));
            }

            @Override
            public void onError(@NonNull FacebookException exception) {
                // Only the Development environment shows the raw Facebook exception text; other
                // environments send a generic error Resource.
                if (IEnvironmentSdk.environment == EnvironmentSdk.Development) {
                    liveData.accept(Resource.errorToast(exception.getMessage()));
                }else {
                    liveData.accept(Resource.error());
                }
            }
        });
        // Requests only the email and public_profile read permissions from the navigation
        // activity.
        LoginManager.getInstance().logInWithReadPermissions(activity, facebookCallbackManager, Arrays.asList("email", "public_profile"));
    }

    /**
     * Fixed registry key for the Google sign-in result; the launcher field keeps the current
     * registration so the result callback and the lifecycle observer can both unregister it.
     */
    private final static String GOOGLE_LOGIN = "GOOGLE_LOGIN";
    private ActivityResultLauncher<Intent> launcher = null;
    /**
     * After the terms check, a missing app info, an empty googleWebClientId, or a missing or
     * finishing activity ends the call silently, before loading is emitted.
     */
    public void loginGoogle(boolean readAndAgree, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        if (!readAndAgree) {
            liveData.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        FragmentActivity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (appInfo == null || TextUtils.isEmpty(appInfo.googleWebClientId) || activity == null || activity.isFinishing()) return;
        liveData.accept(Resource.loading());
        // The same web client id is used for both the server auth code and the id token request;
        // only the id token is used below.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode(appInfo.googleWebClientId)
                .requestIdToken(appInfo.googleWebClientId).requestEmail().build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, options);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // This register overload takes no LifecycleOwner, so the registration stays until
        // unregister is called, which is why the finally block and the ON_DESTROY observer both
        // release it.
        launcher = activity.getActivityResultRegistry().register(GOOGLE_LOGIN, new ActivityResultContracts.StartActivityForResult(), result -> {
            try {
                // getResult throws ApiException when the sign-in intent reports failure or
                // cancellation, sending control to the catch below before the result code is
                // looked at.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
                // Only RESULT_OK continues to the token check; an empty id token becomes a Google
                // login error toast instead of a server call.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    String idToken = account.getIdToken();
                    if (TextUtils.isEmpty(idToken)) {
                        liveData.accept(Resource.errorToast(validationHandle.getString(R.string.text_error_login_google)));
                    }else {
                        loginGoogleApi(idToken, liveData);
                    }
                }
            } catch (ApiException e) {
                // The ApiException is turned into user text by ExceptionHandle before being shown
                // as a toast.
                liveData.accept(Resource.errorToast(ExceptionHandle.getInstance().getErrorExceptionGoogle(e)));
            } finally {
                // Runs for every result, success or error, so the GOOGLE_LOGIN key is free to
                // register again on the next attempt.
                if (launcher != null) launcher.unregister();
            }
        });
        // Releases the registration if the activity is destroyed before any result arrives, then
        // removes itself so it fires only once.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcher.unregister();
                    activity.getLifecycle().removeObserver(this);
                }
            }
        });
        // Launched only after the result callback and the destroy observer are in place.
        launcher.launch(signInIntent);
    }

    /**
     * Sends the Google id token; the result handling matches the other sign-in paths, with
     * initLoginSuccess("Google") run before success is delivered.
     */
    private void loginGoogleApi(String idToken, Consumer<Resource<String>> liveData){
        AuthRepository.getInstance().loginGoogle(idToken, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                case ERROR:
                    liveData.accept(resource);
                    break;
                case SUCCESS:
                    initLoginSuccess("Google");
                    liveData.accept(Resource.success(validationHandle.loginSuccess(resource.getData())));
                    break;
            }
        });
    }

    /**
     * Guards checkLogin against overlapping runs; it is cleared on each early exit, on a SUCCESS
     * or ERROR callback, or by the timeout below. A LOADING callback leaves it set.
     */
    private boolean isCheckingLogin = false;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable checkLoginTimeout = () -> isCheckingLogin = false;
    /**
     * Order of checks: maintenance flag, then local access token, then the server check. Only the
     * last one leaves the flag set while a request is pending.
     */
    public void checkLogin() {
        if (isCheckingLogin) return;
        isCheckingLogin = true;
        boolean isMaintenance = SharedPreferencesSdk.getInstance().getBoolean("PREF_MAINTAINED", false);
        if (isMaintenance){
            isCheckingLogin = false;
            // Shows the stored maintenance message, or the default maintained text when none was
            // saved.
            String message = SharedPreferencesSdk.getInstance().getString("PREF_MAINTAINED_MESSAGE", validationHandle.getString(R.string.text_maintained));
            ToastExt.showToastBottom(message);
            return;
        }
        // With no saved access token, the login screen opens and af_open_login is tracked on both
        // trackers.
        if (TextUtils.isEmpty(TokenManager.getInstance().getAccessToken())) {
            isCheckingLogin = false;
            TrackingFactory.getInstance().trackingEvent("af_open_login");
            TrackingFactory.getInstance().trackingVLive("af_open_login");
            AppNavigator.openLogin();
            return;
        }
        // Posted before the request so the flag still clears after Constant.TIMER_30_SECOND even
        // if no SUCCESS or ERROR callback arrives; each of those callbacks cancels it.
        timeoutHandler.postDelayed(checkLoginTimeout, Constant.TIMER_30_SECOND);
        AuthRepository.getInstance().checkLogin( resource ->{
            if (resource.getStatus() == Status.SUCCESS) {
                isCheckingLogin = false;
                timeoutHandler.removeCallbacks(checkLoginTimeout);
                CheckLoginState checkLogin = resource.getData();
                // A welcome-back toast naming the user from the server response comes before the
                // shared post-login steps, tracked as "Refresh".
                ToastExt.showToastTop(validationHandle.loginSuccessAgain(checkLogin.getUserInfo().getUserName()));
                initLoginSuccess("Refresh");
            }
            if (resource.getStatus() == Status.ERROR) {
                isCheckingLogin = false;
                timeoutHandler.removeCallbacks(checkLoginTimeout);
                // An error with an empty message only clears the flag, with nothing shown to the
                // user.
                if (!TextUtils.isEmpty(resource.getMessageError())) {
                    ToastExt.showToastBottom(resource.getMessageError());
                }
            }
        });
    }

    //logout
    public void logout() {
        // No double-click guard: changePassword calls this right after its own accepted click,
        // where logOut() would be dropped.
        AuthRepository.getInstance().logOut();
        // Shown right after AuthRepository.logOut() returns, without waiting on any result from
        // it.
        ToastExt.showToastTop(validationHandle.getString(R.string.text_logout));
    }

    /**
     * Guarded entry point for user clicks; the unguarded logout above does the actual work.
     */
    public void logOut() {
        if (isFastAction()) return;
        logout();
    }

    //Forgot/ Enter Password
    public Resource<String> checkEmail(String email) {
        // Returns an error Resource when the email is invalid and null when it passes, so callers
        // must treat null as valid.
        String errorMessage = validationHandle.emailValidation(email);
        if (!TextUtils.isEmpty(errorMessage)){
            return  Resource.errorTextError(errorMessage);
        }
        return null;
    }

    /**
     * Same contract as checkEmail: an error Resource for an invalid phone, null otherwise.
     */
    public Resource<String> checkPhone(String phone) {
        String errorMessage = validationHandle.phoneValidation(phone);
        if (!TextUtils.isEmpty(errorMessage)){
            return  Resource.errorTextError(errorMessage);
        }
        return  null;
    }

    /**
     * No local check of the email here; the input is sent as given after reCAPTCHA with the action
     * "password_reset".
     */
    public void forgotPassword(String email, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        RecaptchaExtAdapter.verifyRecaptcha("password_reset", token -> {
            // An empty reCAPTCHA token shows a cannot-send toast and skips the repository
            // entirely.
            if (!TextUtils.isEmpty(token)) {
                AuthRepository.getInstance().forgotPassword(token, email, resource ->{
                    switch (resource.getStatus()) {
                        case LOADING:
                            liveData.accept(Resource.loading());
                            break;
                        case ERROR:
                            // Errors are rewrapped from getErrorResource rather than forwarded as
                            // received.
                            liveData.accept(Resource.error(resource.getErrorResource()));
                            break;
                        case SUCCESS:
                            int key = validationHandle.isNumber(email) ? R.string.text_forgot_password_success_phone : R.string.text_forgot_password_success_email;
                            liveData.accept(Resource.success(validationHandle.getString(key, email)));
                            break;
                    }
                });
            }else {
                liveData.accept(Resource.errorToast(validationHandle.getString(R.string.text_can_not_send_forgot_email_phone)));
            }
        });


    }

    //verifyOtp
    public void verifyOtp(String otpPassword, String email, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        // Only the OTP is validated; the email is sent to the repository as given.
        String errorMessage = validationHandle.otpValidation(otpPassword);
        if (!TextUtils.isEmpty(errorMessage)){
            liveData.accept(Resource.errorTextError(errorMessage));
            return;
        }
        AuthRepository.getInstance().verifyOtpForgotPassword( email, otpPassword, resource ->{
            switch (resource.getStatus()) {
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case SUCCESS:
                    // Success carries a fixed title string, not data from the response.
                    liveData.accept(Resource.success(validationHandle.getString(R.string.text_title_forgot_password_enter)));
                    break;
            }
        });
    }

    // ChangePassword

    public void changePasswordForgot(String newPassword, String reNewPass, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        // Same order as register (new password, repeat, equality), but the errors are untyped
        // errorTextError values with no field tag.
        String errorNewPass = validationHandle.passwordValidation(newPassword);
        if (!TextUtils.isEmpty(errorNewPass)){
            liveData.accept(Resource.errorTextError(errorNewPass));
            return;

        }
        String errorRePass = validationHandle.passwordValidation(reNewPass);
        if (!TextUtils.isEmpty(errorRePass)){
            liveData.accept(Resource.errorTextError(errorRePass));
            return;
        }
        if (!newPassword.equals(reNewPass)){
            liveData.accept(Resource.errorTextError(validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }

        // Only the new password is sent; reNewPass serves solely for the local match check.
        AuthRepository.getInstance().updatePasswordForgot( newPassword,  resource ->{
            switch (resource.getStatus()) {
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case SUCCESS:
                    liveData.accept(Resource.success(resource.getData()));
                    break;
            }
        });

    }

    /**
     * Email is validated locally first; the repository's success data is passed to the caller
     * unchanged.
     */
    public void sendOtpVerifyEmail(String email, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        String errorEmail = validationHandle.emailValidation(email);
        if (!TextUtils.isEmpty(errorEmail)){
            liveData.accept(Resource.errorTextError(errorEmail));
            return;
        }
        AuthRepository.getInstance().sendOtpVerifyEmail(email, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case SUCCESS:
                    liveData.accept(Resource.success(resource.getData()));
                    break;
            }
        });
    }

    /**
     * Only the OTP is checked locally; the email goes to verifyOtpUpdateEmail as given.
     */
    public void updateEmail(String email, String otp, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        String errorOtp = validationHandle.otpValidation(otp);
        if (!TextUtils.isEmpty(errorOtp)){
            liveData.accept(Resource.errorTextError(errorOtp));
            return;
        }
        AuthRepository.getInstance().verifyOtpUpdateEmail(email, otp, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case SUCCESS:
                    // A SUCCESS status still yields the failure text unless getConfirmed() is
                    // true; for example a response with confirmed false reaches the caller as
                    // success carrying the update-email-failure message.
                    int key = R.string.text_message_update_email_failure;
                    if (resource.getData().getConfirmed()) {
                        key = R.string.text_message_update_email_success;
                    }
                    liveData.accept(Resource.success(validationHandle.getString(key)));
                    break;
            }
        });
    }

    /**
     * Phone is validated locally first; the repository's success data is passed through unchanged.
     */
    public void sendOtpVerifyPhone(String phone, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        String errorPhone = validationHandle.phoneValidation(phone);
        if (!TextUtils.isEmpty(errorPhone)){
            liveData.accept(Resource.errorTextError(errorPhone));
            return;
        }
        AuthRepository.getInstance().sendOtpVerifyPhone(phone, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case SUCCESS:
                    liveData.accept(Resource.success(resource.getData()));
                    break;
            }
        });
    }

    /**
     * Only the OTP is checked locally; the phone goes to verifyOtpUpdatePhone as given.
     */
    public void updatePhone(String phone, String otp, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        String errorOtp = validationHandle.otpValidation(otp);
        if (!TextUtils.isEmpty(errorOtp)){
            liveData.accept(Resource.errorTextError(errorOtp));
            return;
        }
        AuthRepository.getInstance().verifyOtpUpdatePhone(phone, otp, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case SUCCESS:
                    // As with email, a SUCCESS status with getConfirmed() false is still delivered
                    // as success, carrying the update-phone-failure text.
                    int key = R.string.text_message_update_phone_failure;
                    if (resource.getData().getConfirmed()) {
                        key = R.string.text_message_update_phone_success;
                    }
                    liveData.accept(Resource.success(validationHandle.getString(key)));
                    break;
            }
        });
    }

    /**
     * Passport text is validated locally; success is reported with the generic update-success
     * string, not the response data.
     */
    public void updatePassport(String passport, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        String errorPassport = validationHandle.passportValidation(passport);
        if (!TextUtils.isEmpty(errorPassport)){
            liveData.accept(Resource.errorTextError(errorPassport));
            return;
        }
        AuthRepository.getInstance().updatePassport(passport, resource -> {
            switch (resource.getStatus()){
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case SUCCESS:
                    liveData.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    break;
            }
        });
    }

    /**
     * Has no isFastAction guard and no validation; the input is only reformatted by
     * convertTypeDate before being sent.
     */
    public void updateBirthday(String birthday, Consumer<Resource<String>> liveData) {
        LogExt.logI(TAG, "run birthday: ");
        birthday = convertTypeDate(birthday);
        AuthRepository.getInstance().updateBirthday(birthday, resource ->{
            switch (resource.getStatus()){
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case SUCCESS:
                    liveData.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    break;
            }
        });
    }

    /**
     * The caller's Consumer goes straight to the repository, so it receives the repository's
     * Resources without any rewrapping here.
     */
    public void deleteAccount(Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        AuthRepository.getInstance().deleteAccount( liveData);
    }

    public void changePassword(String oldPassword, String newPassword, String reNewPass, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        // Old, new and repeat passwords are each validated in that order before the new pair is
        // compared.
        String errorOldPass = validationHandle.passwordValidation(oldPassword);
        if (!TextUtils.isEmpty(errorOldPass)){
            liveData.accept(Resource.errorTextError(errorOldPass));
            return;
        }
        String errorNewPass = validationHandle.passwordValidation(newPassword);
        if (!TextUtils.isEmpty(errorNewPass)){
            liveData.accept(Resource.errorTextError(errorNewPass));
            return;
        }
        String errorRePass = validationHandle.passwordValidation(reNewPass);
        if (!TextUtils.isEmpty(errorRePass)){
            liveData.accept(Resource.errorTextError(errorRePass));
            return;
        }
        if (!newPassword.equals(reNewPass)){
            liveData.accept(Resource.errorTextError(validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }
        AuthRepository.getInstance().changePassword(oldPassword, newPassword, resource ->{
            switch (resource.getStatus()){
                case ERROR:
                    liveData.accept(Resource.error(resource.getErrorResource()));
                    break;
                case LOADING:
                    liveData.accept(Resource.loading());
                    break;
                case SUCCESS:
                    liveData.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    // Success is delivered before logout, so the caller gets the message first;
                    // the unguarded logout then runs even though this call already passed
                    // isFastAction.
                    logout();
                    break;
            }
        });
    }

    /**
     * Checks run as user name, password, repeat, equality, then terms, each failure reported
     * untyped.
     */
    public void transferAccount(boolean isAgreeTerms, String userName, String password, String reNewPass, Consumer<Resource<String>> liveData) {
        if (isFastAction()) return;
        String errorUserName = validationHandle.userNameValidation(userName);
        if (!TextUtils.isEmpty(errorUserName)){
            liveData.accept(Resource.errorTextError(errorUserName));
            return;
        }
        String errorPass = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(errorPass)){
            liveData.accept(Resource.errorTextError(errorPass));
            return;
        }
        String errorRePass = validationHandle.passwordValidation(reNewPass);
        if (!TextUtils.isEmpty(errorRePass)){
            liveData.accept(Resource.errorTextError(errorRePass));
            return;
        }
        if (!password.equals(reNewPass)){
            liveData.accept(Resource.errorTextError(validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }
        if (!isAgreeTerms) {
            liveData.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }
        // Loading is emitted here, and the same Consumer is then handed to the repository, which
        // sends the later Resources directly.
        liveData.accept(Resource.loading());
        AuthRepository.getInstance().transferAccount( userName,  password,  liveData);
    }

}
