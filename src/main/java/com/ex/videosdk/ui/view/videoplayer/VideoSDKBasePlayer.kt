/*
 * Hosts a Tencent VOD player inside a FrameLayout and builds its controls from three view bindings
 * picked by a subclass's type arguments. Construction inflates those bindings by reflection and
 * places them in a fixed base layout. It then creates the player, registers this view as the
 * player's listener, and wires the play/pause button, tap and seek-bar handlers. Player events
 * arrive in onPlayEvent, which forwards them to an optional PlayerListener and routes state
 * changes through updatePlayState, which also swaps the pause icon and starts or cancels an
 * auto-hide timer. Two bits in mFlags hold back a resume requested before the INIT state arrives,
 * then carry it out once it does.
 */
package com.ex.videosdk.ui.view.videoplayer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ex.videosdk.R
import com.ex.videosdk.databinding.EvsLayoutVideoBaseBinding
import com.ex.videosdk.ext.util.getLayoutInflater
import com.ex.videosdk.ext.view.gone
import com.ex.videosdk.ext.view.invisible
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.ext.view.visibleOrGone
import com.pelmebex.bidding.ClickCallback
import com.pelmebex.bidding.PlayerListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXPlayInfoParams
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 视频业务控制基类
 */
open class VideoSDKBasePlayer<VBContent : ViewBinding, VBTop : ViewBinding, VBBottom : ViewBinding> :
    FrameLayout, ITXVodPlayListener {

    companion object {
        const val TAG = "VideoPlayer"
    }

    enum class PlayState {
        /**
         * Set only through updatePlayState; in INIT and END the auto-hide task hides nothing.
         */
        INIT, PLAYING, PAUSE, LOADING, END
    }

    /**
     * 控件区
     */
    lateinit var vbRoot: EvsLayoutVideoBaseBinding

    /**
     * 根据业务需要实现
     */
    lateinit var vbContent: VBContent

    /**
     * 根据业务需要实现
     */
    lateinit var vbTop: VBTop

    /**
     * 根据业务需要实现
     */
    lateinit var vbBottom: VBBottom

    /**
     * 视频播放控件
     */
    lateinit var txCloudView: TXCloudVideoView
    /**
     * Looked up by id in the bottom binding during init, so every bottom layout must contain a
     * SeekBar with id bottomProgress; its max is later replaced by the value from player event
     * 2010.
     */
    lateinit var seekBarProgress: SeekBar

    /**
     * 视频播放器
     */
    lateinit var txVodPlayer: TXVodPlayer

    /**
     * 播放信息
     */
    lateinit var playInfo: TXPlayInfoParams

    /**
     * 播放进度（秒）
     */
    private var mProgress: Long = 0

    /**
     * 总时长（秒）
     */
    private var mDuration: Long = 0

    /**
     * 检查是否尝试264
     */
    var mIsReTry264: Boolean = false

    /**
     * 最后点击时间
     */
    var lastClickTime: Long = 0

    /**
     * 监听播放事件
     */
    var videoPlayerObserver: PlayerListener? = null

    /**
     * 点击回调
     */
    @set:JvmName("assignClickCallBack")
    var clickCallBack: ClickCallback? = null

    /**
     * The setter is renamed through JvmName so this chaining method, which has the same parameter,
     * does not clash with it on the JVM.
     */
    fun setClickCallBack(callBack: ClickCallback?): VideoSDKBasePlayer<VBContent, VBTop, VBBottom> {
        clickCallBack = callBack
        return this
    }

    /**
     * 显示控件时间
     */
    var mDismissControlTime = (1000 * 2.5).toLong()

    /**
     * 自动关闭所有控件
     */
    var mAutoDismissAllWidget: Boolean = true

    /**
     * While true, dismissControlTask posts itself again after each run;
     * cancelDismissControlViewTimer clears it.
     */
    var mPostDismiss = false
    /**
     * Set when resume is called before FLAGS_INIT; updatePlayState(INIT) clears it and calls
     * resume again, and an early pause clears it to drop the request.
     */
    private val FLAGS_INIT_DO_RESUME = 2
    /**
     * Set when updatePlayState receives INIT; while unset, pause and resume only touch the bit
     * above and never reach the player.
     */
    private val FLAGS_INIT = 1
    var mFlags = 0
    var mCurrentPlayState = PlayState.INIT

    /**
     * 自动隐藏控件
     */
    var dismissControlTask: Runnable = object : Runnable {
        // With the default delay of 2500 ms, it hides the widgets every 2.5 s while mPostDismiss
        // stays true; if mAutoDismissAllWidget is false it returns without posting again, which
        // ends the cycle.
        override fun run() {
            if (!mAutoDismissAllWidget) return
            if (mCurrentPlayState != PlayState.INIT && mCurrentPlayState != PlayState.END) {
                hideAllWidget()
                if (mPostDismiss) postDelayed(this, mDismissControlTime)
            }
        }
    }

    /**
     * Each constructor calls init after the FrameLayout super call, so the bindings and the player
     * exist before the constructor returns.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    /**
     * 初始化
     */
    open fun init(context: Context?) {
        /**
         * 初始化three页面
         */
        val type: Type = javaClass.genericSuperclass
        // Requires the runtime class's direct superclass to be this class with three concrete
        // ViewBinding classes as arguments; creating this class itself, or a subclass whose
        // arguments are not concrete classes, fails this cast.
        val contentClass = (type as ParameterizedType).actualTypeArguments[0] as Class<VBContent>
        val topClass = type.actualTypeArguments[1] as Class<VBTop>
        val bottomClass = type.actualTypeArguments[2] as Class<VBBottom>
        // Calls each binding's static inflate(LayoutInflater) by reflection, so each binding is
        // inflated without a parent and is added to a container of the base layout below.
        val contentInflateMethod = contentClass
            .getDeclaredMethod("inflate", LayoutInflater::class.java)
        val topInflateMethod = topClass
            .getDeclaredMethod("inflate", LayoutInflater::class.java)
        val bottomInflateMethod = bottomClass
            .getDeclaredMethod("inflate", LayoutInflater::class.java)
        vbContent = contentInflateMethod.invoke(null, context?.let { getLayoutInflater(it) }) as VBContent
        vbTop = topInflateMethod.invoke(null, context?.let { getLayoutInflater(it) }) as VBTop
        vbBottom = bottomInflateMethod.invoke(null, context?.let { getLayoutInflater(it) }) as VBBottom

        // The base layout attaches itself to this view; txCloudView must be assigned from it
        // before initPlayer passes it to the player.
        vbRoot = EvsLayoutVideoBaseBinding.inflate(context?.let { getLayoutInflater(it) }!!, this, true)
        vbRoot?.run {
            this.layoutVideoBaseTop.addView(vbTop.root)
            this.layoutVideoBaseContent.addView(vbContent.root)
            this.layoutVideoBaseBottom.addView(vbBottom.root)
            this@VideoSDKBasePlayer.txCloudView = this.txCloudView
        }.also {
            initPlayer(context)
        }

        vbRoot?.run {
            // Toggles based on the player's own isPlaying and also reports the click to the
            // observer, while the root tap below decides from mCurrentPlayState and reports
            // nothing.
            this.ivPause.setOnClickListener {
                if (txVodPlayer.isPlaying) {
                    pause()
                    videoPlayerObserver?.onPauseClick()
                } else {
                    resume()
                    videoPlayerObserver?.onPlayClick()
                }
            }
            // A tap resumes from PAUSE, INIT or END and pauses in any other state, then shows
            // every widget and restarts the auto-hide countdown.
            this.root.setOnClickListener {
                if (mCurrentPlayState == PlayState.PAUSE || mCurrentPlayState == PlayState.INIT || mCurrentPlayState == PlayState.END) {
                    resume()
                } else {
                    pause()
                }
                showAllWidget()
                startDismissControlViewTimer()
            }
        }

        vbBottom?.run {
            seekBarProgress = findViewById(R.id.bottomProgress)
            seekBarProgress.progress = -1
            seekBarProgress.invisible()
            seekBarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Turns a bar position into seconds for the time label: with max 100, progress
                    // 25 and mDuration 200, time is 50 and the label reads 00:50 / 03:20.
                    val progressFloat = progress / seekBar.max.toFloat()
                    val time = (progressFloat * mDuration).toLong()
                    vbRoot.tvProgressTime.setText("${formattedTime(time)} / ${formattedTime(mDuration)}")
                    seekBar.progress = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    vbRoot.tvProgressTime.visible()
                }

                // The player seeks only when the thumb is released, using the same ratio; a
                // release while paused also resumes.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    vbRoot.tvProgressTime.gone()
                    val progress = seekBar.progress
                    val max = seekBar.max
                    if (progress in 0..max) {
                        val floatProgress = progress / max.toFloat()
                        val time = (floatProgress * mDuration).toFloat()
                        txVodPlayer.seek(time)
                        if (mCurrentPlayState == PlayState.PAUSE) {
                            resume()
                        }
                    }
                }
            })
        }
    }

    // 获取当前播放时间, 单位秒
    val currentTime: Float
        get() = txVodPlayer.currentPlaybackTime

    //-------------------------腾讯播放器sdk封装 start------------------------//

    /**
     * 初始化播放器
     */
    private fun initPlayer(context: Context?) {
        // Runs inside init after txCloudView is set, so the view, config and listener are in place
        // before any play call; reset later detaches this listener.
        txVodPlayer = TXVodPlayer(context)
        txVodPlayer.setPlayerView(txCloudView)
        val config = TXVodPlayConfig()
        val MAX_STORAGE_SIZE = (1024 * 900).toLong()
        config.setPreferredResolution(MAX_STORAGE_SIZE)
        txVodPlayer.setConfig(config)
        txVodPlayer.setBitrateIndex(-1)
        txVodPlayer.enableHardwareDecode(true)
        txVodPlayer.setVodListener(this)
    }

    /**
     * 当前是否播放状态（不等同于：当前是否可视）
     */
    val isPlaying: Boolean
        get() = txVodPlayer.isPlaying

    /**
     * 暂停
     */
    fun pause() {
        // Before FLAGS_INIT is set, this only drops a pending early resume.
        if (mFlags and FLAGS_INIT != FLAGS_INIT) {
            mFlags = mFlags and FLAGS_INIT_DO_RESUME.inv()
            return
        }
        txVodPlayer.pause()
        videoPlayerObserver?.onPlayPause()
        updatePlayState(PlayState.PAUSE)
    }

    /**
     * 继续播放
     */
    fun resume() {
        // Three cases: before FLAGS_INIT it records the request; at END it replays the stored
        // playInfo from 0; otherwise it resumes only when the player is not already playing.
        if (mFlags and FLAGS_INIT != FLAGS_INIT) {
            mFlags = mFlags or FLAGS_INIT_DO_RESUME
        } else if (mCurrentPlayState == PlayState.END) {
            // playInfo is set only by playWithFileId, so after URL-only playback there is nothing
            // to replay and resume at END does nothing.
            if (!::playInfo.isInitialized) return
            reset()
            videoPlayerObserver?.onPlayResume()
            txVodPlayer.setStartTime(0f)
            // reset removed the listener, so it is attached again before playback restarts;
            // without this, onPlayEvent would receive no events.
            txVodPlayer.setVodListener(this)
            playWithFileId(playInfo)
            updateVideoProgress(0, 0, 0)
        } else if (!txVodPlayer.isPlaying) {
            txVodPlayer.resume()
            videoPlayerObserver?.onPlayResume()
        }
    }

    /**
     * 跳转到指定秒数
     */
    fun seekTo(second: Int) {
        // Takes seconds; it changes no state and calls no observer.
        txVodPlayer.seek(second)
    }

    /**
     * 播放器初始化
     */
    fun reset() {
        // The listener is removed before stopping; the INIT state then cancels auto-hide and may
        // carry out a pending early resume.
        txVodPlayer.setVodListener(null)
        txVodPlayer.stopPlay(false)
        videoPlayerObserver?.onPlayInit()
        updatePlayState(PlayState.INIT)
    }

    /**
     * 播放指定地址
     */
    fun playWithUrl(url: String): VideoSDKBasePlayer<VBContent, VBTop, VBBottom> {
        txVodPlayer.startVodPlay(url)
        updateVideoProgress(0, 0, 0)
        return this
    }

    /**
     * 播放视频
     */
    fun playWithFileId(playInfo: TXPlayInfoParams): VideoSDKBasePlayer<VBContent, VBTop, VBBottom> {
        // Stored first so a later resume at END can replay the same file id.
        this.playInfo = playInfo
        txVodPlayer.startVodPlay(playInfo)
        updateVideoProgress(0, 0, 0)
        Log.i(TAG, "playWithFileId: ${playInfo}")
        return this
    }

    /**
     * 配置自动播放
     */
    fun setAutoPlayer(autoPlay: Boolean): VideoSDKBasePlayer<VBContent, VBTop, VBBottom> {
        txVodPlayer.setAutoPlay(autoPlay)
        return this
    }

    /**
     * 设置播放器回调组件
     */
    fun setVideoPlayerCallBack(videoPlayerObserver: PlayerListener): VideoSDKBasePlayer<VBContent, VBTop, VBBottom> {
        this.videoPlayerObserver = videoPlayerObserver
        return this
    }

    /**
     * 停止播放
     */
    fun stop() {
        // Unlike reset, this keeps the listener and play state and does not notify the observer.
        txVodPlayer.stopPlay(false)
        txCloudView.onDestroy()
    }

    /**
     * 播放事件回调
     */
    override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
        // Each branch maps one event code to an observer call and/or a PlayState; every code then
        // also reaches the negative-code check below.
        if (event == 2004) {
            videoPlayerObserver?.onPlayBegin(param.getString("EVT_PLAY_NAME"))
            updatePlayState(PlayState.PLAYING)
        } else if (event == 2005) {
            // Values arrive in ms and are cut to whole seconds, e.g. 65432 ms becomes 65; the bar
            // updates only for a nonzero duration, but the observer always receives the values.
            val progress = param.getInt("EVT_PLAY_PROGRESS_MS")
            val duration = param.getInt("EVT_PLAY_DURATION_MS")
            val playable = param.getInt("EVT_PLAYABLE_DURATION_MS")
            if (duration != 0) {
                updateVideoProgress(progress / 1000L, duration / 1000L, playable / 1000L)
            }
            videoPlayerObserver?.onPlayProgress(progress / 1000L, duration / 1000L, playable / 1000L)
        } else if (event == 2007) {
            //视频播放loading
            videoPlayerObserver?.onPlayLoading()
            updatePlayState(PlayState.LOADING)
        } else if (event == 2006) {
            videoPlayerObserver?.onPlayEvtEnd()
            updatePlayState(PlayState.END)
        } else if (event == 2003) {
            updatePlayState(PlayState.PLAYING)
        } else if (event == 2013) {
            // The timer started here is cancelled at once by the INIT branch of updatePlayState,
            // which also sets FLAGS_INIT and so carries out any resume requested earlier.
            startDismissControlViewTimer()
            updatePlayState(PlayState.INIT)
            videoPlayerObserver?.onPlayPrepare()
        } else if (event == 2010) {
            // Bar positions are scaled against this int from then on.
            val endPosition = param.getInt("EVT_PLAY_DURATION")
            val endPositionLong = endPosition.toLong()
            seekBarProgress.max = endPositionLong.toInt()
        } else if (event == -2304) {
            Log.e(TAG, "PLAY_ERR_HEVC_DECODE_FAIL: ${if (::playInfo.isInitialized) playInfo.fileId else null}")
        }

        // Any negative code stops playback; the first failure logs 40001, sets mIsReTry264 and
        // asks the observer to retry, and a failure after that logs 40002 and records PAUSE.
        if (event < 0) {
            txVodPlayer.stopPlay(true)
            if (mIsReTry264) {
                updatePlayState(PlayState.PAUSE)
                logVideo(40002, param.getString("EVT_MSG", ""))
            } else {
                logVideo(40001, param.getString("EVT_MSG", ""))
                mIsReTry264 = true
                videoPlayerObserver?.onReTry()
            }
        }
    }

    override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {

    }

    /**
     * fileId is printed as null when playInfo was never set.
     */
    private fun logVideo(code: Int, msg: String) {
        Log.e(TAG, "logVideo: code:[${code}]-------{${msg}}, fileId: ${if (::playInfo.isInitialized) playInfo.fileId else null}")
    }

    //----------------------------------播放器业务封装 start----------------------------//

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true claims every touch that reaches this view, so it is not passed on to
        // parent views.
        return true
    }

    /**
     * 当前时间格式化
     */
    fun formattedTime(second: Long): String? {
        // E.g. 3725 s gives 1 h, 2 min, 5 s and prints 01:02:05; 125 s prints 02:05 with no hour
        // field.
        val hours = second / 3600
        val minutes = second % 3600 / 60
        val remainingSeconds = second % 3600 % 60
        return if (hours == 0L) {
            "${asTwoDigit(minutes)}:${asTwoDigit(remainingSeconds)}"
        } else "${asTwoDigit(hours)}:${asTwoDigit(minutes)}:${asTwoDigit(remainingSeconds)}"
    }

    /**
     * 分和秒为2位显示
     */
    fun asTwoDigit(digit: Long): String? {
        // Pads only values below 10: 7 gives 07, 45 stays 45.
        return (if (digit < 10) "0" else "") + digit
    }

    /**
     * 自动关闭控制布局（content,bottom）
     */
    open fun hideAllWidget() {
        // The pause icon stays visible while not playing, so a paused video still shows a control;
        // this method does not hide the top binding.
        vbRoot.ivPause.visibleOrGone(!txVodPlayer.isPlaying)
        vbContent.root.gone()
        vbBottom.root.gone()
    }

    /**
     * 显示控制
     */
    open fun showAllWidget() {
        vbRoot.ivPause.visible()
        vbContent.root.visible()
        vbBottom.root.visible()
    }

    /**
     * 显示注册号
     */
    fun showRegistrationNumber() {
        // Searches the whole view tree, so it works on whichever binding holds that id and does
        // nothing if none does.
        findViewById<TextView>(R.id.tvWxRegistrationNumber)?.apply {
            visible()
        }
    }

    /**
     * 隐藏注册号
     */
    fun hideRegistrationNumber() {
        findViewById<TextView>(R.id.tvWxRegistrationNumber)?.apply {
            gone()
        }
    }

    /**
     * Side effects run before mCurrentPlayState is written, so a resume called from the INIT
     * branch still sees the previous state.
     */
    open fun updatePlayState(playState: PlayState) {
        when (playState) {
            PlayState.INIT -> {
                mFlags = mFlags or FLAGS_INIT
                if (mFlags and FLAGS_INIT_DO_RESUME == FLAGS_INIT_DO_RESUME) {
                    mFlags = mFlags and FLAGS_INIT_DO_RESUME.inv()
                    resume()
                }
                cancelDismissControlViewTimer()
                vbRoot.ivPause.setImageResource(R.mipmap.superplayer_ic_vod_play_normal)
            }
            PlayState.PLAYING -> {
                // The bar is hidden during init and first becomes visible on PLAYING.
                seekBarProgress.visible()
                startDismissControlViewTimer()
                vbRoot.ivPause.setImageResource(R.mipmap.superplayer_ic_vod_pause_normal)
            }
            PlayState.LOADING -> {
                startDismissControlViewTimer()
                vbRoot.ivPause.setImageResource(R.mipmap.superplayer_ic_vod_pause_normal)
            }
            PlayState.PAUSE -> {
                cancelDismissControlViewTimer()
                vbRoot.ivPause.setImageResource(R.mipmap.superplayer_ic_vod_play_normal)
            }
            PlayState.END -> {
                cancelDismissControlViewTimer()
                vbRoot.ivPause.setImageResource(R.mipmap.superplayer_ic_vod_play_normal)
            }
        }
        mCurrentPlayState = playState
    }

    /**
     * 同步进度条进度
     */
    fun updateVideoProgress(current: Long, duration: Long, playable: Long) {
        // Negative inputs are clamped to 0; with current 30, duration 120 and max 1000, pos is
        // 0.25 and progress becomes 250. With duration 0, pos stays 1.0 and the bar jumps to max.
        var current = current
        var duration = duration
        if (current < 0) {
            current = 0
        }
        mProgress = current
        if (duration < 0) {
            duration = 0
        }
        mDuration = duration
        var pos = 1.0f
        if (mDuration > 0) {
            pos = mProgress / mDuration.toFloat()
        }
        if (pos in 0.0..1.0) {
            val progress = Math.round(pos * seekBarProgress.max)
            seekBarProgress.progress = progress
        }
        // The buffered share also divides by mDuration: playable 60 of 120 gives 0.5, and playable
        // 0 clears it. A ratio outside 0..1, including the infinite one when mDuration is 0,
        // leaves secondaryProgress unchanged.
        var bufferedPos = 1.0f
        if (playable > 0) {
            bufferedPos = playable / mDuration.toFloat()
        }
        if (playable.toLong() == 0L) {
            bufferedPos = 0f
        }
        if (bufferedPos in 0.0..1.0) {
            val secondaryProgress = Math.round(bufferedPos * seekBarProgress.max)
            seekBarProgress.secondaryProgress = secondaryProgress
        }
    }

    /**
     * 取消自动隐藏控件
     */
    fun cancelDismissControlViewTimer() {
        // The flag is cleared before the callback is removed, so a task that is already running
        // does not post itself again.
        mPostDismiss = false
        removeCallbacks(dismissControlTask)
    }

    /**
     * 开启自动隐藏控件
     */
    fun startDismissControlViewTimer() {
        // Cancels first, so repeated calls leave only one pending task.
        cancelDismissControlViewTimer()
        mPostDismiss = true
        postDelayed(dismissControlTask, mDismissControlTime.toLong())
    }
//----------------------------------播放器业务封装 end----------------------------//
}
