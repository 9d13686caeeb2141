/*
 * Handles game-side events: character level and VIP changes sent to several tracking services,
 * server and character mapping, a store update check and a click-count developer toggle.
 * levelUpUser compares each call with the last level and VIP it saw, so change events fire only
 * when a value differs. It then stores the account info in TrackingEventUserCase. Four click
 * counters each raise the static isDeveloper count when they reach ten, and clickLogin acts only
 * once that count is at least four.
 */
package vlive.sdk.game.feature.usecase;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.JsonObject;
import com.tiktok.appevents.base.EventName;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.infrastructure.TikTokAdapter;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

public class OtherUserCase extends BaseUserCase {

    private static final String TAG = "OtherUserCase";
    private static OtherUserCase instance;


    /**
     * The last level and VIP seen by levelUpUser. Both start null, so the first call with
     * non-empty values counts as a change.
     */
    private String lastCharacterLevel = null;
    private String lastCharacterVip = null;

    public static OtherUserCase getInstance() {
        if (instance == null) {
            instance = new OtherUserCase();
        }
        return instance;
    }

    private int countSavePassword = 0;
    private int countCheckBoxSavePassWord = 0;
    private int countCheckBoxPolicy = 0;
    private int countIconPassword = 0;
    /**
     * Raised by each click counter that reaches 10 and again by a matching clickLogin.
     */
    private static int isDeveloper = 0;

    public void levelUpUser(String characterName, String characterId, String characterLevel, String serverName, String serverId, String vip) {
        LogExt.logI("TAG", "levelUpUser");

        LogExt.logI("TAG", "levelUpUser characterName:" + characterName);
        LogExt.logI("TAG", "levelUpUser characterId:" + characterId);
        LogExt.logI("TAG", "levelUpUser characterLevel:" + characterLevel);
        LogExt.logI("TAG", "levelUpUser serverName:" + serverName);
        LogExt.logI("TAG", "levelUpUser vip:" + vip);

        // A call with an empty VIP or level returns before any tracking and leaves the stored last
        // values as they are.
        if (TextUtils.isEmpty(vip)) return;
        if (TextUtils.isEmpty(characterLevel)) return;

        // A level change goes to the generic tracker, TikTok and VLive. The previous level is sent
        // as an empty string, not as lastCharacterLevel.
        if (!characterLevel.equals(lastCharacterLevel)) {
            TrackingFactory.getInstance().trackingEvent("af_level_achievement", new android.os.Bundle());
            TikTokAdapter.getInstance().trackingTTEventCustom(EventName.ACHIEVE_LEVEL.toString());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("server_id", serverId);
            jsonObject.addProperty("server_name", serverName);
            jsonObject.addProperty("character_id", characterId);
            jsonObject.addProperty("character_name", characterName);
            jsonObject.addProperty("character_level_before", "");
            jsonObject.addProperty("character_level_after", characterLevel);
            jsonObject.addProperty("vip_level", vip);
            TrackingFactory.getInstance().trackingVLive("af_level_achievement", jsonObject);
        }
        if (!vip.equals(lastCharacterVip)) {
            TrackingFactory.getInstance().trackingEvent("af_vip_achievement", new android.os.Bundle());
            TikTokAdapter.getInstance().trackingTTEventCustom(EventName.UNLOCK_ACHIEVEMENT.toString());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("server_id", serverId);
            jsonObject.addProperty("server_name", serverName);
            jsonObject.addProperty("character_id", characterId);
            jsonObject.addProperty("character_name", characterName);
            jsonObject.addProperty("character_level", characterLevel);
            jsonObject.addProperty("vip_level_before", "");
            jsonObject.addProperty("vip_level_after", vip);
            TrackingFactory.getInstance().trackingVLive("af_vip_achievement", jsonObject);
        }


        // A milestone event fires only when the new level is listed in AppInfo.achievedLevels and
        // differs from the last one. For example, level "10" gives "af_level_achieved_at_10".
        // Empty entries are skipped.
        String[] achievedArray = AppInfoFactory.getInstance().getAppInfo().achievedLevels;
        if (achievedArray != null) {
            for (String achieved : achievedArray) {
                if (TextUtils.isEmpty(achieved)) continue;
                if (achieved.equals(characterLevel)) {
                    if (!characterLevel.equals(lastCharacterLevel)) {
                        String eventName = String.format("%s_%s", "af_level_achieved_at", achieved);
                        TrackingFactory.getInstance().trackingEvent(eventName,new Bundle());
                        TrackingFactory.getInstance().trackingVLive(eventName);
                    }
                }
            }
        }

        // The same milestone rule applies to VIP levels, using achievedVips and the
        // "af_vip_achieved_at" prefix.
        achievedArray = AppInfoFactory.getInstance().getAppInfo().achievedVips;
        if (achievedArray != null) {
            for (String achieved : achievedArray) {
                if (TextUtils.isEmpty(achieved)) continue;
                if (achieved.equals(vip)) {
                    if (!vip.equals(lastCharacterVip)) {
                        String eventName = String.format("%s_%s", "af_vip_achieved_at", achieved);
                        TrackingFactory.getInstance().trackingEvent(eventName,new Bundle());
                        TrackingFactory.getInstance().trackingVLive(eventName);
                    }
                }
            }
        }

        // Updated only after both comparisons above, so each call compares against the previous
        // call's values.
        lastCharacterLevel = characterLevel;
        lastCharacterVip = vip;

        TrackingEventUserCase.getInstance().setInfoAccountServer(characterName, characterId, characterLevel, serverName, serverId, vip);
    }


