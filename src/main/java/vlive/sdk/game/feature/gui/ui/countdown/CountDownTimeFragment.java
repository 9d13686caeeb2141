/*
 * Shows a countdown to a game opening and closes the navigation activity when it runs out.
 * initView fills the labels, banner and close/GMT visibility from CountDownUserCase, asks for the
 * title through a callback, and starts a timer whose ticks write days, hours, minutes and seconds.
 * Callbacks check that the fragment is still attached and bound before touching views, since they
 * may arrive after it is gone. isOrientationPortrait records the last orientation, so rotation
 * animates only on a real change.
 */
package vlive.sdk.game.feature.gui.ui.countdown;

import android.text.TextUtils;
import android.view.View;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.CountDownUserCase;
import vlive.sdk.game.model.CountDownResult;
import vlive.sdk.game.utils.AppDateTimeFormatter;
import vlive.sdk.game.utils.UtilsExt;

public class CountDownTimeFragment extends BaseFragment<CountDownTimeBindingExt> {
    //Data
    private boolean isOrientationPortrait = Constant.OrientationPortrait;

    @Override
    protected CountDownTimeBindingExt createBinding() {
        return new CountDownTimeBindingExt(R.layout.fragment_count_down);
    }

    @Override
    protected void initView() {
        if (getContext() == null) {
            return;
        }
        bindUi();
        CountDownUserCase.getInstance().getTitle(title -> {
            // The title arrives through a callback, so the fragment may have been detached in the
            // meantime, and every view write is skipped in that case. The start time is read here,
            // after the title, not in bindUi.
            if (binding == null || !isAdded() || isRemoving() || isDetached() || getContext() == null) {
                return;
            }
            binding.title.setText(title);
            String timeStart = CountDownUserCase.getInstance().getTimeStart();
            binding.dayOpenGame.setText(timeStart);
        });
        bindCountDown();
    }

    private void bindUi() {
        binding.day.setText(getString(R.string.text_day));
        binding.hour.setText(getString(R.string.text_hour));
        binding.minute.setText(getString(R.string.text_minute));
        binding.second.setText(getString(R.string.text_second));

        String banner = CountDownUserCase.getInstance().getBanner();
        UtilsExt.setImageUrl(binding.bannerGame, banner);

        boolean isShowClose = CountDownUserCase.getInstance().isShowClose();
        binding.btnClose.setVisibility(isShowClose ? View.VISIBLE : View.GONE);

        boolean isShowGmt = CountDownUserCase.getInstance().isShowGmt();
        binding.gmt.setVisibility(isShowGmt ? View.VISIBLE : View.GONE);
    }

    private void bindCountDown() {
        long timeCountDown = CountDownUserCase.getInstance().getTimeCountDown();
        // A zero or negative remaining time closes the activity at once, and no timer is started.
        if (timeCountDown <= 0) {
            AppNavigator.finishNavigationActivity();
            return;
        }

        startCountDownTimer(timeCountDown, Constant.TIME_COUNT_DOWN_INTERVAL, time -> {
            // The conversion runs before the attach check, so a tick after detach still computes
            // the values but writes nothing.
            CountDownResult countDownResult = AppDateTimeFormatter.convertToCountDown(time);
            if (binding == null || !isAdded() || isRemoving() || isDetached() || getContext() == null) {
                return;
            }
            binding.dayCountDown.setText(countDownResult.days);
            binding.hourCountDown.setText(countDownResult.hours);
            binding.minuteCountDown.setText(countDownResult.minutes);
            binding.secondCountDown.setText(countDownResult.seconds);

        }, () -> {
            // On finish the timer is cleared before the activity closes.
            clearCountDownTimer();
            AppNavigator.finishNavigationActivity();
        });
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(view -> AppNavigator.finishNavigationActivity());

        binding.bannerGame.setOnClickListener(view -> {
            String link = CountDownUserCase.getInstance().getLink();
            // TextUtils.isEmpty also covers a null link, so a banner without a link ignores
            // clicks.
            if (TextUtils.isEmpty(link)) {
                return;
            }
            openCustomTabs(link);
        });
    }

    @Override
    protected void rotatePortrait() {
        // Without a binding there are no views to rotate, so the screen is closed instead.
        if (binding == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        // Only a change from landscape animates to the start state; a call while already portrait
        // jumps there without animation.
        if (!isOrientationPortrait) {
            isOrientationPortrait = true;
            binding.subParentLayoutCountDown.transitionToStart();
        } else {
            binding.subParentLayoutCountDown.jumpToState(R.id.start);
        }
    }

    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        // Mirrors rotatePortrait: it animates to the end state only when leaving portrait and
        // otherwise snaps to R.id.end.
        if (isOrientationPortrait) {
            isOrientationPortrait = false;
            binding.subParentLayoutCountDown.transitionToEnd();
        } else {
            binding.subParentLayoutCountDown.jumpToState(R.id.end);
        }
    }
}
