package ad.interaction;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * 倒计时任务类，继承自 TimerTask
 * 每次执行时更新倒计时文本，并在倒计时结束后执行回调
 */
public final class CountdownTask extends TimerTask {

    /** 倒计时开始的时间戳（毫秒） */
    public final long startTime;
    /** 所属的广告容器，用于访问广告视图、UI 控件以及触发回调 */
    public final CountdownAdView host;

    /**
     * 构造方法
     *
     * @param host        所属的广告容器
     * @param startTime   倒计时开始时间（毫秒）
     */
    public CountdownTask(CountdownAdView host, long startTime) {
        this.host = host;
        this.startTime = startTime;
    }

    /**
     * 定时器执行的核心逻辑
     * 由 Timer 调用
     */
    @Override
    public final void run() {
        // 计算已经过去的时间（毫秒）
        long elapsed = System.currentTimeMillis() - startTime;
        // 判断倒计时是否已结束
        if (elapsed >= host.adInfo.countdownMillis) {
            // 清理定时器中已取消的任务
            if (host.adInfo.timer != null) {
                host.adInfo.timer.purge();
            }
            // 停止当前任务
            this.cancel();

            // 切换到主线程执行 UI 操作和回调
            new Handler(Looper.getMainLooper()).post(() -> onCountdownFinished());
        } else {
            // 倒计时未结束：更新界面文本
            new Handler(Looper.getMainLooper()).post(() -> {
                updateCountdownText(elapsed);
            });
        }
    }

    /**
     * 倒计时结束时的操作（在主线程中执行）
     */
    private void onCountdownFinished() {
        // 设置播放状态为暂停
        host.adInfo.setPlaying(false);
        // 停止方向传感器监听
        host.adInfo.stopOrientationListener();
        // 释放传感器资源
        host.adInfo.releaseSensors();
        // 将 UI 交互按钮文本清零
        host.adInfo.skipButton.setText(String.format("%ds  |  跳过", 0));

        host.adInfo.callback.onAdEvent(host.adInfo, 2);
    }

    /**
     * 更新倒计时按钮上的剩余秒数文本
     *
     * @param elapsed 已经过去的毫秒数
     */
    private void updateCountdownText(final long elapsed) {
        SplashView splashView = host.adInfo;
        splashView.skipButton.setText(String.format("%ds  |  跳过", Math.round((splashView.countdownMillis - elapsed) / 1000.0f)));
    }
}
