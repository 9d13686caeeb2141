/*
 * Hosts the SDK's fragment screens in one full-screen activity. onCreate reads a route and an
 * arguments bundle from the launching intent, hides the fragment container and the system bars,
 * then opens the route's fragment through a StackNavigation bound to that container. When the
 * arguments carry a nonzero POSITION_X and POSITION_Y, the root view grows out of that screen
 * point on open and shrinks back into it on finish. Otherwise the container is shown at once and
 * finish fades. positionX, positionY and isAnimationFinishing are the state that the open path,
 * finish and the close animation share.
 */
package vlive.sdk.game.feature.gui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.help.StackNavigation;
import vlive.sdk.game.feature.gui.router.Router;
import vlive.sdk.game.feature.gui.router.Routes;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LocaleHelper;

public class NavigationActivity extends AppCompatActivity {
    /**
     * Created in onCreate and null before it; onBackPressed relies on it being set.
     */
    public StackNavigation stackNavigation;
    private NavigationActivityBindingExt binding;
    /**
     * Screen coordinates that the window animates out of and back into, read from the arguments
     * bundle; 0 means no point was given.
     */
    private  int positionX = 0;
    private int positionY = 0;
    /**
     * Set while the close animation runs, so repeated finish calls start only one animation;
     * cleared when the animation ends or fails to start.
     */
    private boolean isAnimationFinishing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view or fragment is created, so Constant.OrientationPortrait already
        // matches the base activity.
        initOrientation();

        binding = new NavigationActivityBindingExt(R.layout.activity_navigation);

        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflated with the content view as parent but not attached, so the root gets layout
        // params from that parent; setContentView attaches it.
        View view = getLayoutInflater().inflate(binding.getContentLayoutId(),viewGroup,false);

        binding.setRootView(view);

        setContentView(view);

        // Stays hidden until initPositionAnimation reveals it, so the fragment is never seen at
        // full size before the open animation starts.
        binding.container.setVisibility(View.GONE);

        configLayout();



        stackNavigation = new StackNavigation(getSupportFragmentManager(), R.id.container);

        Routes routes = Router.getRoutes(getIntent());

        // Null when the launcher passed no bundle; the same bundle goes to the fragment and
        // supplies the animation origin.
        Bundle arguments = getIntent().getBundleExtra("KEY_ARGUMENTS_BUNDLE");

        initPositionAnimation(arguments);


