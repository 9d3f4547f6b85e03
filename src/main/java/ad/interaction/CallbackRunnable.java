/*
 * Runnable that, when run, calls updateDownloadProgress on the activity held by its
 * AppDetailObserver.
 */
package ad.interaction;

// 回调执行器
public final class CallbackRunnable implements Runnable {
    public final AppDetailObserver owner;

    public CallbackRunnable(AppDetailObserver adEventListener) {
        owner = adEventListener;
    }

    // 执行关闭操作
    @Override
    public final void run() {
        owner.activity.updateDownloadProgress();
    }
}
