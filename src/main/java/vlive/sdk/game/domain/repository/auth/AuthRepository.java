package vlive.sdk.game.domain.repository.auth;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import retrofit2.Call;
import retrofit2.Retrofit;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.error.StatusCodeHandle;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.infrastructure.FacebookAdapter;
import vlive.sdk.game.model.AuthWrapper;
import vlive.sdk.game.model.CheckLoginState;
import vlive.sdk.game.model.ConfirmedOtp;
import vlive.sdk.game.model.OtpWrapper;
import vlive.sdk.game.model.UserInfo;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.model.VerifyForgotPasswordWrapper;
import vlive.sdk.game.tracking.TimePlayTracking;
import vlive.sdk.game.utils.LogExt;
import vn.seldalia.sdk.tracking.game.VLiveTracking;

/**
 * Account calls. Every request carries client_id, client_secret and device_id; token requests add
 * grant_type and scope. A login reads the user from the id token, stores the tokens, the user id
 * and name, and tells the host. If RetrofitFactory returns no Retrofit, authApi stays null and
 * isRepositoryCreated() reports false.
 */
public class AuthRepository extends BaseRepository {
    private static final String TAG = "AuthRepository";
    private static AuthRepository authRepository;
    private AuthApi authApi;

    public AuthRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().getAuthRetrofit();
        if (retrofit == null) return;
        authApi = retrofit.create(AuthApi.class);
    }

    public static AuthRepository getInstance() {
        if (authRepository == null) {
            authRepository = new AuthRepository();
        }
        return authRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return authApi != null;
    }

    /**
     * A session exists while an access token is stored.
     */
    public boolean isLogged() {
        return !TextUtils.isEmpty(tokenManager.getAccessToken());
    }

    /**
     * keepLogin keeps the user name and the encrypted password for the next login screen; without
     * it a remembered password is forgotten. SUCCESS carries the user name.
     */
    public void loginAccount(String email, String password, boolean keepLogin, Consumer<Resource<String>> callback) {
        Map<String, String> params = getTokenParams("password");
        params.put("username", email);
        params.put("password", password);
        login(params, () -> {
            if (keepLogin) {
                shared.savePassInfoLogin(email, password);
            } else {
                shared.clearPassInfoLogin();
            }
        }, callback);
    }

    /**
     * "Play now": a guest account identified by the device id.
     */
    public void fastLogin(Consumer<Resource<String>> callback) {
        login(getTokenParams("guest"), null, callback);
    }

    public void loginFacebook(String fbAccessToken, Consumer<Resource<String>> callback) {
        Map<String, String> params = getTokenParams("facebook");
        params.put("access_token", fbAccessToken);
        login(params, null, callback);
    }

    public void loginGoogle(String googleIdToken, Consumer<Resource<String>> callback) {
        Map<String, String> params = getTokenParams("google");
        params.put("id_token", googleIdToken);
        login(params, null, callback);
    }

    /**
     * Registers, then logs in with the same name and password. Only the first LOADING is passed
     * on; SUCCESS carries the user name.
     */
    public void register(String recaptchaToken, String email, String password, Consumer<Resource<String>> callback) {
        Map<String, String> params = getParams();
        params.put("username", email);
        params.put("password", password);
        // The token may be empty; the server decides.
        params.put("recaptcha_token", recaptchaToken != null ? recaptchaToken : "");
        callApi(authApi.register(params), resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    callback.accept(Resource.loading());
                    break;
                case SUCCESS:
                    BaseResponse<Object> data = resource.getData();
                    if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                        Map<String, String> loginParams = getTokenParams("password");
                        loginParams.put("username", email);
                        loginParams.put("password", password);
                        login(loginParams, null, result -> {
                            if (result.getStatus() != Status.LOADING) {
                                callback.accept(result);
                            }
                        });
                    } else {
                        handleErrorCode(data.getCode(), data.getMessage(), callback);
                    }
                    break;
                case ERROR:
                    handleError(resource, callback);
                    break;
            }
        });
    }

    /**
     * Logs in again with the stored refresh token. SUCCESS carries the user of the new id token.
     */
    public void checkLogin(Consumer<Resource<CheckLoginState>> callback) {
        refreshTokenAccount(resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    notifyLogin(resource.getData());
                    callback.accept(Resource.success(new CheckLoginState(true, resource.getData())));
                    break;
                case ERROR:
                    callback.accept(Resource.error(resource.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * Hands on only the final state, never LOADING: TokenManager counts anything but SUCCESS as a
     * failed refresh. A refresh the server refuses ends the session, as a logout does.
     */
    public void refreshTokenAccount(Consumer<Resource<UserInfo>> callback) {
        String refreshToken = tokenManager.getRefreshToken();
        if (authApi == null || TextUtils.isEmpty(refreshToken)) {
            callback.accept(Resource.error());
            return;
        }
        Map<String, String> params = getTokenParams("refresh_token");
        params.put("refresh_token", refreshToken);
        callApi(authApi.refreshTokenAccount(params), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<AuthWrapper> data = resource.getData();
                    if (data.getCode() != ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                        clearSession();
                        callback.accept(Resource.errorToast(data.getMessage()));
                        break;
                    }
                    UserInfo userInfo = bindSession(data.getData());
                    if (userInfo != null) {
                        callback.accept(Resource.success(userInfo));
                    } else {
                        callback.accept(Resource.errorToast(validationHandle.getString(R.string.text_error_message_get_user_info)));
                    }
                    break;
                case ERROR:
                    // Not through handleError, which can stay silent: a refresh must always end.
                    String message = resource.getStatusCode() != null
                            ? StatusCodeHandle.getInstance().getStatusCodeNotification(resource.getStatusCode())
                            : resource.getMessage();
                    callback.accept(Resource.errorToast(message));
                    break;
            }
        });
    }

    /**
     * Revokes the refresh token on the server without waiting for the answer, and ends the session
     * here whatever the answer is.
     */
    public void logOut() {
        String refreshToken = tokenManager.getRefreshToken();
        if (authApi != null && !TextUtils.isEmpty(refreshToken)) {
            Map<String, String> params = getParams();
            params.put("token", refreshToken);
            params.put("token_type_hint", "refresh_token");
            callApi(authApi.logOutAccount(params), resource -> {
            });
        }
        clearSession();
    }

    /**
     * The key the server answers is kept for verifyOtpForgotPassword.
     */
    public void forgotPassword(String recaptchaToken, String email, Consumer<Resource<OtpWrapper>> callback) {
        Map<String, String> params = getParams();
        params.put("email_or_phone", email);
        params.put("recaptcha_token", recaptchaToken);
        call(authApi.forgotPassword(params), callback, data -> {
            OtpWrapper otpWrapper = data.getData();
            shared.saveData(PrefConstant.PREF_KEY_OTP, otpWrapper != null ? otpWrapper.getKey() : null);
            return otpWrapper;
        });
    }

    /**
     * Sends the key kept by forgotPassword and keeps the one answered for updatePasswordForgot.
     */
    public void verifyOtpForgotPassword(String email, String otp, Consumer<Resource<VerifyForgotPasswordWrapper>> callback) {
        Map<String, String> params = getParams();
        params.put("email_or_phone", email);
        params.put("otp", otp);
        params.put("key", shared.getString(PrefConstant.PREF_KEY_OTP, ""));
        call(authApi.verifyOtpForgotPassword(params), callback, data -> {
            VerifyForgotPasswordWrapper verifyWrapper = data.getData();
            shared.saveData(PrefConstant.PREF_KEY_OTP, verifyWrapper != null ? verifyWrapper.getKey() : null);
            return verifyWrapper;
        });
    }

    /**
     * Sets the new password with the key kept by verifyOtpForgotPassword, which is then dropped.
     * SUCCESS carries the text to show.
     */
    public void updatePasswordForgot(String newPassword, Consumer<Resource<String>> callback) {
        Map<String, String> params = getParams();
        params.put("key", shared.getString(PrefConstant.PREF_KEY_OTP, ""));
        params.put("password", newPassword);
        call(authApi.updatePasswordForgot(params), callback, data -> {
            shared.remove(PrefConstant.PREF_KEY_OTP);
            return validationHandle.getString(R.string.text_change_password_success);
        });
    }

    public void sendOtpVerifyEmail(String email, Consumer<Resource<String>> callback) {
        Map<String, Object> params = new HashMap<>(getParams());
        params.put("email", email);
        call(authApi.sendOtpEmail(params), callback, BaseResponse::getMessage);
    }

    public void verifyOtpUpdateEmail(String email, String otp, Consumer<Resource<ConfirmedOtp>> callback) {
        Map<String, Object> params = new HashMap<>(getParams());
        params.put("email", email);
        params.put("otp", otp);
        call(authApi.verifyOtpEmail(params), callback, BaseResponse::getData);
    }

    public void sendOtpVerifyPhone(String phone, Consumer<Resource<String>> callback) {
        Map<String, Object> params = new HashMap<>(getParams());
        params.put("phone", phone);
        call(authApi.sendOtpPhone(params), callback, BaseResponse::getMessage);
    }

    public void verifyOtpUpdatePhone(String phone, String otp, Consumer<Resource<ConfirmedOtp>> callback) {
        Map<String, Object> params = new HashMap<>(getParams());
        params.put("phone", phone);
        params.put("otp", otp);
        call(authApi.verifyOtpPhone(params), callback, BaseResponse::getData);
    }

    public void updatePassport(String passport, Consumer<Resource<Object>> callback) {
        Map<String, String> params = getParams();
        params.put("passport", passport);
        call(authApi.updatePassport(params), callback, BaseResponse::getData);
    }

    /**
     * birthday is yyyy-MM-dd.
     */
    public void updateBirthday(String birthday, Consumer<Resource<Object>> callback) {
        Map<String, String> params = getParams();
        params.put("birthday", birthday);
        call(authApi.updateBirthday(params), callback, BaseResponse::getData);
    }

    /**
     * Both dates are yyyy-MM-dd.
     */
    public void updateFullUserInfo(String fullName, String dateOfBirth, String address, String dateIssued,
                                   String issuedPlace, String citizenId, Consumer<Resource<Object>> callback) {
        Map<String, String> params = getParams();
        params.put("full_name", fullName);
        params.put("birthday", dateOfBirth);
        params.put("address", address);
        params.put("date_issued", dateIssued);
        params.put("issued_place", issuedPlace);
        params.put("citizen_id", citizenId);
        call(authApi.updateFullUserInfo(params), callback, BaseResponse::getData);
    }

    public void changePassword(String oldPassword, String newPassword, Consumer<Resource<Object>> callback) {
        Map<String, String> params = getParams();
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        call(authApi.changePassword(params), callback, BaseResponse::getData);
    }

    /**
     * A deactivated account has no session any more, so success ends it here too.
     */
    public void deleteAccount(Consumer<Resource<String>> callback) {
        call(authApi.deleteAccount(getParams()), callback, data -> {
            clearSession();
            return data.getMessage();
        });
    }

    /**
     * Gives a guest or social account a user name and password. SUCCESS carries the text to show.
     */
    public void transferAccount(String userName, String password, Consumer<Resource<String>> callback) {
        Map<String, String> params = getParams();
        params.put("username", userName);
        params.put("password", password);
        call(authApi.transferAccount(params), callback, data -> validationHandle.getString(R.string.text_message_transfer_success));
    }

    /**
     * The profile is also kept in InfoUserCase, where the profile screens and the update-info event
     * read it.
     */
    public void getFullUserInfo(Consumer<Resource<UserWrapper>> callback) {
        callApi(authApi.getUserInfo(), resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    callback.accept(Resource.loading());
                    break;
                case SUCCESS:
                    BaseResponse<UserWrapper> data = resource.getData();
                    if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS && data.getData() != null) {
                        InfoUserCase.getInstance().updateUserProfile(data.getData());
                        callback.accept(Resource.success(data.getData()));
                    } else {
                        handleErrorCode(data.getCode(), data.getMessage(), callback);
                    }
                    break;
                case ERROR:
                    handleError(resource, callback);
                    break;
            }
        });
    }

    /**
     * Reads the user from the given id token, without a request. Nothing is called back when the
     * token does not carry one.
     */
    public void getUserInfo(String idToken, Consumer<UserInfo> callback) {
        UserInfo userInfo = readUserInfo(idToken);
        if (userInfo != null) {
            callback.accept(userInfo);
        }
    }

    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", getClientId());
        params.put("client_secret", getClientSecret());
        params.put("device_id", getDeviceId());
        return params;
    }

    private Map<String, String> getTokenParams(String grantType) {
        Map<String, String> params = getParams();
        params.put("grant_type", grantType);
        params.put("scope", getScope());
        return params;
    }

    /**
     * Shared by every login: afterLogin runs once the session is stored, before the host is told.
     */
    private void login(Map<String, String> params, Runnable afterLogin, Consumer<Resource<String>> callback) {
        callApi(authApi.login(params), resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    callback.accept(Resource.loading());
                    break;
                case SUCCESS:
                    BaseResponse<AuthWrapper> data = resource.getData();
                    if (data.getCode() != ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                        handleErrorCode(data.getCode(), data.getMessage(), callback);
                        break;
                    }
                    UserInfo userInfo = bindSession(data.getData());
                    if (userInfo == null) {
                        callback.accept(Resource.error(validationHandle.getString(R.string.text_error_message_get_user_info)));
                        break;
                    }
                    if (afterLogin != null) afterLogin.run();
                    notifyLogin(userInfo);
                    callback.accept(Resource.success(userInfo.getUserName()));
                    break;
                case ERROR:
                    handleError(resource, callback);
                    break;
            }
        });
    }

    /**
     * Stores the tokens, the user id and the user name. Stores nothing and returns null when the id
     * token carries no user.
     */
    private UserInfo bindSession(AuthWrapper authWrapper) {
        if (authWrapper == null) return null;
        UserInfo userInfo = readUserInfo(authWrapper.getIdToken());
        if (userInfo == null) return null;
        tokenManager.bindToken(authWrapper);
        tokenManager.saveUserId(userInfo.getUserId());
        tokenManager.saveUserName(userInfo.getUserName());
        return userInfo;
    }

    /**
     * The id token is a JWT: its second part is the base64url JSON of the user.
     */
    private UserInfo readUserInfo(String idToken) {
        if (TextUtils.isEmpty(idToken)) return null;
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) return null;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new Gson().fromJson(new String(payload, StandardCharsets.UTF_8), UserInfo.class);
        } catch (Exception e) {
            LogExt.logE(TAG, "id token not read: " + e.getMessage());
            return null;
        }
    }

    private void notifyLogin(UserInfo userInfo) {
        AuthenticationListener listener = VLiveSdkGame.getInstance().getAuthenticationListener();
        if (listener == null) return;
        try {
            listener.onLoginSuccessful(userInfo, tokenManager.getAccessToken(), tokenManager.getRefreshToken(), tokenManager.getIdToken());
        } catch (Exception e) {
            LogExt.logE(TAG, "onLoginSuccessful failed: " + e.getMessage());
        }
    }

    /**
     * Ends the session here: the logout event is sent while the user is still known, then the
     * tokens, the user's data and timers are cleared and the host is told. The remembered name and
     * password stay for the next login screen.
     */
    private void clearSession() {
        TrackingFactory.getInstance().trackingEvent("af_logout");
        TrackingFactory.getInstance().trackingVLive("af_logout");
        tokenManager.clearToken();
        shared.clearDataUser();
        TimePlayTracking.getInstance().unregisterTimerTask();
        TrackingEventUserCase.getInstance().clearAccountServerInfo();
        InfoUserCase.getInstance().clearUserWrapper();
        VLiveTracking.getInstance().clearUserInfo();
        try {
            FacebookAdapter.getInstance().logout();
        } catch (Exception e) {
            // e.g. the Facebook SDK not initialised; the rest of the session is cleared anyway
            LogExt.logE(TAG, "facebook logout failed: " + e.getMessage());
        }
        AuthenticationListener listener = VLiveSdkGame.getInstance().getAuthenticationListener();
        if (listener == null) return;
        try {
            listener.onLogoutSuccessful();
        } catch (Exception e) {
            LogExt.logE(TAG, "onLogoutSuccessful failed: " + e.getMessage());
        }
    }

    /**
     * Code 0 hands on what onSuccess makes of the answer, any other code the server's message.
     */
    private <T, R> void call(Call<BaseResponse<T>> call, Consumer<Resource<R>> callback,
                             Function<BaseResponse<T>, R> onSuccess) {
        callApi(call, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    callback.accept(Resource.loading());
                    break;
                case SUCCESS:
                    BaseResponse<T> data = resource.getData();
                    if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                        callback.accept(Resource.success(onSuccess.apply(data)));
                    } else {
                        handleErrorCode(data.getCode(), data.getMessage(), callback);
                    }
                    break;
                case ERROR:
                    handleError(resource, callback);
                    break;
            }
        });
    }
}
