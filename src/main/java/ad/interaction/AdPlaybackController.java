/*
 * Base controller for an interactive ad. cacheUrl downloads a missing asset file into the ad cache
 * directory, and allAssetsReady runs it over the image, video, cover, logo and image list,
 * stopping at the first failure. setPlaying posts message 1000 on a main-looper Handler, and
 * AutoScrollCallback answers it by paging the ViewPager and reposting, so paging repeats until
 * setPlaying(false) removes the message. releaseSensors and stopOrientationListener null their
 * fields, so later start or enable calls return early.
 */
package ad.interaction;

import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ad.model.AdData2;
import ad.model.AdSlot2;

public abstract class AdPlaybackController {
    public AdSlot2 playerListener;
    public AdInfo2 config;
    /**
     * URLs that cacheUrl is fetching right now. A URL found here is reported as cached without a
     * second request, and the finally block removes it whatever the outcome.
     */
    public final HashSet downloading = new HashSet();
    public AdLayoutBase container;
    public boolean started = false;
    public boolean ready = true;
    public boolean loaded = false;

    public final int tickSeconds = 5;
    public boolean sensorEnabled = true;
    public boolean orientationFlag = true;
    public final ShakeSensorListener sensorListener = new ShakeSensorListener(this);
    public SensorManager sensorManager;
    public Vibrator vibrator;

    public int lastOrientation = -1;
    public final int fullRotation = 180;

    public boolean rotationEnabled = true;
    public boolean landscape = true;

    public OrientationListener orientationListener = new OrientationListener(this, AppContext.context);

    public static void setSensorManager(AdPlaybackController controller, SensorManager sensorManager) {
        controller.sensorManager = sensorManager;
    }

    public static void setVibrator(AdPlaybackController controller, Vibrator vibrator) {
        controller.vibrator = vibrator;
    }

    /**
     * Acts only while rotation is allowed and stopOrientationListener has not yet nulled the
     * listener.
     */
    public final void enableOrientation(boolean isLandscape) {
        if (!this.rotationEnabled) return;
        if (this.orientationListener == null) return;
        landscape = isLandscape;
        this.orientationListener.enable();
    }

    public final Handler handler = new Handler(Looper.getMainLooper(), new AutoScrollCallback(this));
    public int scrollDelay = 2000;
    public ViewPager viewPager = null;

    // 判断播放状态，true为自动播放中，false为停止自动播放。
    public boolean mIsPlaying = false;

    /**
     * Acts only on a change of state, so at most one message 1000 is queued from here. Repeating
     * play or stop does nothing. With no viewPager it returns before touching mIsPlaying.
     */
    public final synchronized void setPlaying(boolean isPlaying) {
        Logger.log("mIsPlaying:" + mIsPlaying + ",setPlaying:" + isPlaying);

        if (viewPager == null)
            return;
        Logger.log("has imageViewPager");

        if (!mIsPlaying && isPlaying) {// 未播放时，设置播放
            Logger.log("play");
            handler.sendEmptyMessageDelayed(1000, scrollDelay);
            mIsPlaying = true;

        } else if (mIsPlaying && !isPlaying) { // 正在播放时，设置停止
            Logger.log("remove");
            handler.removeMessages(1000);
            mIsPlaying = false;
        }
    }

    public abstract void onRelease();

    public void onReady() {

    }

    /**
     * Null assets and null list entries count as ready. A video needs both its file and its cover.
     * Each cacheUrl call may block on a network download.
     */
    public final boolean allAssetsReady() {
        boolean ready = config.image == null || cacheUrl(config.image.url);
        if (ready) {
            ready = config.video == null || cacheUrl(config.video.videoUrl) && cacheUrl(config.video.coverUrl);
            if (ready) {
                ready = config.logo == null || cacheUrl(config.logo.url);
                if (ready && config.imageList != null) {
                    Iterator<AdData2.AdSlotInfo> it = config.imageList.iterator();
                    while (ready && it.hasNext()) {
                        AdData2.AdSlotInfo extra = it.next();
                        ready = extra == null || cacheUrl(extra.url);
                    }
                }
            }
        }
        return ready;
    }

