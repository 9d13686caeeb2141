/*
 * Declares the account and OAuth2 endpoints for Retrofit; each is a form-encoded POST except
 * getUserInfo, a GET with no parameters. Methods marked RequiresAuthAccessToken get a Bearer
 * access token from AuthInterceptor, plus a refresh and retry when the body code reports an
 * invalid token. The unmarked ones (register, the forgot-password steps, login, token refresh and
 * logout) get no Authorization header from AuthInterceptor. Every response is wrapped in
 * BaseResponse, with the payload type set per endpoint.
 */
package vlive.sdk.game.domain.repository.auth;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.model.AuthWrapper;
import vlive.sdk.game.model.ConfirmedOtp;
import vlive.sdk.game.model.OtpWrapper;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.model.VerifyForgotPasswordWrapper;

public interface AuthApi {

    @FormUrlEncoded
    @POST("auth/register")
    Call<BaseResponse<Object>> register(@FieldMap Map<String, String> parameter);

    @FormUrlEncoded
    @POST("auth/forgot-password/send-otp")
    Call<BaseResponse<OtpWrapper>> forgotPassword(@FieldMap Map<String, String> parameter);

    /**
     * login and refreshTokenAccount post to the same oauth2/token path, so which operation runs
     * depends only on the form fields the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<BaseResponse<AuthWrapper>> login(@FieldMap Map<String, String> parameter);

    @FormUrlEncoded
    @POST("oauth2/token")
    Call<BaseResponse<AuthWrapper>> refreshTokenAccount(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("auth/forgot-password/verify-otp")
    Call<BaseResponse<VerifyForgotPasswordWrapper>> verifyOtpForgotPassword(@FieldMap Map<String, String> parameter);

    @FormUrlEncoded
    @POST("auth/forgot-password/update-password")
    Call<BaseResponse<Object>> updatePasswordForgot(@FieldMap Map<String, String> parameter);

    /**
     * Map<String, Object> values are turned into strings by Retrofit's default string conversion,
     * which uses toString, before form encoding.
     */
    @FormUrlEncoded
    @POST("accounts/otp/email")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> sendOtpEmail(@FieldMap Map<String, Object> parameter);

    @FormUrlEncoded
    @POST("accounts/otp/email/confirm")
    @RequiresAuthAccessToken
    Call<BaseResponse<ConfirmedOtp>> verifyOtpEmail(@FieldMap Map<String, Object> parameter);

    @FormUrlEncoded
    @POST("accounts/otp/phone")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> sendOtpPhone(@FieldMap Map<String, Object> parameter);

    @FormUrlEncoded
    @POST("accounts/otp/phone/confirm")
    @RequiresAuthAccessToken
    Call<BaseResponse<ConfirmedOtp>> verifyOtpPhone(@FieldMap Map<String, Object> parameter);

    /**
     * Revocation carries no RequiresAuthAccessToken, so anything it needs must travel in the form
     * fields.
     */
    @FormUrlEncoded
    @POST("oauth2/token/revocation")
    Call<BaseResponse<String>> logOutAccount(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("accounts/update/profile")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> updateBirthday(@FieldMap Map<String, String> parameter);

    @FormUrlEncoded
    @POST("accounts/update/passport")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> updatePassport(@FieldMap Map<String, String> parameter);

    @FormUrlEncoded
    @POST("accounts/update/profile_and_passport")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> updateFullUserInfo(@FieldMap Map<String, String> parameter);

    @FormUrlEncoded
    @POST("accounts/update/password")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> changePassword(@FieldMap Map<String, String> parameter);

    @FormUrlEncoded
    @POST("accounts/deactivate")
    @RequiresAuthAccessToken
    Call<BaseResponse<String>> deleteAccount(@FieldMap Map<String, String> parameter);

    /**
     * Takes no fields, so there is no FormUrlEncoded; the Bearer header added by the interceptor
     * identifies the account.
     */
    @GET("oauth2/me")
    @RequiresAuthAccessToken
    Call<BaseResponse<UserWrapper>> getUserInfo();

    @FormUrlEncoded
    @POST("accounts/update/username")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> transferAccount(@FieldMap Map<String, String> parameter);
}
