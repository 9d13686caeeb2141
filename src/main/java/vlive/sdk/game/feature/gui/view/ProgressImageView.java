/*
 * Runs progress_anim on the image as a stepped loading indicator. The animation gets the chosen
 * duration and an interpolator that splits its progress into frameCount steps. Frame count and
 * duration come from XML attributes, defaulting to 12 and 1000, and are stored so the animation
 * restarts whenever the view becomes visible. Hiding or detaching the view clears it.
 */
package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import vlive.sdk.game.R;

public class ProgressImageView extends AppCompatImageView {

    /**
     * Both stay zero when the view is built with only a Context, until setAnimation(int, int) is
     * called.
     */
    private int frameCount = 0;
    private int duration = 0;

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation(attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation(attrs);
    }

    public ProgressImageView(Context context) {
        super(context);
    }

    private void setAnimation(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressImageView);
            try {
                frameCount = attr.getInt(R.styleable.ProgressImageView_frameCount, 12);
                duration = attr.getInt(R.styleable.ProgressImageView_duration, 1000);
                setAnimation(frameCount, duration);
            } finally {
                // Recycled in finally, so the TypedArray is returned even if reading the
                // attributes or starting the animation throws.
                attr.recycle();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts with the stored values each time the view becomes visible, because the
        // animation was cleared while it was hidden.
        if (visibility != VISIBLE) clearAnimation();
        else setAnimation(frameCount, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    public void setAnimation(int frameCount, int duration) {
        // Kept for the restart when the view is shown again.
        this.frameCount = frameCount;
        this.duration = duration;
        // A new Animation is loaded on each call, and startAnimation replaces any that is running.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_anim);
        animation.setDuration(duration);
        // Steps the animation through discrete frames instead of a smooth progression
        animation.setInterpolator(value -> (float) Math.floor(value * frameCount) / frameCount);
        startAnimation(animation);
    }
}
