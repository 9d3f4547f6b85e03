package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the Tencent VOD player (com.tencent.rtmp, a renderer; not served): it decodes nothing. A start
 * "plays" a clip of {@link #DURATION_MS} (setting videosdk.player.durationMs) by advancing time on the main looper
 * and firing the player's events, like the real one only after the start call has returned: 2013 prepared,
 * 2010 duration, 2004 begin, 2005 progress each second, 2006 end. A file id or URL containing "broken" fails with -2301.
 */
public class TXVodPlayer {
    public static final int DURATION_MS = Integer.getInteger("videosdk.player.durationMs", 30_000);
    private static final int TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean playing;
    private boolean started;
    private int positionMs;
    private int startMs;
    private final Runnable tick = this::tick;
    private final Runnable prepared = this::prepared;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setBitrateIndex(int index) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setStartTime(float seconds) {
        startMs = (int) (seconds * 1000);
    }

    public int startVodPlay(String url) {
        return start(url);
    }

    public int startVodPlay(TXPlayInfoParams params) {
        return start(params.fileId);
    }

    private int start(String source) {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(prepared);
        playing = false;
        positionMs = Math.min(startMs, DURATION_MS);
        startMs = 0;
        started = source != null && !source.contains("broken");
        // As with the real player, the outcome arrives after loading, on the main looper, not inside this call.
        handler.post(prepared);
        return started ? 0 : -1;
    }

    private void prepared() {
        if (!started) {
            Bundle b = new Bundle();
            b.putString("EVT_MSG", "play failed");
            fire(-2301, b);
            return;
        }
        fire(2013, new Bundle());
        Bundle d = new Bundle();
        d.putInt("EVT_PLAY_DURATION", DURATION_MS / 1000);
        fire(2010, d);
        if (autoPlay) resume();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!started || playing || positionMs >= DURATION_MS) return;
        playing = true;
        Bundle b = new Bundle();
        b.putString("EVT_PLAY_NAME", "play begin");
        fire(2004, b);
        handler.postDelayed(tick, TICK_MS);
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        positionMs = Math.max(0, Math.min(DURATION_MS, (int) (seconds * 1000)));
    }

    public float getCurrentPlaybackTime() {
        return positionMs / 1000f;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        started = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(prepared);
        return 0;
    }

    private void tick() {
        if (!playing) return;
        positionMs = Math.min(DURATION_MS, positionMs + TICK_MS);
        Bundle p = new Bundle();
        p.putInt("EVT_PLAY_PROGRESS_MS", positionMs);
        p.putInt("EVT_PLAY_DURATION_MS", DURATION_MS);
        p.putInt("EVT_PLAYABLE_DURATION_MS", DURATION_MS);
        fire(2005, p);
        if (positionMs >= DURATION_MS) {
            playing = false;
            fire(2006, new Bundle());
        } else if (playing) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void fire(int event, Bundle param) {
        if (listener != null) listener.onPlayEvent(this, event, param);
    }
}
