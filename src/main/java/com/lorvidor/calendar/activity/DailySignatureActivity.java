/*
 * Shows today's ganzhi year and month, lets the user draw a random fortune slip up to three times
 * per UTC day, and offers a button that loads a page and then reveals the slip's explanation. The
 * draw count is kept in Prefs as JSON under DAILY_SIGNATURE_TIME: canDrawToday reads it to set the
 * remaining-count text and gate the draw button, and drawSignature increments it before a flip
 * animation whose end calls showPoem to pick a random entry from an asset file. The reward-video
 * button sets a callback on mainAppPage before loading it, and the page's events hide the button
 * and show explainText.
 */
package com.lorvidor.calendar.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.DailySignatureCacheData;
import com.lorvidor.calendar.model.DailySignatureData;
import com.lorvidor.calendar.util.AssetReader;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.calendar.util.PageUtil;
import com.lorvidor.storelib.page.MainAppPage;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

import app.device.Prefs;

public class DailySignatureActivity extends FragmentActivity implements View.OnClickListener {

    private FrameLayout flipContainer;      // 翻转容器
    private View coverView;                 // 覆盖容器
    private View rewardVideoView;           // 激励视频容器
    private TextView yearChar0;             // 年份，第一字
    private TextView yearChar1;             // 年份，第二字
    private TextView yearChar2;             // 年份，第三字
    private TextView yearChar3;             // 年份，第四字
    private TextView dateChar0;             // 月日，第一字
    private TextView dateChar1;             // 月日，第二字
    private TextView dateChar2;             // 月日，第三字
    private View drawButton;               // 抽签按钮
    private TextView remainingCountText;    // 剩余次数文本
    private View resultContainer;           // 抽签结果容器
    private TextView drawText;              // 抽签名称
    private TextView typeText;              // 抽签类型
    private TextView poemLine1Text;         // 抽签诗句第一句文本
    private TextView poemLine2Text;         // 抽签诗句第二句文本
    private TextView explainText;           // 签文释义


