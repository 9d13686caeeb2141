/*
 * Sends the SDK's hub requests, turns each BaseResponse envelope into a Resource for the caller,
 * and writes some results into shared preferences. Each method gathers its inputs from app,
 * device, attribution and character singletons and rejects missing ones up front. It then passes
 * the Retrofit call to callApi with a lambda that branches on the Resource status and compares the
 * envelope code with ERROR_CODE_SUCCESS. The maintenance config fills the stored login-type flags,
 * security level, maintenance message and two topic slots. The gift requests share one signing
 * scheme, an MD5 over the client secret, a millisecond timestamp and a random string, sent as
 * headers next to the data.
 */
package vlive.sdk.game.domain.repository.hub;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.crypto.MD5;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.model.AccountServerInfo;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.CheckCharacterGiftDto;
import vlive.sdk.game.model.ConfigMaintenanceWrapper;
import vlive.sdk.game.model.ProductWrapper;
import vlive.sdk.game.model.ReceiveGiftDto;
import vlive.sdk.game.model.TrackingRetentionWrapper;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

public class HubRepository extends BaseRepository {

    private static final String TAG = "HubRepository";
    /**
     * Stays null if RetrofitFactory had no hub Retrofit when the instance was built;
     * isRepositoryCreated exposes that state.
     */
    private HubApi hubApi;
    private static HubRepository hubRepository;


