/*
 * Measures time spent playing and reports the running total at growing intervals.
 * registerTimerTask picks the next interval from count, adds it to playTime up front and starts a
 * CountDownTimer; when that finishes, the total is reported in seconds, count increases and the
 * next interval starts. cancelCountDownTimer and startCountDownTimer pause and resume the current
 * interval from the last ticked remaining time, while restartTimerTask, also triggered when the
 * day ends, resets the schedule. The timer sits in a static field, so all calls act on one
 * countdown.
 */
package vlive.sdk.game.tracking;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.gson.JsonObject;

import java.util.Calendar;

import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.model.AccountServerInfo;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public class TimePlayTracking {
    private static TimePlayTracking instance;
    private static CountDownTimer mCountDownTimer;
    private int count = 0;
    private long timer;
    /**
     * Total of all intervals started since the last reset, in milliseconds because CountDownTimer
     * takes milliseconds; it already includes the interval now running.
     */
    private long playTime = 0;
    private long mTimeRemaining;
    private long endOfDayTime;

    public static TimePlayTracking getInstance() {
        if (instance == null) {
            instance = new TimePlayTracking();
        }
        return instance;
    }

    private TimePlayTracking() {

    }

    /**
     * Unlike cancelCountDownTimer, this drops the timer and resets the schedule, so a later
     * startCountDownTimer does nothing.
     */
    public void unregisterTimerTask() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            count = 0;
            playTime = 0;
            mCountDownTimer = null;
            mTimeRemaining = 0;
        }

    }

    public void restartTimerTask() {
        if (mCountDownTimer != null) {
            count = 0;
            playTime = 0;
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mTimeRemaining = 0;
        }
        registerTimerTask();
    }

    /**
     * Last millisecond of the current local day, 23:59:59.999.
     */
    private long getEndOfDayTime() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public void registerTimerTask() {
        // Schedule by count: two TIMER_30_SECOND intervals, two TIMER_2_MINUTES, then
        // TIMER_10_MINUTES, TIMER_15_MINUTES, TIMER_30_MINUTES, and TIMER_1_HOUR from the eighth
        // interval on.
        if (count == 0) {
            timer = Constant.TIMER_30_SECOND;
        } else if (count == 1) {
            timer = Constant.TIMER_30_SECOND;
        } else if (count == 2) {
            timer = Constant.TIMER_2_MINUTES;
        } else if (count == 3) {
            timer = Constant.TIMER_2_MINUTES;
        } else if (count == 4) {
            timer = Constant.TIMER_10_MINUTES;
        } else if (count == 5) {
            timer = Constant.TIMER_15_MINUTES;
        } else if (count == 6) {
            timer = Constant.TIMER_30_MINUTES;
        } else if (count >= 7) {
            timer = Constant.TIMER_1_HOUR;
        }
        // Adding before the countdown means the report sent in onFinish includes the interval that
        // just ended, and a pause and resume does not add it again.
        playTime += timer;
        endOfDayTime = getEndOfDayTime();
        countDownTimer(timer);
    }

    public void startCountDownTimer() {
        if (mCountDownTimer != null) {
            // Resumes the paused interval with the mTimeRemaining recorded at its last tick rather
            // than the full interval.
            countDownTimer(mTimeRemaining);
        }
    }

    public void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            // The timer object is kept so startCountDownTimer can resume it.
            mCountDownTimer.cancel();
        }
    }

    private void countDownTimer(long milliseconds) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(milliseconds, Constant.TIMER_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                mTimeRemaining = millisUntilFinished;
                // Once the end of the day on which the interval was registered is reached, the
                // schedule restarts from count 0 with playTime cleared, so totals begin again each
                // day.
                if (System.currentTimeMillis() >= endOfDayTime) {
                    restartTimerTask();
                }

            }

            public void onFinish() {
                // Example: after the first two intervals, playTime is twice TIMER_30_SECOND, and
                // dividing by 1000 reports that total in seconds.
                trackingPlayTime(playTime / 1000);
                count++;
                registerTimerTask();
            }
        };
        mCountDownTimer.start();
    }

    private void trackingPlayTime(long playTime) {
        String tokenId = SharedPreferencesSdk.getInstance().getTokenId();
        // Account server info is read now, when the report is made, while the user id arrives
        // later in the asynchronous getUserInfo callback.
        AccountServerInfo accountServerInfo = TrackingEventUserCase.getInstance().getAccountServerInfo();
        AuthRepository.getInstance().getUserInfo(tokenId, userInfo -> {
            Bundle bundle = new Bundle();
            bundle.putLong("af_play_time", playTime);
            bundle.putString("af_customer_id", String.valueOf(userInfo.getUserId()));
            // The same play time and customer id go to the AppsFlyer event bundle and, with the
            // server and character details, to the VLive JSON event.
            TrackingFactory.getInstance().trackingEvent("af_play_time", bundle);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("play_time", playTime);
            jsonObject.addProperty("af_customer_id", String.valueOf(userInfo.getUserId()));
            jsonObject.addProperty("server_id", accountServerInfo.getServerId());
            jsonObject.addProperty("server_name", accountServerInfo.getServerName());
            jsonObject.addProperty("character_id", accountServerInfo.getCharacterId());
            jsonObject.addProperty("character_name", accountServerInfo.getCharacterName());
            // track vlive event
            TrackingFactory.getInstance().trackingVLive("af_play_time", jsonObject);

        });
    }

}