    /**
     * Refreshed from Prefs on create and around each draw tap.
     */
    private boolean canDrawToday; //是否可以抽签
    /**
     * Time of the last reward-video tap, used to ignore taps within five seconds.
     */
    private long lastDrawTime;
    private MainAppPage mainAppPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.signature_status_bar));
        setContentView(R.layout.activity_daily_signature);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        flipContainer = findViewById(R.id.flip_layout);
        coverView = findViewById(R.id.cover_layout);
        yearChar0 = findViewById(R.id.year_char_0);
        yearChar1 = findViewById(R.id.year_char_1);
        yearChar2 = findViewById(R.id.year_char_2);
        yearChar3 = findViewById(R.id.year_char_3);
        dateChar0 = findViewById(R.id.date_char_0);
        dateChar1 = findViewById(R.id.date_char_1);
        dateChar2 = findViewById(R.id.date_char_2);
        drawButton = findViewById(R.id.draw_button);
        drawButton.setOnClickListener(this);
        remainingCountText = findViewById(R.id.remaining_count_text);
        resultContainer = findViewById(R.id.result_layout);
        drawText = findViewById(R.id.draw_text);
        typeText = findViewById(R.id.type_text);
        poemLine1Text = findViewById(R.id.poem_line1_text);
        poemLine2Text = findViewById(R.id.poem_line2_text);
        rewardVideoView = findViewById(R.id.reward_video_layout);
        rewardVideoView.setOnClickListener(this);
        explainText = findViewById(R.id.explain_text);

        // canDrawToday also writes remainingCountText, so that view must be found before this
        // call.
        canDrawToday = canDrawToday();
        if (!canDrawToday) {
            drawButton.setBackground(getDrawable(R.drawable.draw_button_disabled));
        } else {
            startPulseAnimation(drawButton);
        }
        DateTime now = new DateTime();
        // getYearGanzhi must return at least four characters and getMonthGanzhi at least three, or
        // the substring calls below throw.
        LunarDate lunarDate = new LunarDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
        String yearStr = lunarDate.getYearGanzhi();
        yearChar0.setText(yearStr.substring(0, 1));
        yearChar1.setText(yearStr.substring(1, 2));
        yearChar2.setText(yearStr.substring(2, 3));
        yearChar3.setText(yearStr.substring(3, 4));
        String dateStr = lunarDate.getMonthGanzhi();
        dateChar0.setText(dateStr.substring(0,1));
        dateChar1.setText(dateStr.substring(1, 2));
        dateChar2.setText(dateStr.substring(2, 3));

        mainAppPage = findViewById(R.id.app_frame);
        PageUtil.loadPage(mainAppPage, "cal_draw");
    }

    private boolean canDrawToday() {
        // With no record or one from another day, 3 draws remain; otherwise 3 minus the stored
        // count remains, so 2 stored leaves 1 and drawing is allowed until the count reaches 3.
        String jsonStr = Prefs.getString("DAILY_SIGNATURE_TIME", "");
        DailySignatureCacheData dailySignatureCacheData = new Gson().fromJson(jsonStr, DailySignatureCacheData.class);
        if (dailySignatureCacheData != null && isSameDay(dailySignatureCacheData.getDate())) {
            remainingCountText.setText("今日次数：" + (3 - dailySignatureCacheData.getTime()));
            return !(dailySignatureCacheData.getTime() >= 3);
        }
        remainingCountText.setText("今日次数：" + 3);
        return true;
    }

    /**
     * Compares calendar dates in UTC, so the limit resets at UTC midnight: a draw at 23:30 UTC and
     * a check at 00:10 UTC next day count as different days.
     */
    private boolean isSameDay(long time2) {
        DateTime now = DateTime.now(DateTimeZone.UTC);//获取当前时间
        DateTime lastTime = new DateTime(time2, DateTimeZone.UTC);
        return now.toLocalDate().equals(lastTime.toLocalDate());
    }

    private void drawSignature() {
        String jsonStr = Prefs.getString("DAILY_SIGNATURE_TIME", "");
        Gson gson = new Gson();
        DailySignatureCacheData dailySignatureCacheData = gson.fromJson(jsonStr, DailySignatureCacheData.class);
        DailySignatureCacheData cacheData = new DailySignatureCacheData();
        // The stored date is the current time; the count restarts at 1 on a new day and otherwise
        // adds one to the stored count.
        cacheData.setDate(DateTime.now().getMillis());
        if (dailySignatureCacheData == null || !isSameDay(dailySignatureCacheData.getDate())) {
            cacheData.setTime(1);
        } else {
            cacheData.setTime(dailySignatureCacheData.getTime() + 1);
        }
        // The count is saved before the animation starts, so leaving mid-flip still uses up a
        // draw.
        Prefs.putString2("DAILY_SIGNATURE_TIME", gson.toJson(cacheData));

        // 开始翻转动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(flipContainer, "rotationY", 0f, 180f);
        // Hides the cover as the flip starts; at the end the container snaps back to 0 degrees so
        // the result is not shown mirrored at 180.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 翻转完成后显示结果
                flipContainer.setRotationY(0f);
                showPoem();
                resultContainer.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(500).start();
    }

    private void showPoem() {
        String json = AssetReader.readAsset(this, "daily_signature.json");
        Gson gson = new Gson();
        // Math.random is below 1, so the index falls in 0 to size-1, for example 0 to 49 for 50
        // entries; the asset must hold at least one entry.
        DailySignatureData[] dailySignatureDatas = gson.fromJson(json, DailySignatureData[].class);
        int size = dailySignatureDatas.length;
        int random = (int) (Math.random() * size);
        DailySignatureData data = dailySignatureDatas[random];
        drawText.setText(data.getDraw());
        typeText.setText(data.getType());

        // Splits after the first full-width comma, which stays on line one; with no comma indexOf
        // gives -1, so line one is empty and line two holds the whole poem.
        int lastStatementIndex = data.getPoem().indexOf("，");
        String firstSentence = data.getPoem().substring(0, lastStatementIndex + 1);
        String lastSentence = data.getPoem().substring(lastStatementIndex + 1);

        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // A newline between characters makes each line read vertically, so "ab，" becomes
        // "a\nb\n，".
        for (int i = 0; i < firstSentence.toCharArray().length; i++) {
            sb1.append(firstSentence.toCharArray()[i]);
            if (i != firstSentence.toCharArray().length - 1) {
                sb1.append("\n");
            }
        }
        for (int i = 0; i < lastSentence.toCharArray().length; i++) {
            sb2.append(lastSentence.toCharArray()[i]);
            if (i != lastSentence.toCharArray().length - 1) {
                sb2.append("\n");
            }
        }
        poemLine1Text.setText(sb1.toString());
        poemLine2Text.setText(sb2.toString());
        explainText.setText(data.getExplain());
        // The font is loaded from assets on each draw and applied to the four result texts.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/kt.ttf");
        poemLine1Text.setTypeface(typeface);
        poemLine2Text.setTypeface(typeface);
        typeText.setTypeface(typeface);
        drawText.setTypeface(typeface);
        // The reward-video button starts pulsing only once a result is shown.
        startPulseAnimation(rewardVideoView);
    }

    private void showRewardVideo() {
        // Taps within 5000 ms of the last accepted one are ignored, so repeated taps do not load
        // the page again.
        if (System.currentTimeMillis() - lastDrawTime < 5_000L) {
            return;
        }
        lastDrawTime = System.currentTimeMillis();
        // The callback is set before loadPage so this screen gets the page's events; getActivity
        // hands this activity to the page. Arrival, error and an unfinished load all end the same
        // way: the button stops pulsing and hides, and the explanation shows.
        mainAppPage.setCallBack(new MainAppPage.CallBack() {
            @Override
            public Object invokeJson(String type, JSONObject param, String callbackKey) {
                if ("getActivity".equals(type)) {
                    return DailySignatureActivity.this;
                }
                return null;
            }

            @Override
            public void onEvent(String ownId, String event) {
                if ("rewardVideoArrive".equals(event)) {
                    rewardVideoView.clearAnimation();
                    rewardVideoView.setVisibility(View.GONE);
                    explainText.setVisibility(View.VISIBLE);
                } else if ("rewardVideoError".equals(event)) {
                    rewardVideoView.clearAnimation();
                    rewardVideoView.setVisibility(View.GONE);
                    explainText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadState(boolean loadFinish) {
                if (!loadFinish) {
                    rewardVideoView.clearAnimation();
                    rewardVideoView.setVisibility(View.GONE);
                    explainText.setVisibility(View.VISIBLE);
                }
            }
        });
        PageUtil.loadPage(mainAppPage, "cal_video");
    }

    /**
     * scaleUp grows the view about its centre from 1 to 1.1 over 750 ms, reversing and repeating
     * indefinitely; both scales start together in one AnimationSet sharing its interpolator, and
     * clearAnimation stops it, as onEvent does.
     */
    private void startPulseAnimation(View view) {
        Animation scaleUp = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(750);
        scaleUp.setFillAfter(true);
        scaleUp.setRepeatMode(Animation.REVERSE);
        scaleUp.setRepeatCount(Animation.INFINITE);

        Animation scaleDown = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(750);
        scaleUp.setFillAfter(true);
        scaleUp.setRepeatMode(Animation.REVERSE);
        scaleUp.setRepeatCount(Animation.INFINITE);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleUp);
        animationSet.addAnimation(scaleDown);

        view.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.draw_button) {
            // Re-reads Prefs at tap time so a new UTC day is seen, then again after drawSignature
            // so the remaining count updates at once.
            canDrawToday = canDrawToday();
            if (!canDrawToday) {
                Toast.makeText(this, "今日缘分已尽，请明日再来", Toast.LENGTH_LONG).show();
                return;
            }
            drawSignature();
            canDrawToday = canDrawToday();
        } else if (id == R.id.reward_video_layout) {
            showRewardVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the page held by mainAppPage once the activity is destroyed.
        mainAppPage.release();
    }
}