    public HubRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().getHubRetrofit();
        if (retrofit == null) {
            return;
        }
        this.hubApi = retrofit.create(HubApi.class);
    }

    /**
     * Lazy shared instance: built on the first call and returned unchanged afterwards.
     */
    public static HubRepository getInstance() {
        if (hubRepository == null) {
            hubRepository = new HubRepository();
        }
        return hubRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return hubApi != null;
    }


    /**
     * Only a SUCCESS status with a success code stores the server values. A bad code and an ERROR
     * status both reset the stored login types to all disabled and the security level to 0 before
     * reporting an error. After a failure, those stored values therefore no longer reflect an
     * earlier successful fetch. A LOADING status is ignored.
     */
    public void getConfigMaintenance(Consumer<Resource<ConfigMaintenanceWrapper>> callback) {
        String versionName = ActivityRetriever.getInstance().getVersionName();
        callApi(hubApi.getConfigMaintenance(getPackageId(), getPlatformOS(), versionName), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<ConfigMaintenanceWrapper> data = resource.getData();
                    if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                        ConfigMaintenanceWrapper configMaintenance = data.getData();
                        boolean isEnableGoogleLogin = configMaintenance.isEnableGoogleLogin();
                        boolean isEnableFacebookLogin = configMaintenance.isEnableFacebookLogin();
                        boolean isEnableAppleLogin = configMaintenance.isEnableAppleLogin();
                        boolean isMaintained = configMaintenance.isMaintained();
                        Integer requireSecurityLevel = configMaintenance.getRequireSecurityLevel();
                        // A missing level is stored as 0. For example, null gives 0 and 2 stays 2.
                        int levelSecurity = requireSecurityLevel != null ? requireSecurityLevel : 0;
                        // The flag is always written. The message is kept only while the app is
                        // maintained and is set to an empty string otherwise, so an old
                        // maintenance message is cleared once the flag turns false.
                        shared.saveData("PREF_MAINTAINED", isMaintained);
                        if (isMaintained) {
                            String message = configMaintenance.getMessageMaintain();
                            shared.saveData("PREF_MAINTAINED_MESSAGE", message);
                        }
                        else {
                            shared.saveData("PREF_MAINTAINED_MESSAGE", "");
                        }
                        // saveTypeLogin takes the flags in Facebook, Google, Apple order, which
                        // differs from the order they were read above.
                        shared.saveTypeLogin(isEnableFacebookLogin, isEnableGoogleLogin, isEnableAppleLogin);
                        shared.saveRequireSecurityLevel(levelSecurity);


                        // A topic the config does not name is stored empty.
                        List<String> fcmTopics = configMaintenance.getFcmTopics();
                        // Only the first two list entries are kept. ["a"] stores "a" and an empty
                        // second slot, ["a","b","c"] stores "a" and "b", and null leaves both
                        // slots empty.
                        shared.saveData("PREF_FCM_TOPICS_1", fcmTopics != null && fcmTopics.size() > 0 ? fcmTopics.get(0) : "");
                        shared.saveData("PREF_FCM_TOPICS_2", fcmTopics != null && fcmTopics.size() > 1 ? fcmTopics.get(1) : "");
                        callback.accept(Resource.success(configMaintenance));
                    }
                    else {
                        shared.saveTypeLogin(false, false, false);
                        shared.saveRequireSecurityLevel(0);
                        callback.accept(Resource.<ConfigMaintenanceWrapper>error());
                    }
                    break;
                case ERROR:
                    shared.saveTypeLogin(false, false, false);
                    shared.saveRequireSecurityLevel(0);
                    callback.accept(Resource.<ConfigMaintenanceWrapper>error());
                    break;
            }
        });
    }


    /**
     * Needs a non-empty ID token, an API and non-empty package and platform values; if any is
     * missing, the method returns without calling the callback. Unlike the other methods, it
     * forwards LOADING and routes ERROR through handleError. A bad envelope code is reported
     * together with the server message.
     */
    public void getListProducts(Consumer<Resource<List<ProductWrapper>>> callback) {
        String idToken = tokenManager.getIdToken();
        if (TextUtils.isEmpty(idToken)) {
            LogExt.logE(TAG, "Token empty ");
            return;
        }
        if (hubApi == null || TextUtils.isEmpty(getPackageId()) || TextUtils.isEmpty(getPlatformOS())) {
            return;
        }
        callApi(hubApi.getListProducts(getPackageId(), getPlatformOS()), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<List<ProductWrapper>> data = resource.getData();
                    if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                        List<ProductWrapper> listProducts = data.getData();
                        callback.accept(Resource.success(listProducts));
                    }
                    else {
                        callback.accept(Resource.<List<ProductWrapper>>error(data.getMessage()));
                    }
                    break;
                case ERROR:
                    handleError(resource, callback);
                    break;
                case LOADING:
                    callback.accept(Resource.<List<ProductWrapper>>loading());
                    break;
            }
        });
    }


    /**
     * Returns silently when no access token is stored. The empty lambda discards the response, so
     * the caller learns nothing about the outcome. serverID is sent under the key "server".
     */
    public void mapUser(String characterName, String characterID, String level, String serverName, String serverID) {
        String accessToken = SharedPreferencesSdk.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appPackage", getPackageId());
        params.put("platformOS", getPlatformOS());
        params.put("device", UtilsExt.getDeviceName());
        params.put("server", serverID);
        params.put("characterId", characterID);
        params.put("characterName", characterName);
        params.put("characterLevel", level);
        params.put("serverName", serverName);

        callApi(hubApi.mapUser(params), resource -> {});
    }

    /**
     * Sends the package, the platform and the AppsFlyer and Firebase ids; if isParamsInValid
     * rejects the map, the callback is not called. On success the callback gets the payload's
     * event name. A null payload, a bad code or an ERROR status each give a plain error, and other
     * statuses are ignored.
     */
    public void trackingRetention(Consumer<Resource<String>> callback) {
        String appsFlyerID = AppsflyerAdapter.getInstance().getAppsflyerId();
        String idFireBase = FirebaseAdapter.getInstance().getFirebaseAnalyticsId();

        Map<String, String> params = new HashMap<>();
        params.put("appPackage", getPackageId());
        params.put("platformOS", getPlatformOS());
        params.put("appsflyerId", appsFlyerID);
        params.put("firebaseId", idFireBase);

        if (isParamsInValid(params)) {
            return;
        }
        callApi(hubApi.trackingRetention(params), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<TrackingRetentionWrapper> data = resource.getData();
                    if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                        TrackingRetentionWrapper retentionWrapper = data.getData();
                        if (retentionWrapper != null) {
                            String eventType = retentionWrapper.getEventName();
                            callback.accept(Resource.success(eventType));
                        }
                        else {
                            callback.accept(Resource.<String>error());
                        }
                    }
                    else {
                        callback.accept(Resource.<String>error());
                    }
                    break;
                case ERROR:
                    callback.accept(Resource.<String>error());
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Posts AppsFlyer attribution data together with the device, the package and the given
     * advertising id. There is no callback. The only effect is setting PREF_IS_AUTHEN_GAME to true
     * on SUCCESS with a success code, and any other outcome leaves the stored value untouched.
     */
    public void authenGame(String adsId) {
        String appsFlyerID = AppsflyerAdapter.getInstance().getAppsflyerId();
        String idFireBase = FirebaseAdapter.getInstance().getFirebaseAnalyticsId();

        Map<String, String> params = new HashMap<>();
        params.put("appPackage", getPackageId());
        params.put("platformOS", getPlatformOS());
        params.put("device", UtilsExt.getDeviceName());
        params.put("appsflyerId", appsFlyerID);
        params.put("firebaseId", idFireBase);

        params.put("conversionType", AppsflyerAdapter.getInstance().getConversionType());
        params.put("mediaSource", AppsflyerAdapter.getInstance().getMediaSource());
        params.put("campaign", AppsflyerAdapter.getInstance().getCampaign());
        params.put("adset", AppsflyerAdapter.getInstance().getAdSet());
        params.put("adsChannel", AppsflyerAdapter.getInstance().getAdChannel());
        params.put("adid", adsId);

        callApi(hubApi.authenGame(params), resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse data = resource.getData();
                if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                    shared.saveData("PREF_IS_AUTHEN_GAME", true);
                }
            }
        });
    }

    /**
     * Returns without calling the callback when the app info or account server info is missing, or
     * when the server id or character id is empty. Both ids are sent as query values.
     */
    public void checkCharacterGift(
            Consumer<Resource<CheckCharacterGiftDto>> callback) {
        LogExt.logI(TAG, "checkCharacterGift");
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        AccountServerInfo accountServerInfo = TrackingEventUserCase.getInstance().getAccountServerInfo();

        if (appInfo == null || accountServerInfo == null) {
            LogExt.logE(TAG, "appInfo or accountServerInfo is null");
            return;
        }
        String serverId = accountServerInfo.getServerId();
        String characterId = accountServerInfo.getCharacterId();

        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(characterId)) {
            LogExt.logE(TAG, "serverId or characterId is empty");
            return;
        }

        // The query appId comes straight from AppInfo, while receiveGift uses getAppId parsed as
        // an integer.
        String appId = appInfo.appId;
        String appPackage = getPackageId();

        long timestamp = System.currentTimeMillis();
        String random = UtilsExt.generateRandomString();
        String clientSecret = getClientSecret();
        // The signature is the MD5 of the plain concatenation secret + timestamp + random. For
        // example, secret "s", timestamp 1000 and random "ab" hash the string "s1000ab". The same
        // timestamp and random string also go out as headers, so each is generated once and
        // reused.
        String signVal = MD5.md5(clientSecret + timestamp + random);
        String signVer = "v1.0";

        callApi(hubApi.checkCharacterGift(
                signVer,
                timestamp,
                random,
                signVal,
                appId,
                appPackage,
                serverId,
                characterId), resource -> {
            // A LOADING status matches neither branch and produces no callback.
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse<CheckCharacterGiftDto> data = resource.getData();
                if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                    callback.accept(Resource.success(data.getData()));
                }
                else {
                    callback.accept(Resource.<CheckCharacterGiftDto>error());
                }
            }
            if (resource.getStatus() == Status.ERROR) {
                callback.accept(Resource.<CheckCharacterGiftDto>error());
            }
        });
    }

    public void receiveGiftPhone(Consumer<Resource<ReceiveGiftDto>> callback) {
        receiveGift("phone", callback);
    }

    public void receiveGiftEmail(Consumer<Resource<ReceiveGiftDto>> callback) {
        receiveGift("email", callback);
    }

    /**
     * Shared body of the phone and email gift claims, which differ only in the giftType value
     * sent. It validates the context, builds a JSON body, and signs the request the same way as
     * checkCharacterGift. A bad envelope code goes to handleErrorCode and an ERROR status goes to
     * handleError.
     */
    private void receiveGift(
            String giftType,
            Consumer<Resource<ReceiveGiftDto>> callback) {
        LogExt.logI(TAG, "receiveGift");
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        AccountServerInfo accountServerInfo = TrackingEventUserCase.getInstance().getAccountServerInfo();

        if (appInfo == null || accountServerInfo == null) {
            LogExt.logE(TAG, "appInfo or accountServerInfo is null");
            return;
        }

        // The app id is put into the body as an Integer. "12" becomes 12, while a non-numeric or
        // null id makes parseInt throw, so appIdInt stays null and the method returns without a
        // callback.
        Integer appIdInt = null;
        try {
            appIdInt = Integer.parseInt(getAppId());
        } catch (Exception e) {
        }
        if (appIdInt == null) {
            LogExt.logE(TAG, "appIdInt is null");
            return;
        }

        String serverId = accountServerInfo.getServerId();
        String serverName = accountServerInfo.getServerName();
        String characterId = accountServerInfo.getCharacterId();
        String characterName = accountServerInfo.getCharacterName();
        String characterLevel = accountServerInfo.getCharacterLevel();
        String characterVipLevel = accountServerInfo.getVipLevel();

        Map<String, Object> params = new HashMap<>();
        params.put("appId", appIdInt);
        params.put("appPackage", getPackageId());
        params.put("sdkVersion", getSdkVersion());

        params.put("serverId", serverId);
        params.put("serverName", serverName);

        params.put("characterId", characterId);
        params.put("characterName", characterName);
        // Level and VIP level are optional. Empty values are left out of the map entirely rather
        // than sent as empty strings.
        if (!TextUtils.isEmpty(characterLevel)) {
            params.put("characterLevel", characterLevel);
        }
        if (!TextUtils.isEmpty(characterVipLevel)) {
            params.put("characterVipLevel", characterVipLevel);
        }
        params.put("giftType", giftType);

        // Validates the assembled map with the base-class check before any signing work. A
        // rejected map ends the call without a callback.
        if (isParamsInValidObject(params)) {
            LogExt.logE(TAG, "Has error params");
            return;
        }

        long timestamp = System.currentTimeMillis();
        String random = UtilsExt.generateRandomString();
        String clientSecret = getClientSecret();
        String signVal = MD5.md5(clientSecret + timestamp + random);
        String signVer = "v1.0";

        RequestBody requestBody = null;

        MediaType JSON = MediaType.get("application/json; charset=utf-8");

        //convert map to json
        requestBody = RequestBody.create((new JSONObject(params)).toString(), JSON);

        callApi(hubApi.receiveGift(
                signVer,
                timestamp,
                random,
                signVal,
                requestBody), resource -> {
            // Unlike checkCharacterGift, a non-success code is passed with its server message to
            // handleErrorCode instead of becoming a bare error.
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse<ReceiveGiftDto> data = resource.getData();
                if (data.getCode() == ErrorCodeHandle.ERROR_CODE_SUCCESS) {
                    callback.accept(Resource.success(data.getData()));
                }
                else {
                    handleErrorCode(data.getCode(), data.getMessage(), callback);
                }
            }
            if (resource.getStatus() == Status.ERROR) {
                handleError(resource, callback);
            }
        });
    }
}
