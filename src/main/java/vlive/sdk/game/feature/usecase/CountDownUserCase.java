/*
 * Decides whether to show a countdown screen before an event, and supplies that screen's settings
 * from the countdown JSON held in AppInfo. Each getter re-parses that JSON through
 * getEventCountDown, so results follow the current AppInfo and fall back to defaults when it is
 * missing or malformed. isNeedShowCountDown gates the screen on login, event status, app version
 * and a start time still ahead. openCountDown navigates only when that check passes.
 */
package vlive.sdk.game.feature.usecase;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.EventCountDown;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.AppDateTimeFormatter;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.UtilsExt;

public class CountDownUserCase {

    private static final String TAG = "CountDownUserCase";
    private static CountDownUserCase instance;

    public static CountDownUserCase getInstance() {
        if (instance == null) {
            instance = new CountDownUserCase();
        }
        return instance;
    }

    /**
     * Returns the milliseconds until the event start. The value turns negative once the start has
     * passed, and is 0 when the event or its start time is unavailable.
     */
    public Long getTimeCountDown() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            LogExt.logE(TAG, "eventCountDown null getTime");
            return 0L;
        }
        Date dateStart = AppDateTimeFormatter.parseToUtc(eventCountDown.getTimeStart());
        if (dateStart == null) {
            LogExt.logE(TAG, "dateStart null");
            return 0L;
        }
        long currentTime = System.currentTimeMillis();
        return dateStart.getTime() - currentTime;
    }


    public void openCountDown() {
        if (isNeedShowCountDown()) {
            AppNavigator.openCountDownTime();
        }
    }

    /**
     * Returns null when AppInfo is absent or the JSON fails to parse. Gson also returns null for a
     * null JSON string, so every caller null-checks the result.
     */
    public EventCountDown getEventCountDown() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if (appInfo == null) {
            LogExt.logE(TAG, "Cast appInfo null Error");
            return null;
        }
        String eventCountDownJson = appInfo.eventCountdown;
        try {
            return new Gson().fromJson(eventCountDownJson, EventCountDown.class);
        } catch (Exception e) {
            LogExt.logE(TAG,"Cast EventCountDown Error");
            return null;
        }
    }


    /**
     * The callback receives an empty string when there is no event or no title code. Otherwise the
     * code and the same callback are handed to TranslationsUseCase.
     */
    public void getTitle(Consumer<String> callBack) {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            callBack.accept("");
            return;
        }

        String titleCode = eventCountDown.getTitle();
        if (TextUtils.isEmpty(titleCode)) {
            callBack.accept("");
            return;
        }
        TranslationsUseCase.getInstance().getMessage(titleCode, callBack);
    }

    public String getBanner() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return "";
        }
        return eventCountDown.imageBanner;
    }

    /**
     * With no event, both this flag and isShowGmt default to true. Otherwise the parsed values are
     * returned as they stand.
     */
    public Boolean isShowClose() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return true;
        }
        return eventCountDown.closeEvent;
    }

    public Boolean isShowGmt() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return true;
        }
        return eventCountDown.gmtEvent;
    }

    public String getLink() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return "";
        }
        return eventCountDown.link;
    }

    /**
     * Returns an empty string when the event or its start is missing. Otherwise the raw start text
     * is reformatted by AppDateTimeFormatter.timeStartToGmt7.
     */
    public String getTimeStart() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return "";
        }
        String timeStart = eventCountDown.getTimeStart();
        if (TextUtils.isEmpty(timeStart)) {
            return "";
        }
        return AppDateTimeFormatter.timeStartToGmt7(timeStart);
    }

    /**
     * Each check below must pass in order, and the first failure returns false.
     */
    public Boolean isNeedShowCountDown() {

        if (!AuthRepository.getInstance().isLogged()) {
            LogExt.logE(TAG, "not Login ");
            return false;
        }

        // A session whose user name equals the string built by UtilsExt.getStringConvert, and
        // whose user id equals Constant.DEVELOPER_ID, never gets the countdown.
        final String apiUserName = TokenManager.getInstance().getUserName();
        if (!TextUtils.isEmpty(apiUserName)
                && apiUserName.equals(UtilsExt.getStringConvert("118 116 118 108 105 118 101"))
                && Constant.DEVELOPER_ID.equals(TokenManager.getInstance().getUserId())
        ) {
            return false;
        }

        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            LogExt.logE(TAG, "eventCountDown null");
            return false;
        }
        if (!eventCountDown.getStatus()) {
            LogExt.logI(TAG, "eventCountDown off");
            return false;
        }
        Date dateStart = AppDateTimeFormatter.parseToUtc(eventCountDown.getTimeStart());
        if (dateStart == null) {
            LogExt.logE(TAG, "dateStart null");
            return false;
        }

        // A version code of 0 is treated as unknown.
        long versionCode = ActivityRetriever.getInstance().getVersionCode();
        if (versionCode == 0L) {
            LogExt.logE(TAG, "versionCode null");
            return false;
        }
        List<Long> versions = eventCountDown.getVersions();
        if (versions == null || versions.isEmpty()) {
            LogExt.logE(TAG, "versions null or empty");
            return false;
        }

        // versions holds Long values and contains autoboxes versionCode, so matching is by value.
        // Code 42 passes with versions [40, 42] and fails with [41].
        if (!versions.contains(versionCode)) {
            LogExt.logI(TAG, "versions count down not match");
            return false;
        }

        //count out time
        long currentTime = System.currentTimeMillis();
        // Only an event whose start is still in the future is shown, and reaching the exact start
        // time counts as over.
        if (dateStart.getTime() - currentTime <= 0L) {
            LogExt.logI(TAG, "out time");
            return false;
        }

        return true;
    }


}
