/*
 * Frees memory in the background when the screen opens, then plays a rocket launch and a result
 * screen once the cleaner reports back. onCreate finds the views, hides the result elements with
 * alpha 0 and starts the rocket's frame animation. Only then does it run CleanUtils.cleanMemory
 * off the main thread, with this activity as the callback. onProgress and onCleaned each hop back
 * to the main thread and call startRocketAnimation. When the launch ends, the rocket is hidden,
 * the bottom bar is wired, startAnimations reveals the result views, and CleanOverFragment
 * replaces fragment_container with cleanedSize.
 */
package com.lorvidor.clean;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.CleanOverFragment;
import com.umeng.analytics.MobclickAgent;

import com.nineoldandroids.view.ViewHelper;

import app.ads.AdPrefs;
import events.CleanEvent;
import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;
import app.cleaner.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RocketCleanActivity extends FragmentActivity implements View.OnClickListener, CleanUtils.CleanCallback
{
    private ImageView rocketView;
    private ImageView leftSmoke;
    private ImageView rightSmoke;
    private ImageView circleView;
    private ImageView glowView;
    private ImageView flameView;
    private View bottomBar;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * The rocket image's own frame animation, started in onCreate and stopped in the launch
     * animator's end callback; flameView holds a separate flame drawable.
     */
    private AnimationDrawable flameAnimation;

    /**
     * Value handed to CleanOverFragment; onCleaned sets it from the cleaner's report and
     * onProgress resets it to 0.
     */
    public long cleanedSize;

    /**
     * Called on every rocket update frame once the value passes 700. The smoke views start GONE,
     * so they are made visible first, and each call starts a new 500 ms fade from the current
     * alpha toward 0.
     */
    private void fadeOutSmoke()
    {
        leftSmoke.setVisibility(View.VISIBLE);
        rightSmoke.setVisibility(View.VISIBLE);


        leftSmoke.animate()
                .alpha(0)
                .setDuration(500)
                .start();

        rightSmoke.animate()
                .alpha(0)
                .setDuration(500)
                .start();
    }

    /**
     * Two independent main-thread posts: the icon animator set starts after 100 ms and the
     * slide-in after 500 ms, so the text and glow begin before the panel moves.
     */
    private void startAnimations()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                slideIn();
            }
        },500);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    AnimatorSet iconAnimatorSet = createIconAnimatorSet();
                    iconAnimatorSet.start();
                }
                catch (Exception e)
                {
                    // Fall back to showing the final state without animation
                    ViewHelper.setAlpha(glowView, 1);
                    ViewHelper.setAlpha(titleText, 1);
                    ViewHelper.setAlpha(subtitleText, 1);
                    ViewHelper.setAlpha(circleView, 1);
                    ViewHelper.setTranslationY(circleView, 0);
                }

            }
        },100);
    }

    /**
     * Moves slideLayout from the centered offset set in onCreate back to translationX 0, then
     * plays the flame frames only after the slide finishes.
     */
    private void slideIn()
    {
        slideLayout.animate()
                .translationX(0)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        playFlameAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                })
                .start();
    }

    /**
     * Restarts the flame frames from the first frame and hides the view after one pass. Stopping
     * first makes start() begin again when the drawable is already running.
     */
    private void playFlameAnimation()
    {
        flameView.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) flameView.getDrawable();
        if (animationDrawable.isRunning())
        {
            animationDrawable.stop();
        }
        animationDrawable.start();
        // Summing every frame's duration gives one pass; for example, 10 frames of 50 ms give d =
        // 500, so the view is hidden at 600 ms.
        int count = animationDrawable.getNumberOfFrames();
        int d = 0;
        for (int i = 0; i < count; i++) {
            d += animationDrawable.getDuration(i);
        }

        // Hide the flame once all frames have played
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                flameView.setVisibility(View.GONE);
            }
        }, d+100);
    }

    /**
     * Builds the reveal sequence: circleView's hide_image and the 800 ms glow run together, and
     * both text fades start only after hide_image ends. The title takes 500 ms and the subtitle
     * 800 ms. A failure here is caught in startAnimations, which sets the final alpha values
     * directly.
     */
    private AnimatorSet createIconAnimatorSet()
    {
        final AnimatorSet animatorSet = new AnimatorSet();
        Animator hideImgAnimator = AnimatorInflater.loadAnimator(this, R.animator.hide_image);
        Animator glowAnimator=AnimatorInflater.loadAnimator(this, R.animator.glow);
        Animator titleAnimator=AnimatorInflater.loadAnimator(this, R.animator.text_fade_in);
        Animator subtitleAnimator=AnimatorInflater.loadAnimator(this, R.animator.text_fade_in);
        Animator iconTranAnimator=AnimatorInflater.loadAnimator(this, R.animator.icon_translate);
        glowAnimator.setDuration(800);

        titleAnimator.setDuration(500);
        subtitleAnimator.setDuration(800);
        hideImgAnimator.setTarget(circleView);
        glowAnimator.setTarget(glowView);
        titleAnimator.setTarget(titleText);
        subtitleAnimator.setTarget(subtitleText);

        animatorSet.play(hideImgAnimator).with(glowAnimator);
        animatorSet.play(hideImgAnimator).before(titleAnimator);
        animatorSet.play(titleAnimator).with(subtitleAnimator);

        return animatorSet;
    }

    private void startRocketAnimation()
    {
        // Value runs from 0 to 2000 over 1000 ms and is applied as negative translationY, so the
        // rocket rises up to 2000 pixels. With AccelerateInterpolator the value is 2000·t², so it
        // passes 700 near t = 0.59, about 590 ms into the launch, where the smoke fade begins.
        final ValueAnimator rocketAnimator = ValueAnimator.ofFloat(0f, 2000f);

        rocketAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float val = (Float) animation.getAnimatedValue();

                rocketView.setTranslationY(-val);
                if (val > 700) {
                    fadeOutSmoke();
                }

            }
        });


        rocketAnimator.setInterpolator(new AccelerateInterpolator());
        rocketAnimator.setDuration(1000);
        rocketAnimator.start();

        rocketAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            // Order matters: the rocket's frames are stopped and the rocket hidden before the
            // result UI appears. commitAllowingStateLoss lets the fragment swap go through even if
            // the activity state was already saved during the one-second launch.
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (flameAnimation != null && flameAnimation.isRunning()) {
                    flameAnimation.stop();
                }

                rocketView.setVisibility(View.GONE);
                showShareBar();
                startAnimations();
                CleanOverFragment cleanOverFragment = CleanOverFragment.newInstance(cleanedSize,"RocketCleanActivity");
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        cleanOverFragment).commitAllowingStateLoss();

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });

    }

    /**
     * Sets the toolbar title and makes the back button finish the activity. The red button is
     * shown only when AdPrefs reports both hasAd and hasRed; INVISIBLE keeps its space in the
     * layout.
     */
    private void showShareBar()
    {
        ((TextView)findViewById(R.id.toolbar_title)).setText("手机加速");
        bottomBar.setVisibility(View.VISIBLE);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        if (AdPrefs.hasAd() && AdPrefs.hasRed()) {
            findViewById(R.id.red_ad_button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.red_ad_button).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.red_ad_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Checked again at click time, so a click does nothing once hasAd turns false.
                if (!AdPrefs.hasAd()) {
                    return;
                }

                // Outside mode opens the URL in another app through ACTION_VIEW. Among the
                // activities that resolve it, the first one from a system package is chosen,
                // otherwise the first in the list.
                if (AdPrefs.isRedOutside())
                {
                    Intent intent =new Intent();

                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(AdPrefs.getRedUrl());
                    intent.setData(content_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                    int resolveCont = resolveInfoList.size();

                    // When no activity resolves the URL, the intent stays implicit with no
                    // explicit class set.
                    if (resolveCont > 0 ) {
                        int selectedIndex = 0;

                        for (int i = 0; i < resolveCont; i++) {
                            String packageName = resolveInfoList.get(i).activityInfo.packageName;

                            try {
                                ApplicationInfo appInfo = getPackageManager().getPackageInfo(packageName, 0).applicationInfo;

                                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    // is system app
                                    selectedIndex = i;
                                    break;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                // A package that cannot be looked up is skipped and the search
                                // goes on with the next candidate.
                                e.printStackTrace();
                            }
                        }

                        // selectedIndex stays 0 unless a system package was found, so an explicit
                        // target is always set whenever the list is non-empty.
                        intent.setClassName(resolveInfoList.get(selectedIndex).activityInfo.packageName,
                                resolveInfoList.get(selectedIndex).activityInfo.name);
                    }

                    startActivity(intent);
                }
                else
                {
                    // Otherwise the URL loads in the in-app WebViewActivity, passed through the
                    // "_url" and "_title" extras.
                    Intent intent = new Intent(RocketCleanActivity.this, WebViewActivity.class);
                    intent.putExtra("_url", AdPrefs.getRedUrl());
                    intent.putExtra("_title", "close");
                    startActivity(intent);
                }
            }
        });

    }


    public void exit()
    {
        finish();
    }


    /**
     * Called from the cleaner's background thread; view animation must run on the main thread,
     * hence runOnMain. cleanedSize is zeroed before the launch.
     */
    @Override
    public void onProgress(String name)
    {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run()
            {
                cleanedSize = 0;
                startRocketAnimation();
            }
        });
    }

    @Override
    public void onResult(ArrayList<?> result){}

    /**
     * The parameter shadows the field, so the field is written through RocketCleanActivity.this
     * before the launch starts on the main thread.
     */
    @Override
    public void onCleaned(final long cleanedSize)
    {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run()
            {
                RocketCleanActivity.this.cleanedSize = cleanedSize;
                startRocketAnimation();
            }
        });
    }

    @Override
    public void onFinish(boolean needRestart){}

    private View slideLayout;
    /**
     * Cached screen width, read once in onCreate and used only for the one-time centering of
     * slideLayout.
     */
    private int screenWidth;
    /**
     * Inflated without a parent; only its WeChat and QQ buttons are wired, and both route to
     * onClick.
     */
    private View shareLayout;


    /**
     * Dispatches by view id between the two share buttons; any other id is ignored.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.share_wechat)
        {
            startActivity(new Intent(this, WeChatActivity.class));
        }
        else if (id == R.id.share_qq)
        {
            startActivity(new Intent(this, QQActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket_clean);
        // CleanPrefs is initialised before the putLong that records when the rocket clean was last
        // opened. A CleanEvent is then posted on the default EventBus.
        CleanPrefs.init(this);
        CleanPrefs.putLong("use_rocket_clean",System.currentTimeMillis());
        EventBus.getDefault().post(new CleanEvent());

        rocketView = (ImageView) findViewById(R.id.rocket_view);
        leftSmoke = (ImageView) findViewById(R.id.left_smoke);
        rightSmoke = (ImageView) findViewById(R.id.right_smoke);

        leftSmoke.setVisibility(View.GONE);
        rightSmoke.setVisibility(View.GONE);

        // The rocket image's drawable must be an AnimationDrawable, or this cast throws.
        flameAnimation = (AnimationDrawable) rocketView.getDrawable();

        if (flameAnimation.isRunning()) {
            flameAnimation.stop();
        }
        flameAnimation.start();

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);

        circleView = (ImageView) findViewById(R.id.circle_view);
        glowView = (ImageView) findViewById(R.id.glow_view);
        flameView = (ImageView) findViewById(R.id.flame_view);
        flameView.setImageResource(R.drawable.flame_animation);
        titleText = (TextView) findViewById(R.id.title_text);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        slideLayout = findViewById(R.id.slide_layout);
        screenWidth = CleanUtils.getScreenWidth(this);

        // Center the slide layout horizontally once it has been measured
        slideLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                // Integer halves: with screenWidth 1080 and a measured width of 400, translationX
                // = 540 − 200 = 340. The listener removes itself, so this runs only on the first
                // layout pass.
                slideLayout.setTranslationX(screenWidth/2 - slideLayout.getMeasuredWidth()/2);
                slideLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The result elements start invisible; the icon animator set, or its fallback in
        // startAnimations, brings them to alpha 1 after the launch.
        ViewHelper.setAlpha(glowView, 0);
        ViewHelper.setAlpha(titleText, 0);
        ViewHelper.setAlpha(subtitleText, 0);
        ViewHelper.setAlpha(circleView, 0);
        ViewHelper.setTranslationY(circleView, 0);

        shareLayout = LayoutInflater.from(this).inflate(R.layout.layout_share,null,false);
        shareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_qq).setOnClickListener(this);

        // Started last, after every view field is set, because the callbacks this triggers run
        // startRocketAnimation, which touches those views.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run()
            {
                CleanUtils.cleanMemory(RocketCleanActivity.this, true, RocketCleanActivity.this);
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The MobclickAgent pause and resume calls are paired with the activity lifecycle so the
        // analytics session matches the time on screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