    // hub api mapping user + server
    public void mappingUser(String characterName, String characterId, String characterLevel, String serverName, String serverId) {
        LogExt.logI(TAG, "mappingUser");
        HubRepository.getInstance().mapUser(characterName, characterId, characterLevel, serverName, serverId);
        // VIP is set to "0" here. levelUpUser then sends a VIP change event whenever the last VIP
        // it saw was not "0", and it stores the account info again.
        TrackingEventUserCase.getInstance().setInfoAccountServer(characterName, characterId, characterLevel, serverName, serverId, "0");
        levelUpUser(characterName, characterId, characterLevel, serverName, serverId, "0");
    }

    public void clickSavePassword() {
        countSavePassword++;
        // The equality test means each counter adds to isDeveloper only on exactly the tenth
        // click, and later clicks add nothing. The other three counters work the same way.
        if (countSavePassword == 10) {
            updateIsDeveloper();
        }
    }

    public void clickIconPassword() {
        countIconPassword++;
        if (countIconPassword == 10) {
            updateIsDeveloper();
        }
    }

    public void clickCheckBoxSavePassword() {
        countCheckBoxSavePassWord++;
        if (countCheckBoxSavePassWord == 10) {
            updateIsDeveloper();
        }
    }

    public void clickCheckBoxPolicy() {
        countCheckBoxPolicy++;
        if (countCheckBoxPolicy == 10) {
            updateIsDeveloper();
        }
    }

    public void updateIsDeveloper() {
        this.isDeveloper++;
    }

    public void clickLogin(String userName) {
        // Through the four counters alone, reaching 4 needs each of the four controls clicked ten
        // times.
        if (this.isDeveloper < 4) return;
        if (TextUtils.isEmpty(userName)) return;
        // The name is compared with the string UtilsExt.getStringConvert builds from the number
        // sequence. On a match, the flag is saved in shared preferences and a toast asks the user
        // to restart the game.
        if(userName.equals(UtilsExt.getStringConvert("118 116 118 108 105 118 101"))){
            this.isDeveloper++;
            SharedPreferencesSdk.getInstance().saveData("PREF_IS_DEVELOPER", true);
            ToastExt.showToastBottom("Chào mừng bạn nhà phát triển. Hãy khởi động lại game để áp dụng chế độ developer");
        }


    }

    /**
     * Does nothing when no Application is available. The check runs asynchronously: the listener
     * fires only when Play Core returns update info, a toast is shown only for UPDATE_AVAILABLE,
     * and other states are just logged.
     */
    public void checkForUpdate() {
        final Application application = ActivityRetriever.getInstance().getApplication();
        if(application == null) return;
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(application);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            try {
                int updateAvailability = appUpdateInfo.updateAvailability();
                LogExt.logI(TAG, "Availability: " + updateAvailability);
                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE) {
                    LogExt.logI(TAG, " has new version");
                    ToastExt.showToastBottom(validationHandle.getString(R.string.text_update_game));
                } else {
                    LogExt.logI(TAG, " not has new version");
                }
            } catch (Exception e) {
                LogExt.logE(TAG, "Error checkUpdate");
            }
        });

    }



}
