/*
 * Shows the result screen after a clean run: the arguments carry a cleaned amount and a source
 * page name, and one bind method, chosen by that name, fills a headline, a today/total summary
 * line and two shortcut buttons. Most bind methods first call CleanUtils.recordCleanCount and then
 * read per-source counters back from CleanPrefs. initView finds the views, offsets the result
 * container once it is laid out, and binds the content. It then plays an entrance animator set
 * after 100 ms and, after 500 ms, slides the container back and hides the done icon. Shortcut
 * buttons open another cleaning screen and close the host activity.
 */
package com.lorvidor.clean.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.QQActivity;
import com.lorvidor.clean.R;
import com.lorvidor.clean.RocketCleanActivity;
import com.lorvidor.clean.ShortVideoActivity;
import com.lorvidor.clean.SilverActivity;
import com.lorvidor.clean.WeChatActivity;
import com.lorvidor.storelib.fragment.BaseAdFragment;
import com.lorvidor.storelib.page.MainAppFrame;
import com.umeng.analytics.MobclickAgent;

import com.nineoldandroids.view.ViewHelper;

import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;

public class CleanOverFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Amount from argument "param1". The bind methods compare it with 0, and the size-based ones
     * also with -1. Count-style pages pass it straight into a format string, while size-style
     * pages pass it through CleanUtils.formatSizeAuto first.
     */
    private Long cleanSize;
    /**
     * Page name from argument "param2". bindByType uses it to pick the bind method, and it is the
     * suffix of the analytics page name used in onResume and onPause.
     */
    private String sourceName;

    /**
     * Result area that initView shifts horizontally to the centre and slideOutContainer animates
     * back to translationX 0.
     */
    private View container;
    private ImageView bigIcon;
    private ImageView smallIcon;
    private ImageView doneIcon;
    private TextView mainText;
    private TextView subText;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Inflated in bindByType from layout_clean_recommend; clicks on its wechat and qq containers
     * are routed to onClick.
     */
    private View contentView;

    /**
     * Screen width from CleanUtils.getScreenWidth, used only to centre the container before it
     * slides back.
     */
    private int screenWidth;


    /**
     * Builds the entrance sequence. The big and small icon scales start together, and when the big
     * scale ends, the slide-up animators on mainText and subText start together. The durations are
     * 800 ms for the small scale, 500 ms for the main text and 800 ms for the sub text; the big
     * scale keeps the duration from its resource. The targets are the view fields, so this only
     * works after initView has assigned them.
     */
    private AnimatorSet createAnimatorSet() {

        FragmentActivity activity = getActivity();
        AnimatorSet set = new AnimatorSet();

        Animator bigScaleAnimator = AnimatorInflater.loadAnimator(activity, R.animator.scale_big);
        Animator smallScaleAnimator = AnimatorInflater.loadAnimator(activity, R.animator.scale_small);
        Animator upAnimator = AnimatorInflater.loadAnimator(activity, R.animator.slide_up);
        Animator upAnimatorOne = AnimatorInflater.loadAnimator(activity, R.animator.slide_up);
        AnimatorInflater.loadAnimator(activity, R.animator.alpha);

        smallScaleAnimator.setDuration(800);
        upAnimator.setDuration(500);
        upAnimatorOne.setDuration(800);

        bigScaleAnimator.setTarget(bigIcon);
        smallScaleAnimator.setTarget(smallIcon);
        upAnimator.setTarget(mainText);
        upAnimatorOne.setTarget(subText);

        // play(bigScaleAnimator) returns a builder for the same node each time, so the slide-ups
        // wait for the big scale to end, not the small one.
        set.play(bigScaleAnimator).with(smallScaleAnimator);
        set.play(bigScaleAnimator).before(upAnimator);
        set.play(upAnimator).with(upAnimatorOne);

        return set;


    }

    /**
     * APK page. Zero gives a fixed message at 22sp; otherwise cleanSize fills apk_clean_result and
     * is styled by makeSizeSpannableNoSuffix. The prefs keys are the source name plus a suffix,
     * e.g. "ApkManagerFragment" + "clean_num_today".
     */
    private void bindApkState() {

        if (cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("无安装包可清理");
        } else {
            String format = getResources().getString(R.string.apk_clean_result, cleanSize);
            SpannableStringBuilder span = CleanUtils.makeSizeSpannableNoSuffix(format);
            mainText.setText(span);
        }
        // Runs before the counters below are read, so anything it stores for this source already
        // shows up in the summary.
        CleanUtils.recordCleanCount(cleanSize, "ApkManagerFragment");

        long count_today = CleanPrefs.getLong("ApkManagerFragmentclean_num_today", 0);
        long count_total = CleanPrefs.getLong("ApkManagerFragmentclean_num_total", 0);
        String tip = getResources().getString(R.string.apk_clean_summary, count_today, count_total);
        subText.setText(tip);

        // Shared button setup: junk clean goes to SilverActivity and the WeChat clean goes to
        // WeChatActivity.
        bindDefaultButtons();

    }

    /**
     * Animates translationX to 0 over 500 ms, undoing the centring offset that initView applied.
     * Only the end callback acts, and it hides the done icon.
     */
    private void slideOutContainer() {
        container.animate().translationX(0).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideDoneIcon();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    private void hideDoneIcon() {
        doneIcon.setVisibility(View.GONE);
    }


    /**
     * Large-file page. It follows the same steps as the APK page, but uses makeSizeSpannable
     * instead of the no-suffix variant, and the keys are prefixed "FileManagerFragment".
     */
    private void bindFileState() {

        if (cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("无大文件可清理");
        } else {
            String format = getResources().getString(R.string.file_clean_result, cleanSize);
            SpannableStringBuilder spannableStringBuilder = CleanUtils.makeSizeSpannable(format);
            mainText.setText(spannableStringBuilder);
        }
        CleanUtils.recordCleanCount(cleanSize, "FileManagerFragment");

        long count_today = CleanPrefs.getLong("FileManagerFragmentclean_num_today", 0);
        long count_total = CleanPrefs.getLong("FileManagerFragmentclean_num_total", 0);
        String tip = getResources().getString(R.string.file_clean_summary, count_today, count_total);
        subText.setText(tip);

        bindDefaultButtons();

    }

    /**
     * Closes the host activity 300 ms later. The runnable calls getActivity again because the
     * fragment may have been detached during the delay, and the isFinishing check skips an
     * activity that is already closing. The no-argument Handler binds to the calling thread's
     * looper; here that is the main thread, since onClick is the only caller.
     */
    private void finishActivityDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, 300);
    }

    /**
     * Music page. The cleaned count fills music_clean_result, and the today/total counters use the
     * "MusicManagerFragment" prefix.
     */
    private void bindMusicState() {
        if (cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("无歌曲可清理");
        } else {
            String format = getResources().getString(R.string.music_clean_result, cleanSize);

            SpannableStringBuilder formated_music_size = CleanUtils.makeSizeSpannable(format);
            mainText.setText(formated_music_size);

        }
        CleanUtils.recordCleanCount(cleanSize, "MusicManagerFragment");

        long music_count_today = CleanPrefs.getLong("MusicManagerFragmentclean_num_today", 0);
        long music_count_total = CleanPrefs.getLong("MusicManagerFragmentclean_num_total", 0);
        String music_tip = getResources().getString(R.string.music_clean_summary, music_count_today, music_count_total);
        subText.setText(music_tip);

        bindDefaultButtons();
    }


    /**
     * Notification page. Zero shows the generic "phone is already clean" text, not a page-specific
     * one. The counters use the "NotificationManagerFragment" prefix.
     */
    private void bindNotificationState() {
        if (cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("手机已经很干净了");
        } else {
            String format = getResources().getString(R.string.notification_clean_result, cleanSize);

            SpannableStringBuilder notif_size = CleanUtils.makeSizeSpannable(format);
            mainText.setText(notif_size);

        }
        CleanUtils.recordCleanCount(cleanSize, "NotificationManagerFragment");

        long count_today = CleanPrefs.getLong("NotificationManagerFragmentclean_num_today", 0);
        long count_total = CleanPrefs.getLong("NotificationManagerFragmentclean_num_total", 0);

        String contentStr = getResources().getString(R.string.notification_clean_summary, count_today, count_total);

        subText.setText(contentStr);

        bindDefaultButtons();
    }

    /**
     * Compressed-package page. Like the APK page, it styles the result with
     * makeSizeSpannableNoSuffix; the counters use the "PackageManagerFragment" prefix.
     */
    private void bindPackageState() {
        if (cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("无压缩包可清理");
        } else {
            String format = getResources().getString(R.string.package_clean_result, cleanSize);
            SpannableStringBuilder scpannableStringBuilder = CleanUtils.makeSizeSpannableNoSuffix(format);
            mainText.setText(scpannableStringBuilder);
        }
        CleanUtils.recordCleanCount(cleanSize, "PackageManagerFragment");

        long count_today = CleanPrefs.getLong("PackageManagerFragmentclean_num_today", 0);
        long count_total = CleanPrefs.getLong("PackageManagerFragmentclean_num_total", 0);

        String contentStr = getResources().getString(R.string.package_clean_summary, count_today, count_total);
        subText.setText(contentStr);

        bindDefaultButtons();
    }


    /**
     * Picture page. The count fills pic_clean_result, and the today/total counters use the
     * "PicManagerFragment" prefix.
     */
    private void bindPicState() {
        if (cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("无图片可清理");
        } else {
            String formatClean = getResources().getString(R.string.pic_clean_result, cleanSize);
            SpannableStringBuilder span_size = CleanUtils.makeSizeSpannable(formatClean);
            mainText.setText(span_size);
        }

        CleanUtils.recordCleanCount(cleanSize, "PicManagerFragment");

        long count = CleanPrefs.getLong("PicManagerFragmentclean_num_today", 0);
        long total = CleanPrefs.getLong("PicManagerFragmentclean_num_total", 0);
        String formatCount = getResources().getString(R.string.pic_clean_summary, count, total);
        subText.setText(formatCount);

        bindDefaultButtons();
    }


    /**
     * QQ page. Both -1 and 0 give the clean-phone text. Otherwise cleanSize is formatted as a size
     * and placed into size_clean_result. The summary reads "qqclean_size_today/total" without
     * recording anything here. The buttons lead to SilverActivity and RocketCleanActivity.
     */
    private void bindQQState() {
        if (cleanSize == -1 || cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("手机已经很干净了");
        } else {
            // The size is formatted to a string first, so size_clean_result takes a text argument
            // here, unlike the count-style result strings.
            String string = getResources().getString(R.string.size_clean_result, CleanUtils.formatSizeAuto(cleanSize));
            CharSequence text = CleanUtils.makeSizeSpannable(string);
            mainText.setText(text);
        }
        String cleanSizeToday = CleanUtils.formatSizeAuto(CleanPrefs.getLong("qqclean_size_today", 0));
        String cleanSizeTotal = CleanUtils.formatSizeAuto(CleanPrefs.getLong("qqclean_size_total", 0));

        String formatAll = getResources().getString(R.string.size_clean_summary, cleanSizeToday, cleanSizeTotal);
        subText.setText(formatAll);

        leftButton.setText("垃圾清理");
        leftIcon.setBackgroundResource(R.drawable.ic_junk_clean);
        rightButton.setText("手机加速");
        rightIcon.setBackgroundResource(R.drawable.ic_phone_boost);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(SilverActivity.class);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(RocketCleanActivity.class);
            }
        });

    }

    /**
     * Boost page. Both -1 and 0 give a two-line message. The summary reads the unprefixed keys
     * "clean_size_today" and "clean_size_total". The buttons lead to WeChatActivity and
     * ShortVideoActivity.
     */
    private void bindRocketState() {
        if (cleanSize == -1 || cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("手机不再卡慢\n更多垃圾，马上清理");
        } else {
            String string = getResources().getString(R.string.size_clean_result, CleanUtils.formatSizeAuto(cleanSize));
            CharSequence text = CleanUtils.makeSizeSpannable(string);
            mainText.setText(text);
        }
        String cleanSizeTodayAuto = CleanUtils.formatSizeAuto(CleanPrefs.getLong("clean_size_today", 0));
        String cleanSizeTotalAuto = CleanUtils.formatSizeAuto(CleanPrefs.getLong("clean_size_total", 0));

        String formatAll = getString(R.string.size_clean_summary, cleanSizeTodayAuto, cleanSizeTotalAuto);
        subText.setText(formatAll);

        leftButton.setText("微信专清");
        leftIcon.setBackgroundResource(R.drawable.ic_wechat_clean);
        rightButton.setText("短视频专清");
        rightIcon.setBackgroundResource(R.drawable.ic_short_video_clean);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(WeChatActivity.class);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(ShortVideoActivity.class);
            }
        });
    }

    /**
     * Short-video page. -1 and 0 are handled as on the QQ page, the summary reads the
     * "shortvideoclean_size_*" keys without recording, and the default buttons are used.
     */
    private void bindShortVideoState() {
        if (cleanSize == -1 || cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("手机已经很干净了");
        } else {
            String string = getResources().getString(R.string.size_clean_result, CleanUtils.formatSizeAuto(cleanSize));
            CharSequence text = CleanUtils.makeSizeSpannable(string);
            mainText.setText(text);
        }
        String cleanSizeToday = CleanUtils.formatSizeAuto(CleanPrefs.getLong("shortvideoclean_size_today", 0));
        String cleanSizeTotal = CleanUtils.formatSizeAuto(CleanPrefs.getLong("shortvideoclean_size_total", 0));

        String formatAll = getResources().getString(R.string.size_clean_summary, cleanSizeToday, cleanSizeTotal);
        subText.setText(formatAll);

        bindDefaultButtons();
    }

    /**
     * Junk-clean page. It records under "SilverActivity" and then reads the
     * "SilverActivityclean_num_*" counters. It passes them through formatSizeAuto, so they are
     * shown as sizes in size_clean_summary. The buttons lead to RocketCleanActivity and
     * WeChatActivity.
     */
    private void bindSilverState() {
        if (cleanSize == -1 || cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("手机已经很干净了");
        } else {
            String string = getResources().getString(R.string.size_clean_result, CleanUtils.formatSizeAuto(cleanSize));
            CharSequence text = CleanUtils.makeSizeSpannable(string);
            mainText.setText(text);
        }
        CleanUtils.recordCleanCount(cleanSize, "SilverActivity");
        String cleanSizeToday = CleanUtils.formatSizeAuto(CleanPrefs.getLong("SilverActivityclean_num_today", 0));
        String cleanSizeTotal = CleanUtils.formatSizeAuto(CleanPrefs.getLong("SilverActivityclean_num_total", 0));

        String formatAll = getResources().getString(R.string.size_clean_summary, cleanSizeToday, cleanSizeTotal);
        subText.setText(formatAll);

        leftButton.setText("手机加速");
        leftIcon.setBackgroundResource(R.drawable.ic_phone_boost);
        rightButton.setText("微信专清");
        rightIcon.setBackgroundResource(R.drawable.ic_wechat_clean);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(RocketCleanActivity.class);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openActivityAndFinish(WeChatActivity.class);
            }
        });

    }


    /**
     * Video page. The count fills video_clean_result, and the today/total counters use the
     * "VideoManagerFragment" prefix.
     */
    private void bindVideoState() {
        if (cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("无视频可清理");
        } else {
            String formatClean = getResources().getString(R.string.video_clean_result, cleanSize);
            SpannableStringBuilder span_size = CleanUtils.makeSizeSpannable(formatClean);
            mainText.setText(span_size);
        }

        CleanUtils.recordCleanCount(cleanSize, "VideoManagerFragment");

        long count = CleanPrefs.getLong("VideoManagerFragmentclean_num_today", 0);
        long total = CleanPrefs.getLong("VideoManagerFragmentclean_num_total", 0);
        String formatCount = getResources().getString(R.string.video_clean_summary, count, total);
        subText.setText(formatCount);

        bindDefaultButtons();
    }

    /**
     * WeChat page. Both -1 and 0 give the clean-phone text, and the summary reads the
     * "wechatclean_size_*" keys without recording. The buttons lead to ShortVideoActivity and
     * RocketCleanActivity.
     */
    private void bindWeChatState() {
        if (cleanSize == -1 || cleanSize == 0) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mainText.setText("手机已经很干净了");
        } else {
            String string = getResources().getString(R.string.size_clean_result, CleanUtils.formatSizeAuto(cleanSize));
            CharSequence text = CleanUtils.makeSizeSpannable(string);
            mainText.setText(text);
        }
        String cleanSizeToday = CleanUtils.formatSizeAuto(CleanPrefs.getLong("wechatclean_size_today", 0));
        String cleanSizeTotal = CleanUtils.formatSizeAuto(CleanPrefs.getLong("wechatclean_size_total", 0));

        String formatAll = getResources().getString(R.string.size_clean_summary, cleanSizeToday, cleanSizeTotal);
        subText.setText(formatAll);

        leftButton.setText("短视频专清");
        leftIcon.setBackgroundResource(R.drawable.ic_short_video_clean);
        rightButton.setText("手机加速");
        rightIcon.setBackgroundResource(R.drawable.ic_phone_boost);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(ShortVideoActivity.class);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(RocketCleanActivity.class);
            }
        });


    }


    /**
     * @param param1 清理的数量或大小
     * @param param2 来源页面名称
     */
    public static CleanOverFragment newInstance(Long param1, String param2) {

        // param1 is unboxed by putLong, so it must be non-null. The keys "param1" and "param2" are
        // read back in onCreate.
        CleanOverFragment fragment = new CleanOverFragment();
        Bundle args = new Bundle();
        args.putLong("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Exact, case-sensitive matching. A name that matches no branch leaves the placeholder texts
     * set in initView, and no listeners are set on the buttons. sourceName must be non-null,
     * because equals is called on it.
     */
    private void bindByType() {


        if (sourceName.equals("FileManagerFragment")) {
            bindFileState();
        } else if (sourceName.equals("PicManagerFragment")) {

            bindPicState();
        } else if (sourceName.equals("MusicManagerFragment")) {

            bindMusicState();
        } else if (sourceName.equals("VideoManagerFragment")) {

            bindVideoState();
        } else if (sourceName.equals("ApkManagerFragment")) {

            bindApkState();
        } else if (sourceName.equals("PackageManagerFragment")) {

            bindPackageState();
        } else if (sourceName.equals("SilverActivity")) {
            bindSilverState();
        } else if (sourceName.equals("NotificationManagerFragment")) {
            bindNotificationState();
        } else if (sourceName.equals("WeChatActivity")) {
            bindWeChatState();
        } else if (sourceName.equals("QQActivity")) {
            bindQQState();
        } else if (sourceName.equals("ShortVideoActivity")) {
            bindShortVideoState();
        } else if (sourceName.equals("RocketCleanActivity")) {
            bindRocketState();
        }

        // Inflated with a null root and not attached here; only its two containers get this
        // fragment as click listener.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_clean_recommend, null, false);
        View wechat_container = contentView.findViewById(R.id.wechat_container);
        wechat_container.setOnClickListener(this);
        View qq_container = contentView.findViewById(R.id.qq_container);
        qq_container.setOnClickListener(this);
    }

    /**
     * Starts the target screen, then finishes the host immediately if the fragment is still
     * attached; the null check avoids a crash after detachment.
     */
    private void openActivityAndFinish(Class<?> cls) {

        startActivity(new Intent(getContext(), cls));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Each setOnClickListener call replaces the previous listener, so calling this after another
     * button setup leaves only these targets.
     */
    private void bindDefaultButtons() {
        leftButton.setText("垃圾清理");
        leftIcon.setBackgroundResource(R.drawable.ic_junk_clean);
        rightButton.setText("微信专清");
        rightIcon.setBackgroundResource(R.drawable.ic_wechat_clean);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(SilverActivity.class);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndFinish(WeChatActivity.class);
            }
        });
    }


    /**
     * Delegates to the base class's loadFrame; frame is assigned in initView.
     */
    @Override
    protected void initData() {
        loadFrame();
    }

    /**
     * Handles only the two recommend containers, going by view id. It finishes the host after 300
     * ms through finishActivityDelayed, rather than immediately as the bound buttons do.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wechat_container) {
            startActivity(new Intent(getActivity(), WeChatActivity.class));
            finishActivityDelayed();
        } else if (id == R.id.qq_container) {
            startActivity(new Intent(getActivity(), QQActivity.class));
            finishActivityDelayed();
        }
    }

    /**
     * With no arguments both fields stay null, and the comparisons in the bind methods then cannot
     * proceed, so the fragment should be created through newInstance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            cleanSize = getArguments().getLong("param1");
            sourceName = getArguments().getString("param2");
        }
    }


    /**
     * Ends the same page name that onResume started. Keeping sourceName unchanged between the two
     * calls keeps the pair matched.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CleanOverFragment_" + sourceName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CleanOverFragment_" + sourceName);
    }

    /**
     * The order matters. The views are found first, then placeholder texts are set, the screen
     * width is read, and a one-shot layout listener is registered. Next the animated views are
     * hidden, the content is bound, and two delayed tasks are posted: the animator set at 100 ms
     * and the slide back at 500 ms.
     */
    @Override
    protected void initView() {
        frame = (MainAppFrame) rootView.findViewById(R.id.main_app_frame);
        container = rootView.findViewById(R.id.result_container);
        bigIcon = rootView.findViewById(R.id.iv_big_icon);
        smallIcon = rootView.findViewById(R.id.iv_small_icon);
        doneIcon = rootView.findViewById(R.id.iv_done);
        doneIcon.setImageResource(R.drawable.ic_clean_done);
        mainText = rootView.findViewById(R.id.tv_main_text);
        subText = rootView.findViewById(R.id.tv_sub_text);
        leftButton = rootView.findViewById(R.id.tv_left_button);
        rightButton = rootView.findViewById(R.id.tv_right_button);
        leftIcon = rootView.findViewById(R.id.iv_left_icon);
        rightIcon = rootView.findViewById(R.id.iv_right_icon);
        mainText.setText("手机已经很干净了");
        subText.setText("手机已经很干净了");
        // Read before the layout listener runs, because that listener needs it to compute the
        // offset.
        screenWidth = CleanUtils.getScreenWidth(getActivity());

        // The offset needs the measured width, which is only known after layout. Example: a screen
        // width of 1080 and a container width of 900 give 540 - 450 = 90. Both halves use integer
        // division, so odd widths round down.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 先把结果区域移到屏幕中间，稍后再滑回原位
                container.setTranslationX((screenWidth / 2) - (container.getMeasuredWidth() / 2));
                // Removed after the first pass, so later layouts, such as those caused by text
                // changes, do not reapply the offset after the slide back.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // These views start fully transparent, and the entrance animators are expected to reveal
        // them; bigIcon's vertical offset is reset to 0.
        ViewHelper.setAlpha(smallIcon, 0f);
        ViewHelper.setAlpha(mainText, 0f);
        ViewHelper.setAlpha(subText, 0f);
        ViewHelper.setAlpha(bigIcon, 0f);
        ViewHelper.setTranslationY(bigIcon, 0f);

        // Runs after the views are found and before any animation starts, so the texts and buttons
        // are final when they appear.
        bindByType();

        // Fires after the 100 ms entrance task, so the container moves back while the icons and
        // texts animate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOutContainer();
            }
        }, 500);

        // If building or starting the set throws, the catch makes the views opaque again and
        // resets the offset, so the result stays readable instead of staying at alpha 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    createAnimatorSet().start();
                } catch (Exception e) {
                    ViewHelper.setAlpha(smallIcon, 1f);
                    ViewHelper.setAlpha(mainText, 1f);
                    ViewHelper.setAlpha(subText, 1f);
                    ViewHelper.setAlpha(bigIcon, 1f);
                    ViewHelper.setTranslationY(bigIcon, 0f);
                }
            }
        }, 100);

    }

    @Override
    protected String getPageTag() {
        return "clean_finish";
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    /**
     * The layout must contain every id looked up in initView, including main_app_frame and
     * result_container.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clean_over;
    }
}
