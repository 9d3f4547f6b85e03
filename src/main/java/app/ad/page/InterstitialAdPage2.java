/*
 * Shows an ad through AdLoader.loadSplashAds on a timer, under limits stored in shared preferences
 * for each placement key. createView reads the settings and posts the first check. The main-thread
 * handler then calls canShowAd once a second until it passes, shows the ad, and stops. After the
 * ad closes, a new check is posted only if "interval" was configured. loadState ties the loop to
 * the lifecycle: 1 while polling, 0 after a show, and 2 once released during polling. onStop
 * resumes polling from state 2, or after a show while more than one show is allowed.
 */
package app.ad.page;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.ad.core.AdLoader;
import app.device.DateUtil;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.store.DownloadRecords;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import java.util.Date;
import java.util.List;

public class InterstitialAdPage2 extends BaseComponent {

    List<String> adIds = null;
    String adName = "";

    int loadState = -1;
    /**
     * Only message 1000 drives the loop. State 2 stops it before any re-post, so a released
     * component stops polling.
     */
    Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what != 1000) return;
            if(loadState == 2) return;
            if(canShowAd()) {
                showAd();
                loadState = 0;
            } else {
                if(loadState == 2) {
                    return;
                }
                loadState = 1;
                timerHandler.sendEmptyMessageDelayed(1000, 1000); // 每秒检查一次
            }
        }
    };
    /**
     * True only when settings has "interval"; without it, no further show is scheduled after an ad
     * closes.
     */
    private boolean intervalEnabled;
    private int intervalSec = 0;
    private int maxShowTimes = 1;

    /**
     * Suffix of both preference keys, so components with the same key share the last show time and
     * the day count.
     */
    private String placeKey = "";
    private int intervalDays = 0;
    private int minIntervalSec = 10 * 60;
    private int dayMaxTimes = 3 ;
    private long nextShowTime = 0;
    private int totalShowCount = 0;
    private int dayShowCount = 0;

    public InterstitialAdPage2(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    boolean showing = false;

    // 达到显示广告的条件
    boolean canShowAd() {
        // Checks run in this order: not already showing, past nextShowTime, and under the total
        // cap (0 or less means no cap). Then the stored last show time is tested against the day
        // gap and the seconds gap, and finally the daily count.
        if(showing) return false;
        long cm = System.currentTimeMillis();
        // 下次最早显示时间
        if(cm < nextShowTime) return false;

        // 最大总次数
        if(maxShowTimes > 0 && totalShowCount >= maxShowTimes) return false;

        // 间隔天数和间隔秒数
        long ctime = 0;
        // The stored count belongs to the day of the last show, and it is treated as 0 when that
        // day is not today.
        ctime = DownloadRecords.prefs().getLong("adinter_show_time:"+placeKey, 0);
        dayShowCount = DownloadRecords.prefs().getInt("adinter_show_times:"+placeKey, 0);
        String showDay = DateUtil.format2(new Date(ctime), "yyyyMMdd");
        String today = DateUtil.formatToday();
        if(!showDay.equalsIgnoreCase(today)) dayShowCount = 0;

        // 间隔天数限制
        String intervalDate = DateUtil.format2(new Date(ctime + intervalDays * 24 * 3600 * 1000L), "yyyyMMdd");
        // Relies on yyyyMMdd strings sorting like dates. With intervalDays 1 and a show yesterday,
        // the target day is today, so the check blocks; it passes tomorrow. A last show time of 0
        // maps to a 1970 day and always passes.
        if(intervalDays > 0 &&  intervalDate.compareTo(today) >= 0) return false;

        // 间隔秒数限制
        if(minIntervalSec > 0 && cm - ctime <= minIntervalSec * 1000L) return false;

        // 每天最大调用次数
        if( dayMaxTimes <= 0  || dayMaxTimes > dayShowCount) return true;

        // A dayMaxTimes of 0 or less means no daily cap; with 3 and three shows today, this is
        // reached.
        return false;
    }

    /**
     * The show is counted and stored before the ad is requested. showing stays true until
     * onAdClosed, which stamps the time again so the gaps count from the close.
     */
    void showAd() { // 每次调用展示
        showing = true;
        totalShowCount++;
        dayShowCount++;
        DownloadRecords.prefs().putLongValue("adinter_show_time:"+placeKey, System.currentTimeMillis());
        DownloadRecords.prefs().putInt("adinter_show_times:"+placeKey, dayShowCount);
        adIds = AdLoader.getInstance().parseCodeIds(settings);
        Activity context = (Activity) page.getContext();
        AdLoader.getInstance().loadSplashAds(context, adName, adIds, new AdLoader.AdListener() {
            @Override
            public void onAdClosed() {
                DownloadRecords.prefs().putLongValue("adinter_show_time:"+placeKey, System.currentTimeMillis());

                showing = false;
                // The next show waits intervalSec after the close, 600 seconds by default.
                nextShowTime = System.currentTimeMillis() + (intervalSec * 1000L);
                if(intervalEnabled) timerHandler.sendEmptyMessage(1000);
            }
        });
    }

    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public ViewGroup createView(View view) {
        adIds = AdLoader.getInstance().parseCodeIds(settings);
        if(adIds == null) return null;

        adName = settings.getString("adname", "");
        int delay = settings.getInt("delay", 0);
        // "delay" holds back only the first show, counted from component creation.
        nextShowTime = System.currentTimeMillis() + delay * 1000L;

        dayMaxTimes = settings.getInt("dayTimes", 3);
        maxShowTimes = settings.getInt("times", 1);

        intervalEnabled = settings.hasKeys("interval");
        intervalSec = settings.getInt("interval", 10 * 60);
        String gap = settings.getString("gap");

        // gap is "key,days,seconds": "home,1,300" sets placeKey to home, a one-day gap and a
        // 300-second gap. With fewer than three parts no check is ever posted, and a part that is
        // not an integer keeps its default.
        if(Strings.isEmpty(gap)) return null;
        String[] ss = gap.split(",");
        if(Strings.isEmpty(ss[0])) return null;
        placeKey = ss[0];
        if(ss.length < 3) return null;
        if(Strings.isInteger(ss[1])) intervalDays = Integer.parseInt(ss[1]);
        if(Strings.isInteger(ss[2])) minIntervalSec = Integer.parseInt(ss[2]);

        timerHandler.sendEmptyMessage(1000); // 第一次调用
        return null;
    }

    @Override
    public void onRelease() {
        // Only a poll that is in progress is marked halted; after a show, the state stays 0.
        if(loadState == 1) loadState = 2;
    }

    @Override
    public void onStop() {
        // Resumes a halted poll. After a show, it starts a new check only if more than one show is
        // allowed and the total has not been reached.
        if(loadState == 2) {
            loadState = 1;
            timerHandler.sendEmptyMessage(1000);
        } else if(loadState == 0) {
            if(maxShowTimes > 1 && maxShowTimes > totalShowCount) {
                timerHandler.sendEmptyMessage(1000);
            }
        }
    }
}
