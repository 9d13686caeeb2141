/*
 * Holds the countdown screen's views as public fields, assigned by id in bindViews and read by
 * CountDownTimeFragment. The MotionLayout root is moved between its start and end states on
 * rotation. The unit labels are filled from string resources, while separate text views carry the
 * live day, hour, minute and second values.
 */
package vlive.sdk.game.feature.gui.ui.countdown;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class CountDownTimeBindingExt extends BindingView {

    public MotionLayout subParentLayoutCountDown;
    public AppCompatImageView btnClose;
    /**
     * Shows the game's start time, which the fragment sets in the same callback that delivers the
     * title.
     */
    public TextView dayOpenGame;
    public TextView dayCountDown;
    /**
     * Static unit labels; the matching views with CountDown in their names receive the ticking
     * numbers.
     */
    public TextView day;
    public TextView hour;
    public TextView minute;
    public TextView second;
    public TextView hourCountDown;
    public TextView minuteCountDown;
    public TextView secondCountDown;
    /**
     * A click on it opens the link from the use case when one is present.
     */
    public ImageView bannerGame;
    public TextView title;
    public TextView gmt;

    public CountDownTimeBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        //Binding
        subParentLayoutCountDown = bind(R.id.sub_parent_layout_countdown);
        btnClose = bind(R.id.btn_close_count_down);
        dayOpenGame = bind(R.id.day_open_game);
        dayCountDown = bind(R.id.day_count_down);
        day = bind(R.id.day);
        hour = bind(R.id.hour);
        minute = bind(R.id.minute);
        second = bind(R.id.second);
        hourCountDown = bind(R.id.hour_count_down);
        minuteCountDown = bind(R.id.minute_count_down);
        secondCountDown = bind(R.id.second_count_down);
        bannerGame = bind(R.id.banner_game);
        title = bind(R.id.title_count_down);
        // Its visibility follows isShowGmt.
        gmt = bind(R.id.gmt);
    }
}
