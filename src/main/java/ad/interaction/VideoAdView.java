package ad.interaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.talvevik.adsdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ad.model.AdData2;
import ad.model.ExpressAd;

/**
 * 视频广告视图类，支持视频播放、仅图片模式、播放进度条、暂停/播放按钮以及广告追踪
 */
public final class VideoAdView extends FrameLayout {

    public final Handler handler;
    // ------------------- 成员变量 -------------------
    public final AdInfo2 ad;                    // 广告信息对象
    public final int scaleMode;                 // 缩放模式（0: 不缩放, 1: 按宽度适配, 其他: 按高度适配）
    public final int fitWidthMode = 1;          // 固定值，表示宽度适配模式
    public ExoPlayer player;
    public SurfaceView surface;
    public SeekBar progressBar;
    public TextView timeText;
    public Button playButton;
    public ImageView coverImage;               // 封面图
    public Button closeButton;
    public final Runnable progressTask = () -> updateProgress();    // 进度更新任务
    public final boolean imageOnly;             // 是否为仅图片模式（素材类型为 3）
    public boolean autoPlay = false;            // 是否自动播放
    public boolean started = false;             // 是否已开始播放/展示
    public boolean released = false;            // 是否已释放资源
    public final ArrayList reportedMilestones = new ArrayList<>();      // 已上报的进度节点
    public int videoWidth = 0;                  // 封面图宽度（视频尺寸未知时使用）
    public int videoHeight = 0;                 // 封面图高度

    // ------------------- 构造方法 -------------------

