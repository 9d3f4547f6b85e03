/*
 * A page view showing external storage usage on an animated wheel, with a button that starts
 * SilverActivity and a looping guide animation. init inflates the layout, fills the wheel, then
 * onReload reads the served guide setting; a CleanEvent delivered on the main thread runs onReload
 * again. The guide plays for showDelay seconds, hides for repeatDelay seconds and repeats through
 * a pair of tasks posted on the shared handler, but only on days that the use_sliver_clean stamp
 * does not fall on. onPageCreated unregisters from the event bus and clears the handler, which
 * ends the loop.
 */
package com.lorvidor.clean.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.clean.R;
import com.lorvidor.clean.SilverActivity;
import com.lorvidor.clean.ui.ProgressWheel;
import com.lorvidor.storelib.base.BasePageView;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;
import app.device.DisplayUtil;
import app.device.LowerCaseJson;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CleanEvent;

public class MemoryCard extends BasePageView {
    public MemoryCard(Context context) {
        super(context);
    }

    /**
     * Created in init and set to null in onPageCreated; every guide task posts on it.
     */
    Handler handler;

    /**
     * Fills the usage text and wheel from external storage. E.g. 64 GB total with 16 GB free gives
     * (64 - 16) / 64 * 100 = 75 percent. With a total of 0 the division yields NaN and Math.round
     * returns 0.
     */
    private void isRefreshable() {
        long total = CleanUtils.getExternalTotalBytes();
        long free = CleanUtils.getExternalAvailableBytes();
        String text = String.format(activity.getString(R.string.T), CleanUtils.formatSize(total), CleanUtils.formatSize(free));
        int progress = Math.round((total - free) * 1.f / total * 100);
        usageText.setText(text);
        progressWheel.setText(activity.getString(R.string.E, progress));
        progressWheel.setText2("已用");

        // Animates from 0 to 100 times the percentage, so 75 percent runs from 0 to 7500,
        // linearly, over 800 ms.
        ValueAnimator startAnimator = ValueAnimator.ofFloat(0.0f, 100 * progress);
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 将 0~10000 的动画值换算为 0~360 度
                float result = ((float) valueAnimator.getAnimatedValue()) * 360 / 10000 + 0.5f;
                // For 75 percent the last value is 7500 * 360 / 10000 + 0.5 = 270.5 degrees.
                progressWheel.setProgress(result);
            }
        });
        startAnimator.setInterpolator(new LinearInterpolator());
        startAnimator.setDuration(800).start();
    }

    public static void show(String title) {
        // Registers this card's constructor under the given page name, so the page builds it
        // through the factory.
        registerPageFactory(title, MemoryCard::new);
    }

    AnimationDrawable guideAnimation;
    private ProgressWheel progressWheel;
    private TextView usageText;
    private Button actionButton;
    private View immersiveBar;
    ImageView guideImage;

    private void onReload() {
        String guide = AdPrefs.getGuide();
        // An empty setting ends here; otherwise the setting must hold at least two comma-separated
        // integers, the show and repeat delays in seconds, e.g. "3,10", or parsing throws.
        if (Objects.equals("", guide)) {
            return;
        }
        String[] guideOptions = guide.split(",");
        int showDelay = Integer.parseInt(guideOptions[0]);
        int repeatDelay = Integer.parseInt(guideOptions[1]);

        // The drawable must be an AnimationDrawable or the cast throws. Once an earlier reload has
        // cleared the drawable this stays null, and playGuideAnimation then only hides the image.
        this.guideAnimation = (AnimationDrawable) guideImage.getDrawable();
        // 循环播放动画
        if (guideAnimation != null) {
            guideAnimation.setOneShot(false);
        }
        // A missing key reads as 0, the epoch, which never falls on today, so the guide plays
        // until the stamp is written.
        long useSliverCleanNone = CleanPrefs.getLong("use_sliver_clean", 0L);
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        if (!isSameDay(currentTimeMillis, useSliverCleanNone)) {
            playGuideAnimation(showDelay, repeatDelay);
        } else {
            // On a day already stamped, the image and its animation are dropped; any pending task
            // then finds no animation and only hides the image.
            this.guideImage.setVisibility(View.GONE);
            this.guideImage.setImageDrawable(null);
            this.guideAnimation = null;
        }
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimen class; any
     * failure falls back to 20 pixels.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int i = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(i);
        } catch (Exception e) {
            e.printStackTrace();
            result = 20;
        }
        return result;
    }

    /**
     * True when both instants fall on the same calendar date in the default time zone. E.g. 23:59
     * and 00:01 the next morning are different days though only two minutes apart.
     */
    public static boolean isSameDay(long time, long lastTime) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time);
        calendar2.setTimeInMillis(lastTime);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Starts one show phase: the animation runs, and after showDelay seconds GuideStopTask hides
     * it and queues the next phase repeatDelay seconds later. E.g. "3,10" shows for 3 s, hides for
     * 10 s, then shows again.
     */
    final void playGuideAnimation(int showDelay, int repeatDelay) {
        if (null == guideAnimation) {
            guideImage.setVisibility(View.INVISIBLE);
            return;
        }
        guideImage.setVisibility(View.VISIBLE);
        this.guideAnimation.start();
        handler.postDelayed(new GuideStopTask(this, showDelay, repeatDelay), showDelay * 1000L);
    }

    /**
     * Time of the last accepted tap; taps within one second of it are dropped.
     */
    private long lastClickTime = 0;

    @Override
    protected void init() {
        super.init();

        // The handler has to exist before onReload, which may post guide tasks on it.
        handler = new Handler();

        // Registered so that CleanEvent posts run onReload again.
        EventBus.getDefault().register(this);

        inflateLayout(R.layout.A);
        this.progressWheel = (ProgressWheel) this.contentView.findViewById(R.id.i1);
        this.usageText = (TextView) this.contentView.findViewById(R.id.W1);
        this.actionButton = (Button) this.contentView.findViewById(R.id.c1);
        this.immersiveBar = (View) this.contentView.findViewById(R.id.c0);

        this.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // E.g. taps at 0 ms and 800 ms: the second is dropped, while one at 1200 ms goes
                // through. Only an accepted tap moves the timestamp.
                if (time - lastClickTime > 1000) {
                    lastClickTime = time;

                    int id = v.getId();
                    if (id == R.id.c1) {

                        // Both checks must return true before SilverActivity starts; either one
                        // returning false ends the tap with nothing opened.
                        if (!CleanUtils.isPermissionGranted(MemoryCard.this.activity)) {
                            return;
                        }
                        if (!CleanUtils.requestAllFilesAccess(MemoryCard.this.activity)) {
                            return;
                        }

                        Intent intent = new Intent(MemoryCard.this.activity, SilverActivity.class);
                        MemoryCard.this.activity.startActivity(intent);
                    }
                }
            }

        });

        guideImage = (ImageView) this.contentView.findViewById(R.id.a0);

        // Storage figures are filled once, during init.
        isRefreshable();

        // CleanPrefs is initialized before onReload reads the use_sliver_clean stamp from it.
        CleanPrefs.init(this.activity);
        onReload();
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();

        // After unregistering no further CleanEvent arrives, and removing every queued callback
        // ends the show and hide loop.
        EventBus.getDefault().unregister(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(CleanEvent ev) {
        onReload();
    }

    @Override
    protected void setStyle(LowerCaseJson style) {
        super.setStyle(style);

        // The style's height goes through DisplayUtil.dpToPx and is written straight into the
        // existing layout params.
        if (style.hasKeys("height")) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.height = DisplayUtil.dpToPx(style.getInt("height"));
        }

        // The key's presence alone turns on the spacer view, sized to the status bar height; its
        // value is never read.
        if (style.hasKeys("immersive")) {
            this.immersiveBar.setVisibility(View.VISIBLE);
            this.immersiveBar.getLayoutParams().height = getStatusBarHeight(this.activity);
        }
    }

    /**
     * Ends a show phase: hides the image and, if an animation is still set, stops it and queues
     * GuideRestartTask after repeatDelay seconds. It reads the card's current fields, so a reload
     * that cleared guideAnimation ends the loop here.
     */
    class GuideStopTask implements Runnable {
        final MemoryCard card;
        final int showDelay;
        final int repeatDelay;

        GuideStopTask(MemoryCard card, int showDelay, int repeatDelay) {
            this.card = card;
            this.showDelay = showDelay;
            this.repeatDelay = repeatDelay;
        }

        @Override
        public void run() {
            this.card.guideImage.setVisibility(View.INVISIBLE);
            if (this.card.guideAnimation != null) {
                this.card.guideAnimation.stop();
                this.card.handler.postDelayed(new GuideRestartTask(this), repeatDelay * 1000L);
            }
        }

        /**
         * Begins the next show phase with the delays carried by the stop task that queued it.
         */
        class GuideRestartTask implements Runnable {
            final GuideStopTask task;

            GuideRestartTask(GuideStopTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                card.playGuideAnimation(this.task.showDelay, this.task.repeatDelay);
            }
        }
    }
}
