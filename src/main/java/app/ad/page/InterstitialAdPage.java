/*
 * Shows an ad through AdLoader.loadSplashAds from a component that has no view of its own, with
 * limits kept in persistent preferences. createView runs initConfig, which reads the settings and
 * starts a main-thread handler loop, then hooks activity and fragment lifecycle callbacks that
 * move the shared state field between running (1), paused (2) and finished (3). Each handler
 * message runs a chain of checks and then either reschedules itself one second later, shows the
 * ad, or stops. When no lifecycle callback could be registered, onShow2, onRelease and onStop
 * drive the state instead.
 */
package app.ad.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.ad.core.AdLoader;
import app.device.DateUtil;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.store.AdCounter;
import app.store.DownloadRecords;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InterstitialAdPage extends BaseComponent{
    private String adName;
    private int maxRunTimes;; // 总共能使用的次数
    private int maxDayTimes; // 一天最多展示的次数
    /**
     * Static, so every instance shares one tag, set by whichever instance most recently ran
     * initConfig; before that it is null.
     */
    private static String logTag ;
    /**
     * Set as soon as adname is non-empty, even if no code ids follow, so later createView calls
     * never restart the loop.
     */
    private boolean initialized;
    private int state; // 1.正常，2.暂停，3.销毁
    private FragmentActivity activity; // 页面的activity，用来做事件绑定
    private Fragment fragment;
    private Application.ActivityLifecycleCallbacks activityCallbacks; // 应用生命周期监听
    private boolean lifecycleRegistered;
    private boolean fragmentRegistered;
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks; // 页面生命周期监听
    private long nextShowTime=0;// 下次展示时间，时间戳
    private boolean showing;// 当前是否正在展示广告，只有展示完毕后才能去展示下一个
    // 检测时间,handler循环调用方法
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Checks run in a fixed order: state, ad in progress, page visibility, total limit,
            // daily limit, minimum interval, then the scheduled time. A paused return does not
            // reschedule; polling only resumes when a lifecycle callback or onStop posts a new
            // message.
            if (state == 2) {
                Log.v(logTag, "暂停了，不予展示");
                return;
            }
            if (state == 3) {
                Log.v(logTag, "结束了，不予展示");
                stopLoop();
                return;
            }
            // Covers state 0, the value before initConfig starts the loop.
            if (state != 1) {
                return;
            }
            // Returns without rescheduling; once the ad closes, onAdClosed posts the next check
            // when closeinterval is set.
            if (showing) {
                Log.v(logTag, "正在展示广告，不予展示");
                return;
            }
            // 1. 判断页面是否可见
            if (fragmentRegistered && !(boolean) page.getCallBack().invokeJson("isFragmentVisible", null, logTag)) {
                // Marking the state paused stops polling until onFragmentResumed posts again.
                state = 2;
                Log.v(logTag, "页面不可见，不予展示");
                return;
            }
            // 2. 判断循环次数是否耗尽
            if (reachedRunLimit()) {
                Log.v(logTag, "超过次数，不予展示");
                // Both limit checks stop the loop outright instead of rescheduling, so this
                // instance never re-evaluates a daily limit after the day changes.
                stopLoop();
                return;
            }
            // 3. 判断天次数是否耗尽
            if (reachedDayLimit()) {
                Log.v(logTag, "超过天次数，不予展示");
                stopLoop();
                return;
            }
            // 4. 距离上次展示时间够不够
            if (settings.hasKeys("interval")) {
                // interval is in seconds; e.g. interval 600 with a last show at 10:00:00 keeps
                // rescheduling once a second until 10:10:00. A stored time of 0 means never shown
                // and skips the check.
                int interval = settings.getInt("interval", 0);
                long lastShowTime = DownloadRecords.prefs().getLong("adinter_last_show_time_" + adName, 0);
                if (lastShowTime != 0) {
                    Date date = new Date(lastShowTime);
                    Log.v(logTag, "上次展示时间为" + DateUtil.format2(date, "yyyy-MM-dd HH:mm:ss"));
                    if (System.currentTimeMillis() < lastShowTime + interval * 1000L) {
                        Log.v(logTag, "距离上次展示时间间隔没达到要求");
                        scheduleNext();
                        return;
                    }
                }
            }
            // 5. 看看有没有到下次展示的时候
            if (System.currentTimeMillis() >= nextShowTime) {
                // nextShowTime starts as now plus delay and is moved forward by onAdClosed; until
                // it is reached the check repeats every second.
                showAd();
            } else {
                Log.v(logTag, "还没到时间，继续循环");
                scheduleNext();
            }
        }
    };
    public InterstitialAdPage(MainAppPage page, String id, LowerCaseJson settings) {
        super(page, id, settings);
    }

    /**
     * Returns early, leaving state 0 and no loop, when adname is empty or AdLoader finds no code
     * ids.
     */
    private void initConfig()
    {
        if (initialized)
            return;
        adName = settings.getString("adname", "");
        if (Strings.isEmpty(adName))
            return;
        logTag = "AdInter_" +adName;
        initialized = true;
        Log.v(logTag,"初始化配置");
        List<String> codeIds=AdLoader.getInstance().parseCodeIds(settings);
        if (codeIds == null || codeIds.isEmpty()) {
            Log.v(logTag,"没有广告位去加载");
            return;
        }
        // 总共能使用的次数
        maxRunTimes = settings.getInt("runtimes", 1);
        // 一天能用的次数
        maxDayTimes = settings.getInt("onedaytimes", 3);
        Log.v(logTag,"配置为打印\nadName:"+adName+",runTimes:"+maxRunTimes+",todayTimes:"+maxDayTimes);
        // 首次展示延迟时间
        int delay = settings.getInt("delay", 0);
        // delay is in seconds: delay 5 puts the first show 5000 ms after initialization, and 0
        // makes the first check eligible at once.
        nextShowTime =System.currentTimeMillis()+ delay * 1000L;
        Date date = new Date(nextShowTime);

        Log.v(logTag,"首次展示时间为"+DateUtil.format2(date,"yyyy-MM-dd HH:mm:ss"));
        // 启动循环
        state = 1;
        // Posts the first check to the main looper; later checks come from scheduleNext.
        postCheck();
    }

    private boolean reachedRunLimit()
    {
        // Without a runtimes key there is no total limit, whatever maxRunTimes holds. With
        // runtimes 2, the loop stops once AdCounter holds 2 for this adName.
        if (!settings.hasKeys("runtimes"))
            return false;
        return AdCounter.getCount(adName) >= maxRunTimes;
    }
    private boolean reachedDayLimit()
    {
        // Same rule for onedaytimes. The stored count only applies when the last show time falls
        // today, so a count of 3 from yesterday with onedaytimes 3 does not block.
        if (!settings.hasKeys("onedaytimes"))
            return false;
        long lastTime=DownloadRecords.prefs().getLong("adinter_last_show_time_"+adName,0);
        if (isSameDay(lastTime)) // 如果是同一天，才去算展示次数
        {
            int times=DownloadRecords.prefs().getInt("adinter_last_day_show_times_"+adName,0);
            Log.v(logTag,"今天，times"+times);
            if (times>= maxDayTimes) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares calendar year, month and day in the default time zone; a timestamp of 0 lies in
     * 1969 or 1970 and so never matches the current date.
     */
    private boolean isSameDay(long timestamp){
        Date date=new Date(timestamp);
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        int year1=calendar.get(Calendar.YEAR);
        int month1=calendar.get(Calendar.MONTH)+1;
        int day1=calendar.get(Calendar.DAY_OF_MONTH);

        calendar=Calendar.getInstance();
        int year2=calendar.get(Calendar.YEAR);
        int month2=calendar.get(Calendar.MONTH)+1;
        int day2=calendar.get(Calendar.DAY_OF_MONTH);
        return year1==year2&&month1==month2&&day1==day2;
    }

    /**
     * 下次检测
     */
    private void scheduleNext() {
        // Polls once a second; after stopLoop the handler is null and nothing is posted.
        if (handler != null)
            handler.sendEmptyMessageDelayed(0, 1000);
    }
    /** 注册Activity生命周期监听 **/
    private void registerActivityCallbacks() {
        // The activity comes from the page callback's getActivity; without a FragmentActivity
        // nothing is registered and the fallback methods at the end of the class drive the state.
        if (lifecycleRegistered) {
            return;
        }
        if (page==null) {
            return;
        }
        if (page.getCallBack() == null) {
            return;
        }
        Object obj = page.getCallBack().invokeJson("getActivity", null, "");
        if (!(obj instanceof FragmentActivity)) {
            return;
        }
        activity = (FragmentActivity) obj;
        activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }
            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Re-enables checks and posts one at once, since the check that saw the pause did
                // not reschedule.
                state = 1;
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Pausing only flips the state; the next message returns without rescheduling.
                state = 2;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    InterstitialAdPage.this.activity.unregisterActivityLifecycleCallbacks(activityCallbacks);
                }
            }
        };
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so on older devices
        // lifecycleRegistered stays false and the fallback methods take over.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            lifecycleRegistered = true;
            activity.registerActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    private void registerFragmentCallbacks() {
        if (fragmentRegistered) {
            return;
        }
        if (page==null) {
            return;
        }
        if (page.getCallBack() == null) {
            return;
        }
        Object obj = page.getCallBack().invokeJson("getFragment", null, "");
        if (!(obj instanceof Fragment)) {
            return;
        }
        this.fragment=(Fragment) obj;
        // Set before the callbacks exist, so from here on the handler also asks the page callback
        // for isFragmentVisible.
        fragmentRegistered = true;
        fragmentCallbacks=new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentDestroyed(fm, f);
                // Only events for the stored fragment count; other fragments under the same
                // manager are ignored.
                if (f == fragment) { // 如果销毁了，不展示
                    Log.v(logTag,"onFragmentDestroyed");
                    stopLoop();
                }
            }

            @Override
            public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f == fragment) {
                    state = 2;
                    Log.v(logTag,"onFragmentPaused");
                }
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f == fragment) {
                    Log.v(logTag,"onFragmentResumed");
                    // Only a paused loop resumes; a finished (3) or never-started (0) loop is left
                    // as is.
                    if (state == 2) {
                        state = 1;
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        };
        // false means fragments inside child managers are not reported.
        this.fragment.getParentFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks,false);
    }
    private void recordShow()
    {
        // Must run before showAd stores the new show time: it reads the previous time to decide
        // whether today's count goes on or restarts at 1, e.g. last shown yesterday with count 3
        // gives count 1.
        long lastTime=DownloadRecords.prefs().getLong("adinter_last_show_time_"+adName,0);
        if (isSameDay(lastTime))// 如果是同一天，才去算展示次数
        {
            int times=DownloadRecords.prefs().getInt("adinter_last_day_show_times_"+adName,0);
            Log.v(logTag,"今天，已展示"+times+"次");
            times++;
            DownloadRecords.prefs().putInt("adinter_last_day_show_times_"+adName,times);
        }else{ // 如果不是同一天，展示次数置1
            Log.v(logTag,"不是今天，展示1次");
            DownloadRecords.prefs().putLongValue("adinter_last_show_time_"+adName,System.currentTimeMillis());
            DownloadRecords.prefs().putInt("adinter_last_day_show_times_"+adName,1);
        }
    }    // 展示广告
    private void showAd()
    {
        Log.v(logTag,"展示广告");
        // A closeinterval key means repeated shows; without it the ad shows once, so the loop is
        // stopped and callbacks unregistered before loading.
        final boolean closeInterval = settings.hasKeys("closeinterval");
        if (!closeInterval) { // 不是循环展示，停止循环
            Log.v(logTag,"不循环展示，结果循环");
            stopLoop();
        }
        showing=true;
        AdCounter.increment(adName);
        // Counts are recorded when the ad is requested, before any load result; the show time
        // written next is what both the interval and the daily checks read.
        recordShow();
        // 记录本次展示时间
        DownloadRecords.prefs().putLongValue("adinter_last_show_time_"+adName,System.currentTimeMillis());
        List<String> codeIds=AdLoader.getInstance().parseCodeIds(settings);
        // The page context must be an Activity here, or the cast throws ClassCastException.
        Activity activity = (Activity) page.getContext();
        AdLoader.getInstance().loadSplashAds(activity,adName,codeIds,new AdLoader.AdListener() {
            @Override
            public void onAdClosed() {
                showing=false;
                if (closeInterval){
                    // closeinterval is in seconds, with 60 as the getInt default; e.g. 30 sets
                    // nextShowTime 30000 ms after the close.
                    int delay=settings.getInt("closeinterval",60);
                    nextShowTime=System.currentTimeMillis()+ delay*1000L;
                    Date date=new Date(nextShowTime);
                    Log.v(logTag,"下次展示时间为"+DateUtil.format2(date,"yyyy-MM-dd HH:mm:ss"));
                    // Restarts polling, since the check that saw showing did not reschedule;
                    // postCheck does nothing once the handler has been cleared.
                    postCheck();
                }
            }
        });
    }
    /** 立即检测状态 **/
    private void postCheck() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /** 停止循环并释放资源 **/
    private void stopLoop() {
        // State 3 makes any message still delivered stop again, and clearing the handler turns
        // every later post into a no-op, so the loop cannot restart.
        state = 3;
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // 注销所有监听
        if (fragmentRegistered) {
            if (fragment != null && fragmentCallbacks != null) {
                this.fragment.getParentFragmentManager()
                        .unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
            }
        }
        if (lifecycleRegistered) {
            if (activity != null && activityCallbacks != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    activity.unregisterActivityLifecycleCallbacks(activityCallbacks);
                }
            }
        }
    }
    @Override
    public ViewGroup createView(View parentView) {
        initConfig();
        registerActivityCallbacks();
        registerFragmentCallbacks();
        // No view is built: the component acts only through its handler and callbacks.
        return null;
    }
    @Override
    public void onShow2() {
        // These three methods act only when neither lifecycle hook is registered: onShow2 ends the
        // loop, onRelease pauses it and onStop resumes a paused one.
        if (lifecycleRegistered)
            return;
        if (fragmentRegistered)
            return;
        stopLoop();
    }
    @Override
    public void onRelease() {
        // 在生命周期的方法中处理
        if (lifecycleRegistered)
            return;
        if (fragmentRegistered)
            return;
        state = 2;
    }
    @Override
    public void onStop() {
        // 在生命周期的方法中处理
        if (lifecycleRegistered)
            return;
        if (fragmentRegistered)
            return;
        // Posting is needed because the check that saw the pause did not reschedule.
        if (state == 2) // 如果是暂停状态，恢复之
        {
            state = 1;
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }
}