    /**
     * 构造方法
     *
     * @param adInfo     广告信息
     * @param scaleMode  缩放模式
     * @param autoPlay   是否自动播放
     * @param adListener 广告监听器（暂未使用）
     */
    public VideoAdView(AdInfo2 adInfo, int scaleMode, boolean autoPlay, ExpressAd.ExpressAdMarker adListener) {
        super(AppContext.context);
        handler = new Handler();
        this.autoPlay = autoPlay;
        this.ad = adInfo;

        if (adInfo.creativeType == 3) {
            this.imageOnly = true;
        } else {
            this.imageOnly = false;
        }
        this.scaleMode = scaleMode;
        // 获取视频文件
        File videoFile = ad.getOptionFile(ad.video);


        player = new ExoPlayer.Builder(AppContext.context).build();

        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoFile.getAbsolutePath()));
        player.setMediaItem(mediaItem);
        player.prepare();

        ad.reportUrls(ad.videoLoadUrls);
        // 初始化UI组件
        initViews();
    }


    /**
     * 播放/暂停按钮点击事件
     */
    private void onPlayButtonClick(View view) {
        togglePlayback();  // 切换播放/暂停
    }

    /**
     * 进度更新任务（每秒执行一次）
     */
    private void updateProgress() {
        if (player == null || !player.isPlaying()) {
            // 非图片模式下继续轮询
            if (!imageOnly) {
                handler.postDelayed(progressTask, 1000);
            }
            return;
        }
        try {
            long duration = player.getDuration();
            long progress = player.getCurrentPosition();

            // 更新进度条
            progressBar.setProgress((int) (progressBar.getMax() * progress / duration));

            // 计算并显示剩余时间（格式 mm:ss）
            long remaining = duration - progress;
            long seconds = remaining / 1000;
            long secondPart = seconds % 60;
            long minutePart = (remaining / 60000) % 60;
            timeText.setText(String.format("%02d", minutePart) + ":" + String.format("%02d", secondPart));

            // 上报播放进度节点 1~3
            int progressPercent100 = (int) (progress * 100 / duration);
            if (progressPercent100 >= 25) {
                reportMilestone(1);
            }
            if (progressPercent100 >= 50) {
                reportMilestone(2);
            }
            if (progressPercent100 >= 75) {
                reportMilestone(3);
            }

            // 非图片模式继续循环更新
            if (!imageOnly) {
                handler.postDelayed(progressTask, 1000);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // ------------------- 播放控制 -------------------

    /**
     * 切换播放/暂停状态
     * 首次播放时上报开始播放监测（节点 0 与 103）
     */
    public final void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            updatePlayButtonState();
        } else {
            player.play();
            // 启动进度更新循环
            if (!imageOnly) {
                handler.postDelayed(progressTask, 1000);
            }
            // 首次播放时上报
            if (!started) {
                started = true;
                ad.handleTrackUrls(ad.adView, ad.playStartUrls);
                reportMilestone(0);
                reportMilestone(103);
                // 隐藏封面图
                if (coverImage != null) {
                    coverImage.setVisibility(View.GONE);
                }
            }
            updatePlayButtonState();
        }
    }

    /**
     * 上报播放进度节点对应的监测链接，每个节点只上报一次
     *
     * @param milestone 节点值：0 与 103=首次播放, 1=25%, 2=50%, 3=75%
     */
    public final void reportMilestone(int milestone) {
        // 已上报过则跳过
        if (reportedMilestones.contains(milestone)) {
            return;
        }
        reportedMilestones.add(milestone);

        // 从视频监测数据中查找对应节点的URL列表
        List<AdData2.AdGroupInfo> monitorData = ad.tracks;
        if (monitorData == null) {
            return;
        }
        // 查找匹配的节点配置
        AdData2.AdGroupInfo target = null;
        for (AdData2.AdGroupInfo info : monitorData) {
            if (info.milestone == milestone) {
                target = info;
                break;
            }
        }
        if (target == null) {
            return;
        }
        ad.handleTrackUrls(ad.adView, target.urls);
    }

    // ------------------- UI初始化 -------------------

    /**
     * 初始化所有子View
     */
    public final void initViews() {
        // 仅图片模式（imageOnly = true）
        if (imageOnly) {
            // 全屏SurfaceView
            surface = new SurfaceView(AppContext.context);
            SurfaceHolder surfaceHolder = surface.getHolder();
            surfaceHolder.addCallback(new PlayerSurfaceCallback(this));
            addView(surface, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            closeButton = new Button(AppContext.context);
            closeButton.setVisibility(GONE);
            closeButton.setOnClickListener(new VolumeToggleListener(this));
            LayoutParams closebtnParams = new LayoutParams(
                    DisplayUtils.dpToPx(30),
                    DisplayUtils.dpToPx(30));
            closebtnParams.gravity = Gravity.TOP | Gravity.LEFT;
            closebtnParams.setMargins(10, 10, 0, 0);
            addView(closeButton, closebtnParams);
            return;
        }

        // 视频播放模式
        surface = new SurfaceView(AppContext.context);
        SurfaceHolder surfaceHolder = surface.getHolder();
        surfaceHolder.addCallback(new PlayerSurfaceCallback(this));
        addView(surface, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // 加载封面图
        File videoFile = ad.getCacheFile(ad.video.coverUrl);
        if (videoFile != null) {
            coverImage = new ImageView(AppContext.context);
            Bitmap bitmap = BitmapFactory.decodeFile(videoFile.getAbsolutePath());
            if (bitmap != null) {
                videoHeight = bitmap.getHeight();
                videoWidth = bitmap.getWidth();
            }
            coverImage.setImageBitmap(bitmap);
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams imglp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(coverImage, imglp);
        }
        closeButton = new Button(AppContext.context);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new VolumeToggleListener(this));
        LayoutParams closebtnParams = new LayoutParams(
                DisplayUtils.dpToPx(30),
                DisplayUtils.dpToPx(30));
        closebtnParams.gravity = Gravity.TOP | Gravity.LEFT;
        closebtnParams.setMargins(10, 10, 0, 0);
        addView(closeButton, closebtnParams);
        // 播放按钮
        addPlayButton();

        // 时间显示初始为视频总时长，播放时由进度更新设置
        timeText = new TextView(AppContext.context);
        timeText.setVisibility(GONE);
        long totalSeconds = ad.video.videoDuration;
        totalSeconds %= 60L;
        long totalMinutes = ad.video.videoDuration / 60 % 60;
        timeText.setText(String.format("%02d", totalMinutes) + ":" + String.format("%02d", totalSeconds));
        timeText.setPadding(DisplayUtils.dpToPx(5), 0, DisplayUtils.dpToPx(5), 0);
        timeText.setBackgroundColor(Color.parseColor("#8c8c8c"));
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(13);
        LayoutParams textparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textparams.setMargins(0, 0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5));
        textparams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(timeText, textparams);


        // 进度条
        progressBar = new SeekBar(AppContext.context);
        progressBar.setThumb(null); // 不显示拖拽手柄
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        LayoutParams barparams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        barparams.gravity = Gravity.BOTTOM;
        addView(progressBar, barparams);
    }

    /**
     * 添加居中的播放/暂停按钮
     */
    public final void addPlayButton() {
        playButton = new Button(AppContext.context);
        updatePlayButtonState();  // 根据初始状态设置背景
        playButton.setOnClickListener((view) -> onPlayButtonClick(view));
        FrameLayout.LayoutParams btnParams = new LayoutParams(
                DisplayUtils.dpToPx(50),
                DisplayUtils.dpToPx(50));
        btnParams.gravity = Gravity.CENTER;
        addView(playButton, btnParams);
    }

    /**
     * 更新播放按钮的背景（播放中/暂停状态）
     */
    public final void updatePlayButtonState() {
        if (released || playButton == null || player == null) {
            return;
        }
        if (player.isPlaying()) {
            playButton.setVisibility(View.GONE);
            playButton.setBackgroundResource(android.R.color.transparent);
            playButton.setBackgroundResource(R.drawable.video_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.video_play);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    // ------------------- 生命周期管理 -------------------

    /**
     * 从窗口移除时上报退出监测并释放播放器
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (started && !released) {
            ad.handleTrackUrls(ad.adView, ad.videoClosedUrls);
        }
        // 非图片模式移除进度更新任务
        if (!imageOnly) {
            handler.removeCallbacks(progressTask);
        }
        // 释放播放器
        if (player != null) {
            player.release();
            player = null;
            released = true;
        }
    }

    /**
     * 测量视图尺寸，支持根据视频宽高比自适应
     */
    @Override
    public final void onMeasure(int widthContraint, int heightCnstraint) {
        if (player == null || scaleMode == 0) {
            super.onMeasure(widthContraint, heightCnstraint);
            return;
        }

        int width = MeasureSpec.getSize(widthContraint);
        int height = MeasureSpec.getSize(heightCnstraint);
        int videoWidth = player.getVideoSize().width;
        int videoheight = player.getVideoSize().height;

        if (videoWidth == 0 || videoheight == 0) {
            videoWidth = this.videoWidth;
            videoheight = this.videoHeight;
        }

        if (videoWidth == 0 || videoheight == 0) {
            super.onMeasure(widthContraint, heightCnstraint);
            return;
        }

        if (scaleMode == fitWidthMode) {
            height = width * videoheight / videoWidth;
        } else {
            width = height * videoWidth / videoheight;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