        stackNavigation.navigateTo(routes.getFragmentClass(),arguments);



    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Without a registered application the activity closes at once, though super must still
        // receive a context first. finish takes its plain branch here because positionX and
        // positionY are still 0 and binding does not exist yet.
        if(ActivityRetriever.getInstance().getApplication() == null){
           super.attachBaseContext(newBase);
           finish();
           return;
        }
        super.attachBaseContext(LocaleHelper.getInstance().updateLocaleNavigatorActivity(newBase));
    }


    /**
     * Shows the container immediately when there is no bundle or no full origin point; otherwise
     * the posted open animation shows it.
     */
    private void initPositionAnimation(Bundle bundle){

        if(bundle == null) {
            binding.container.setVisibility(View.VISIBLE);
            return;
        }

        this.positionX = bundle.getInt("POSITION_X",0);
        this.positionY = bundle.getInt("POSITION_Y",0);

        if(hasAnimation()) {
           translateAnimationOpen();
        }else {
            binding.container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both coordinates must be nonzero, so an origin such as (0, 500) opens and closes without the
     * scale animation.
     */
    private boolean hasAnimation(){
        return positionX != 0 && positionY != 0;
    }


    private void translateAnimationOpen(){

        if(getIntent().getBundleExtra("KEY_ARGUMENTS_BUNDLE") == null) return;

        View view = binding.getRootView();
        // Posted so it runs after layout, when width, height and screen location hold real values;
        // the container becomes visible in the same frame the animation starts.
        view.post(() -> {
            binding.container.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // The pivot is the origin as a fraction of the view's size. With the view at (0, 0),
            // 1000 wide and 2000 tall, and an origin of (250, 500), both fractions are 0.25, so
            // the view grows from a tenth of its size out of that point.
            float fraction_X =  (float)(positionX - location[0])/view.getWidth();
            float fraction_Y =  (float)(positionY - location[1])/view.getHeight();

            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0.1f,
                    1.0f,
                    0.1f,
                    1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF,
                    fraction_X,
                    ScaleAnimation.RELATIVE_TO_SELF,
                    fraction_Y
            );
            scaleAnimation.setDuration(300L);
            scaleAnimation.setFillAfter(true);

            // The pivot already sits on the origin, so this offset is only what truncating
            // fraction times size to int loses: zero in the example above, and at most about one
            // pixel.
            int deltaX = positionX - location[0] - (int)(fraction_X * view.getWidth());
            int deltaY = positionY - location[1] - (int)(fraction_Y * view.getHeight());

            TranslateAnimation translateAnimation = new TranslateAnimation( deltaX,0,deltaY,0);
            translateAnimation.setDuration(300L);
            translateAnimation.setFillAfter(true);

            // true makes both animations share one interpolator; fill-after on each keeps the view
            // at full size once they end.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);

            view.startAnimation(animationSet);
        });

    }

    /**
     * Runs the open animation in reverse, shrinking the root back toward the origin; runnable runs
     * only when the animation ends, after the root is hidden.
     */
    private void translateAnimationClose(Runnable runnable){
        View view = binding.getRootView();
        int[] locationArray = new int[2];
        view.getLocationOnScreen(locationArray);

        float fractionX = (float)(positionX - locationArray[0]) / view.getWidth();
        AnimationSet animationSet = getAnimationSet(locationArray, view,  fractionX);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.getRootView().setVisibility(View.GONE);
                isAnimationFinishing = false;
                runnable.run();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.post(()-> view.startAnimation(animationSet));
    }

    /**
     * Uses the same pivot and truncation offset as the open path, with scale going from 1.0 to 0.1
     * and translation going from 0 to the offset.
     */
    private AnimationSet getAnimationSet(int[] locationArray, View view, float fractionX) {
        float fractionY = (float) (positionY - locationArray[1]) / view.getHeight();

        int deltaX = positionX - locationArray[0] - (int) (fractionX * view.getWidth());
        int deltaY = positionY - locationArray[1] - (int) (fractionY * view.getHeight());

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f,
                0.1f,
                1.0f,
                0.1f,
                ScaleAnimation.RELATIVE_TO_SELF,
                fractionX,
                ScaleAnimation.RELATIVE_TO_SELF,
                fractionY
        );

        scaleAnimation.setDuration(300L);
        scaleAnimation.setFillAfter(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
        translateAnimation.setDuration(300L);
        translateAnimation.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every configuration change is forwarded to DialogExt.
        DialogExt.getInstance().configurationChanged();

    }

    @Override
    public void finish() {
        // With an origin point, the real finish waits for the close animation to end, and a second
        // call while it runs does nothing. If starting the animation throws, the flag is cleared
        // and the activity finishes at once.
        if(hasAnimation()){
            if(!isAnimationFinishing){
                isAnimationFinishing = true;
                try{
                    translateAnimationClose(()->{
                        super.finish();
                    });
                }catch (Exception e){
                    isAnimationFinishing = false;
                    e.printStackTrace();
                    super.finish();
                }
            }
        }else {
            super.finish();
            // Without an origin point the window closes with the fade resources instead.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }


    private void initOrientation() {
        // With no base activity the previous value stays; any orientation other than landscape, an
        // undefined one included, counts as portrait.
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null) return;

        Constant.OrientationPortrait =
                activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;


    }

    private void configLayout() {
        // API 30 and up hide status and navigation bars through WindowInsetsController, let a
        // swipe show them briefly, and lay content out behind them. Older versions use window
        // flags and immersive-sticky UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            getWindow().setStatusBarContrastEnforced(false);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Set on both branches, so a status bar that does appear shows the content through it.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }


    @Override
    public void onBackPressed() {
        // Back always pops the fragment stack; super is not called, so this never finishes the
        // activity by itself.
        stackNavigation.popBackStack();
    }

}
