/*
 * Plays one local video full screen in portrait with a custom seek bar, play/pause icon and time
 * labels, and offers to save a copy on long press. onCreate reads the path and mute flag from the
 * intent that launch builds, then preparePlayer creates an ExoPlayer, attaches a state listener
 * and starts playback. The listener drives a main-thread Handler: on READY while playing it fills
 * the labels once and starts a self-repeating progress message, and on READY while paused it
 * clears that queue. Taps, the play icon, the seek bar and lifecycle callbacks all act on the
 * shared player and DefaultControlDispatcher fields, which onDestroy releases.
 */
package com.galvonex.camera.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.melvenix.android.dailog.DialogBottom
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.utils.DisplayCutoutHelper
import com.galvonex.utils.MediaFileUtils
import com.galvonex.utils.RxUtils

import db.LoadingDialogManager
import db.ResourceUtils
import db.ToastUtils

import logging.Logger
import statusbar.StatusBarUtils
import camera.R
import mathutil.MathRounding.Companion.roundFloat
import permission.PermissionCallback
import storage.FileDirUtils

import java.util.Locale

/**
 * 视频播放
 */
class VideoPlayActivityV1 : SwipeBackActivity(), SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {
    private var exoPlayerView: SimpleExoPlayerView? = null
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Created together with exoPlayer in preparePlayer; pausePlayback and startPlayback skip the
     * dispatch while either is null, so before or without a prepared player only the icon changes.
     */
    private var videoPlayController: DefaultControlDispatcher? = null
    /**
     * Read from the intent before preparePlayer runs; when true, the new player's volume is set to
     * 0 right after creation.
     */
    private var closeSound: Boolean = false
    private var localPath: String? = null
    private var closeBtn: View? = null
    private var mSeekBar: SeekBar? = null
    private var ivPlay: ImageView? = null
    private var tvStartTime: TextView? = null
    private var tvEndTime: TextView? = null
    private var bottomBar: View? = null
    /**
     * Main-looper handler created in preparePlayer; it stays null if the path was null, which
     * turns every ?. call on it into a no-op.
     */
    private var mHandler: Handler? = null
    private var gestureDetector: GestureDetector? = null
    private var dialogBottom: DialogBottom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features can only be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )//隐藏状态栏
        // Keeps the display awake while this window is visible, so long videos are not cut off by
        // screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.act_video_play)
        StatusBarUtils.setTranslucentStatus(this)
        // Order matters: views must exist before preparePlayer attaches the player to
        // exoPlayerView, and readIntentExtras must fill localPath and closeSound before the player
        // is built.
        setPortraitOrientation()
        initViews()
        readIntentExtras()
        preparePlayer(localPath)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // The inset callback is deliberately empty; bottom spacing is handled by setupBottomInsets
        // instead.
        DisplayCutoutHelper(this)
            .fetchStableInset(object : DisplayCutoutHelper.DisplayCutoutListenerAdapter() {
                override fun onInsetReceived(bottomInset: Int) {
                    //不做处理
                }
            })
        //手势,长按保存,单击播放/停止
        gestureDetector =
            GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
                // Returning true lets the touch listener consume ACTION_DOWN; otherwise the view
                // receives no later events of the gesture and neither tap nor long press fires.
                override fun onDown(e: MotionEvent?): Boolean {
                    return true
                }

                // Playback is paused first so the video does not keep running behind the save
                // dialog.
                override fun onLongPress(e: MotionEvent?) {
                    super.onLongPress(e)
                    pausePlayback()
                    showSaveDialog()
                }

                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    // duration is 0 without a player and negative while the length is still
                    // unknown, so taps are ignored until the media is prepared; after that a tap
                    // takes the same click path as the play icon.
                    if (duration <= 0) {
                        return false
                    } else {
                        ivPlay!!.performClick()
                    }
                    return true
                }
            })
        exoPlayerView = findViewById(R.id.player_view)
        bottomBar = findViewById(R.id.bottom_bar)
        closeBtn = findViewById(R.id.fl_close)
        mSeekBar = findViewById<View>(R.id.sb_video_play) as SeekBar
        ivPlay = findViewById<View>(R.id.iv_play_video) as ImageView
        tvStartTime = findViewById<View>(R.id.tv_video_start_time) as TextView
        tvEndTime = findViewById<View>(R.id.tv_video_end_time) as TextView

        mSeekBar!!.setSplitTrack(false)
        mSeekBar!!.setOnSeekBarChangeListener(this)
        //加监听
        closeBtn!!.setOnClickListener(this)
        ivPlay!!.setOnClickListener(this)

        // The detector's result becomes the listener's result, so returning true on ACTION_DOWN is
        // what keeps the rest of the gesture coming.
        exoPlayerView!!.setOnTouchListener { v, event -> gestureDetector!!.onTouchEvent(event) }
        setupBottomInsets()
    }

    /**
     *  设置底部预留位置（小白条，虚拟按键，刘海，底部圆角区域
     */
    private fun setupBottomInsets() {
        // Each inset dispatch sets the bar's bottom margin to the system bottom inset, e.g. a 48
        // px navigation bar gives a 48 px margin; the insets are returned unconsumed so other
        // views still receive them. The cast requires the bar to sit inside a RelativeLayout.
        ViewCompat.setOnApplyWindowInsetsListener(
            bottomBar!!
        ) { v, insets ->
            (bottomBar!!.getLayoutParams() as RelativeLayout.LayoutParams).bottomMargin =
                insets.systemWindowInsetBottom
            insets
        }
    }

    /**
     * A buffering player with playWhenReady set still counts as playing, so togglePlayPause pauses
     * it rather than starting it again.
     */
    private fun isActivelyPlaying(): Boolean {
        return exoPlayer != null && exoPlayer!!.playWhenReady &&
                exoPlayer!!.playbackState != Player.STATE_IDLE &&
                exoPlayer!!.playbackState != Player.STATE_ENDED
    }

    private fun togglePlayPause() {
        if (isActivelyPlaying()) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    /**
     * The icon switches to the play drawable even when no player exists, signalling that the next
     * tap will start playback.
     */
    private fun pausePlayback() {
        ivPlay!!.setImageResource(R.drawable.bg_video_play)
        if (exoPlayer != null && videoPlayController != null) {
            videoPlayController!!.dispatchSetPlayWhenReady(exoPlayer, false)
        }
    }

    /**
     * Holds the background copy job so onDestroy can dispose it if the activity closes mid-copy.
     */
    private var saveDisposable: io.reactivex.disposables.Disposable? = null
    private fun showSaveDialog() {
        // Stops repeated long presses from stacking a second dialog.
        if (dialogBottom != null && dialogBottom!!.isShowing) {
            return
        }
        dialogBottom = DialogBottom(this)
        val items: MutableList<Int?> = ArrayList()
        items.add(R.string.ms_save_video)
        items.add(R.string.common_search_cancel_text)
        // Items are string resource ids; any choice dismisses the dialog, but only the save item
        // acts, so cancel simply closes it.
        dialogBottom!!.showItems(items) { item ->
            dialogBottom!!.dismiss()
            if (item == R.string.ms_save_video) {
                pausePlayback()
                //保存视频
                requestStoragePermission(object : PermissionCallback {
                    override fun onGranted(requestCode: Int, grantPermissions: List<String>) {
                        // The loading dialog is shown before the copy starts and is dismissed only
                        // in saveVideo's result callback; on denial nothing happens and playback
                        // stays paused.
                        LoadingDialogManager.getInstance()
                            .show(this@VideoPlayActivityV1, getString(R.string.ms_saving_video), false, false)
                        //复制到公共目录
                        saveVideo(localPath)
                    }

                    override fun onDenied(requestCode: Int, deniedPermissions: List<String>) {
                    }
                })
            }
        }
    }
    /**
     * 保存视频
     *
     * @param savePath 要保存的视频路径
     */
    fun saveVideo(savePath: String?) {
        // The copy runs through RxUtils.runAsync; its result callback dismisses the loading dialog
        // and hands the copied path to saveExifTimeAndScan.
        saveDisposable = RxUtils.runAsync<String?>({ emitter ->
            val resultPath: String? = MediaFileUtils.copyToPictures(savePath,
                FileDirUtils.getSaveDir())
            // RxJava 2 rejects null items in onNext, so a null copy result is emitted as an empty
            // string instead.
            emitter.onNext(if(null==resultPath){"" } else {resultPath})
            emitter.onComplete()
        }, { resulPath ->
            LoadingDialogManager.getInstance().dismiss(
                ResourceUtils.getString(R.string.gallery_view_2)
            )
            MediaFileUtils.saveExifTimeAndScan(resulPath)
        }, 250)
    }

    private fun startPlayback() {
        ivPlay!!.setImageResource(R.drawable.bg_video_stop)
        if (exoPlayer != null && videoPlayController != null) {
            videoPlayController!!.dispatchSetPlayWhenReady(exoPlayer, true)
        }
    }

    /**
     * Milliseconds; 0 when no player exists.
     */
    val currentPosition: Long
        get() = if (exoPlayer != null) {
            exoPlayer!!.currentPosition
        }
        else 0L

    /**
     * Milliseconds; 0 without a player, and the player may report a negative unset value before
     * the length is known.
     */
    val duration: Long
        get() = if (exoPlayer != null) {
            exoPlayer!!.getDuration()
        }
        else 0L

    /**
     * A missing path extra leaves localPath null, which makes preparePlayer log, show a failure
     * toast and build no player; closeSound defaults to false.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            localPath = intent!!.getStringExtra(EXTRA_LOCAL_PATH_OF_VIDEO)
            closeSound = intent!!.getBooleanExtra(INTENT_THE_CLOSE_SOUND, false)
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun setPortraitOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Progress is in whole seconds, because updateTimeAfterPrepared sets max in seconds. For
     * example, releasing at progress 42 while the player is at 41 700 ms (41 s) seeks to 42 000
     * ms; releasing on the current second seeks nothing.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (exoPlayer != null) {
            var current: Int = (currentPosition / 1000L).toInt()
            var position = seekBar!!.progress
            if (seekBar.progress != current) {
                exoPlayer!!.seekTo(position * 1000L)
                // The position is read again after the seek so the start label shows where the
                // player now is.
                current = (currentPosition / 1000L).toInt()
                updateSeekTime(current)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_play_video -> togglePlayPause()
            R.id.fl_close -> finish()
        }
    }

    /**
     * Runs on each READY-while-playing message. For example, a duration of 125 000 ms gives a seek
     * bar max of 125 and an end label built from 125 s; the play icon is made visible here.
     */
    private fun updateTimeAfterPrepared() {
        val fileDuration = duration
        val fileCurrentPosition = currentPosition
        Logger.info("YzjVideoPlay", "updateVideoTimeAfterPrepared:fileDuration=$fileDuration")


        val fileDurationSecond = fileDuration / 1000L
        val fileCurrentPositionSecond = fileCurrentPosition / 1000L

        tvStartTime!!.text = formatTime(fileCurrentPositionSecond)
        tvEndTime!!.text = formatTime(fileDurationSecond)
        mSeekBar!!.max = fileDurationSecond.toInt()
        ivPlay!!.visibility = View.VISIBLE
    }

    /**
     * Called every tick of the progress loop. A position at or past the duration pins the bar to
     * max, a zero or negative one pins it to 0, and otherwise seconds are truncated, e.g. 7 850 ms
     * gives 7.
     */
    private fun updatePlayProgress() {
        val current = currentPosition
        if (current >= duration) {
            mSeekBar!!.progress = mSeekBar!!.max
            updateSeekTime(mSeekBar!!.max)
        } else if (current <= 0) {
            mSeekBar!!.progress = 0
            updateSeekTime(0)
        } else {
            val time = (current / 1000L).toInt()
            mSeekBar!!.progress = time
            updateSeekTime(time)
        }
    }

    /**
     * Only the start label moves; the end label is set once in updateTimeAfterPrepared.
     */
    private fun updateSeekTime(time: Int) {
        tvStartTime!!.text = formatTime(time.toLong())
    }

    /**
     * A null path returns before any player or handler exists, so the later null checks make
     * playback controls and cleanup no-ops.
     */
    private fun preparePlayer(videoPath: String?) {
        if (videoPath == null) {
            Logger.info("YzjVideoPlay", "init player failed: by invalid source.")
            ToastUtils.show(R.string.ms_video_play_failed)
            return
        }
        try {
            // The track selector uses adaptive selection with this bandwidth meter; the
            // DefaultLoadControl goes in as the third argument of newSimpleInstance, and the
            // DefaultDataSourceFactory (user agent "video/avc") is what reads the media.
            val bandwidthMeter = DefaultBandwidthMeter()
            val dataSourceFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val httpDataSourceFactory = DefaultTrackSelector(dataSourceFactory)
            val extractorsFactory = DefaultLoadControl()
            val mediaSourceFactory = DefaultDataSourceFactory(this, "video/avc", bandwidthMeter)
            videoPlayController = DefaultControlDispatcher()
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, httpDataSourceFactory, extractorsFactory)
            val extractor = DefaultExtractorsFactory()
            // A plain file path parses to a Uri without a scheme, which DefaultDataSourceFactory's
            // source reads as a local file.
            val videoSource = ExtractorMediaSource(Uri.parse(videoPath), mediaSourceFactory, extractor, null, null)
            if (closeSound) {
                exoPlayer!!.volume = 0f
            }
            // Bound to the main looper so message handlers can touch views directly.
            mHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {
                        MSG_PLAYER_PREPARED -> updateTimeAfterPrepared()
                        MSG_UPDATE_PROGRESS -> {
                            updatePlayProgress()
                            // Each tick re-posts itself, giving a loop every
                            // PROGRESS_UPDATE_INTERVAL_MS until removeCallbacksAndMessages clears
                            // the queue.
                            mHandler?.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_UPDATE_INTERVAL_MS)
                        }
                    }
                }
            }
            exoPlayer!!.addListener(
                object: Player.DefaultEventListener() {
                    override fun onPlayerError(error: ExoPlaybackException) {
                        super.onPlayerError(error);
                        Logger.error(TAG, ":onPlayerError = " + error)
                    }

                    override fun onLoadingChanged(isLoading: Boolean) {
                        super.onLoadingChanged(isLoading)
                        Logger.info(TAG, ":onLoadingChanged = $isLoading")
                    }

                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        super.onPlayerStateChanged(playWhenReady, playbackState)
                        when (playbackState) {
                            // On the end of the media, the bar and icon are reset, the player is
                            // told not to play, and it seeks back to the current window's default
                            // position so the next tap replays from the start.
                            Player.STATE_ENDED -> {
                                //播放结束，恢复播放状态
                                mSeekBar?.progress = 0
                                ivPlay!!.setImageResource(R.drawable.bg_video_play)
                                if (videoPlayController != null && exoPlayer != null) {
                                    videoPlayController!!.dispatchSetPlayWhenReady(exoPlayer, false)
                                    videoPlayController!!.dispatchSeekTo(
                                        exoPlayer,
                                        exoPlayer!!.currentWindowIndex,
                                        -9223372036854775807L // 未设置的时间
                                    )
                                }
                                Logger.info(
                                    TAG,
                                    ":STATE_ENDED;  playWhenReady = $playWhenReady"
                                )
                            }
                            Player.STATE_IDLE -> {
                                Logger.info(TAG, ":STATE_IDLE;  playWhenReady = $playWhenReady")
                            }
                            Player.STATE_BUFFERING -> Logger.info(
                                TAG,
                                ":STATE_BUFFERING;  playWhenReady = $playWhenReady"
                            )
                            Player.STATE_READY -> {
                                Logger.info(
                                    TAG,
                                    ":STATE_READY;  playWhenReady = $playWhenReady"
                                )
                                // The progress loop runs only while playing: READY with
                                // playWhenReady posts the label update and a first tick after 50
                                // ms, while READY when paused drops all pending messages, which
                                // ends the loop.
                                if (playWhenReady) {
                                    mHandler?.sendEmptyMessage(MSG_PLAYER_PREPARED)
                                    mHandler?.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 50L)
                                } else {
                                    mHandler?.removeCallbacksAndMessages(null)
                                }
                                // The icon is recomputed from the player state rather than from
                                // playWhenReady alone, so it matches what isActivelyPlaying
                                // reports.
                                ivPlay!!.setImageResource(
                                    if (isActivelyPlaying()) R.drawable.bg_video_stop else R.drawable.bg_video_play
                                )
                            }
                            else -> {
                            }
                        }
                    }

                })
            exoPlayerView!!.setPlayer(exoPlayer)
            // playWhenReady is set before prepare so playback starts on its own as soon as the
            // source is ready.
            exoPlayer!!.playWhenReady = true
            exoPlayer!!.prepare(videoSource)

        } catch (e: Exception) {
            // Failures are only logged; the fields assigned before the exception stay set, and no
            // toast is shown.
            Logger.error("YzjVideoPlay", "prepare exception:" + e.message)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses whenever the activity leaves the foreground; nothing resumes playback when it
        // returns.
        pausePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending messages are removed before the player is released, so no progress tick reads a
        // released player.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null

        if (exoPlayer != null) {
            exoPlayer!!.stop()
            exoPlayer!!.release()
        }
        exoPlayer = null
        exoPlayerView?.setPlayer(null)
        exoPlayerView = null

        // Disposes an unfinished copy job so its callback does not run after the activity is gone.
        if (saveDisposable != null && !saveDisposable!!.isDisposed) {
            saveDisposable!!.dispose()
        }
        saveDisposable = null

        if (dialogBottom != null && dialogBottom!!.isShowing) {
            dialogBottom!!.dismiss()
        }
        dialogBottom = null
    }

    /**
     * time is in seconds. Minutes are the whole quotient by 60 and never wrap into hours, so 3725
     * s shows 62 minutes; seconds take the rounded value modulo 60, and both parts are zero-padded
     * to two digits in the default locale.
     */
    private fun formatTime(time: Long): String {
        val minutes = (time / 60).toInt()
        val seconds = (roundFloat(time.toFloat()) % 60).toInt()
        val minutesStr = String.format(Locale.getDefault(), "%02d", minutes)
        val secondsStr = String.format(Locale.getDefault(), "%02d", seconds)
        return "$minutesStr:$secondsStr"
    }

    companion object {
        private const val TAG = "YzjVideoPlay"
        private const val MSG_PLAYER_PREPARED = 4097//播放器准备好的消息
        private const val MSG_UPDATE_PROGRESS = 4098//更新进度条消息
        /**
         * Interval between progress ticks in milliseconds; it sets how smoothly the seek bar and
         * start label move.
         */
        private const val PROGRESS_UPDATE_INTERVAL_MS = 100L
        private const val EXTRA_LOCAL_PATH_OF_VIDEO = "intent_local_path_of_video"
        private const val INTENT_THE_CLOSE_SOUND = "intent_the_close_sound"
        /**
         * Builds the only intent that sets both extras this activity reads; a null localPath
         * starts the activity but ends in the failure toast.
         */
        @JvmStatic
        fun launch(
            context: Context, localPath: String?,
            closeSound: Boolean
        ) {
            val intent = Intent(context, VideoPlayActivityV1::class.java)
            intent.putExtra(EXTRA_LOCAL_PATH_OF_VIDEO, localPath)
            intent.putExtra(INTENT_THE_CLOSE_SOUND, closeSound)
            context.startActivity(intent)
        }
    }
}