    /**
     * Returns true for an empty URL, a URL already being fetched, a file already cached, or a
     * successful download. Returns false for a failed request, a non-2xx response or a write
     * error. execute() blocks the calling thread.
     */
    public final boolean cacheUrl(String str) {
        File cacheDir = StorageUtils.getAdCacheDir();
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            cacheDir = null;
        }
        // Drop cached files older than one day.
        if (cacheDir != null) {
            File[] listFiles = cacheDir.listFiles();
            if (listFiles != null) {
                long currentTimeMillis = System.currentTimeMillis();
                for (File file : listFiles) {
                    if (currentTimeMillis - file.lastModified() > 86400000) {
                        file.delete();
                    }
                }
            }
        }
        boolean success = true;
        if (StringUtil.isEmpty(str)) {
            return true;
        }
        if (downloading.contains(str)) {
            return true;
        }
        this.downloading.add(str);
        try {
            File dir = StorageUtils.getAdCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
            File cachedFile = new File(dir, StringUtil.toFileName(str));
            if (cachedFile.exists()) {
                // Refreshing the timestamp on a cache hit keeps files that are still in use from
                // being removed by the one-day cleanup.
                cachedFile.setLastModified(System.currentTimeMillis());
                return true;
            }
            // The body goes to a ".down" sibling first and is then renamed, so an interrupted
            // write never leaves a partial file under the name that a later call accepts.
            File tempFile = new File(cachedFile.getAbsolutePath() + ".down");
            MediaType mediaType = HttpUtil.JSON_MEDIA_TYPE;
            Response response = null;
            try {
                OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();
                Request request = new Request.Builder().url(str).build();
                response = client.newCall(request).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response == null) {
                return false;
            }
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            byte[] bytes = response.body().bytes();
            try {
                if (tempFile.exists())
                    tempFile.delete();
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile, false);
                try {
                    fileOutputStream.write(bytes);
                } finally {
                    fileOutputStream.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                tempFile.delete();
                response.close();
                return false;
            }
            tempFile.renameTo(cachedFile);
            response.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            success = false;
        } finally {
            this.downloading.remove(str);
        }
        return success;
    }

    /**
     * Returns 0, 1 or 2. Since Math.random() is below 1, (int)(r*3) is 0..2, each equally likely
     * when both features are on. Sensor only gives 0 or 2, rotation only gives 1 or 2, and neither
     * gives 2.
     */
    public int pickRandomOrientation() {
        if (!this.sensorEnabled && !this.rotationEnabled) {
            return 2;
        }
        if (this.sensorEnabled && this.rotationEnabled) {
            return (int) (Math.random() * 3);
        }
        if (this.sensorEnabled) {
            return new int[]{0, 2}[(int) (Math.random() * 2)];
        }
        if (this.rotationEnabled) {
            return new int[]{1, 2}[(int) (Math.random() * 2)];
        }
        return 2;
    }

    /**
     * Stores the flag before registering, so sensorListener sees the new value from its first
     * event. Returns early once releaseSensors has nulled the manager.
     */
    public final void startSensorListening(boolean isCountdownDone) {
        if (!this.sensorEnabled) {
            return;
        }
        SensorManager manager = this.sensorManager;
        if (manager == null) {
            return;
        }
        this.orientationFlag = isCountdownDone;
        manager.registerListener(this.sensorListener, manager.getDefaultSensor(1), 3);
    }

    public final void stopOrientationListener() {
        if (this.orientationListener == null)
            return;
        this.orientationListener.disable();
        this.orientationListener = null;

    }

    /**
     * Nulls both fields, so repeated calls and later startSensorListening calls do nothing.
     */
    public final void releaseSensors() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
            this.sensorManager = null;
        }
        if (this.vibrator != null) {
            this.vibrator.cancel();
            this.vibrator = null;
        }
    }

    /**
     * Without a container, falls back to the full screen size. A dimension still at -1 has not
     * been cached yet, so cacheScreenSize is called first.
     */
    public final Rect getVisibleBounds() {
        Rect rect = new Rect();
        if (this.container != null) {
            this.container.getGlobalVisibleRect(rect);
        } else {
            rect.left = 0;
            rect.top = 0;
            if (DisplayUtils.screenHeight == -1) {
                DisplayUtils.cacheScreenSize();
            }
            rect.bottom = DisplayUtils.screenHeight;
            if (DisplayUtils.screenWidth == -1) {
                DisplayUtils.cacheScreenSize();
            }
            rect.right = DisplayUtils.screenWidth;
        }
        return rect;
    }


}
