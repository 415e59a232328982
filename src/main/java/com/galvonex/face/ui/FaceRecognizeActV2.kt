/*
 * Runs a camera face check: it shows a live preview, detects a face, uploads one frame for
 * comparison, and then either returns the result or goes back to detecting. onCreate reads the
 * config, sets up the views and builds the presenter. onResume asks for the camera permission and
 * then loads OpenCV, whose callback starts the camera and detection. Frames go through
 * onCameraFrame to the presenter. onFaceDetected saves the cached bitmap to a file through RxUtils
 * and hands the path to FaceCompareApi; the answer is shown and acted on one second later. The
 * verifying flag lets only one verification run at a time, and an optional timer from the config
 * can end the check.
 */
package com.galvonex.face.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.face.business.LiveCheckStatus
import com.galvonex.face.business.LiveCheckStatus.LIVE_CHECKING
import com.galvonex.face.business.LiveCheckStatus.LIVE_FAIL
import com.galvonex.face.business.LiveCheckStatus.LIVE_SUCCESS
import com.galvonex.face.business.LiveCheckStatus.VERIFY_FAIL
import com.galvonex.face.business.LiveCheckStatus.VERIFY_SUCCESS
import com.galvonex.face.data.FaceCompareData
import com.galvonex.face.data.wrapper.FaceCompareWrapper
import com.galvonex.face.manager.FaceRecognizeConfig
import com.galvonex.face.widget.view.LiveCameraView
import com.galvonex.utils.DisplayCutoutHelper
import com.galvonex.utils.RxUtils
import files.FilePathUtils
import ij.MainHandler
import faceapi.FaceCompareApi
import facemodule.R
import facetimeout.VerifyTimeoutHelper
import files.FileOpener
import java.util.concurrent.atomic.AtomicBoolean
import livecheck.FaceApiStatus
import livecheck.FaceCompareCallback
import livecheck.LiveCheckListener
import livecheck.LiveCheckPresenter
import loader.LibraryLoader
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.core.Mat
import permission.PermissionCallback
import permission.PermissionUtils
import db.ResourceUtils
import statusbar.StatusBarUtils

class FaceRecognizeActV2 : MelveNixFragmentActivity(), LiveCameraView.CameraFrameListener,
        PermissionCallback, LiveCheckListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private lateinit var cancelButton: View
    private lateinit var friendTip: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var statusText: TextView
    private lateinit var progressBar: ProgressBar
    //人脸识别动图
    private lateinit var progressAnimation: LottieAnimationView
    //是否正在进行人脸校验
    private val verifying: AtomicBoolean = AtomicBoolean(false)

    private var cameraView: LiveCameraView? = null
    private var presenter: LiveCheckPresenter? = null

    /**
     * Kept so releaseVerifyTask can dispose the save step in onDestroy.
     */
    private var verifyDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Path returned by FileOpener.saveBitmap; null until a frame is saved. It is deleted after a
     * failed result and in onDestroy.
     */
    private var encodedImage: String? = null

    private var config: FaceRecognizeConfig? = null

    /**
     * Kept so onDestroy can remove the pending timeout from MainHandler.
     */
    private var timeoutTask: Runnable? = null

    /**
     * Called directly by initOpenCv when the library is already loaded, otherwise by the loader.
     * On success it turns the camera on, starts detection and resets the text to the checking
     * state; any other status goes to the base class.
     */
    private val openCvCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    // Relies on initViews having run in onCreate, which comes before any onResume.
                    cameraView!!.apply {
                        setCameraIndex(98)
                        enableView()
                    }
                    presenter?.startDetect()
                    setLiveStatus(LIVE_CHECKING)
                }
                else -> super.onManagerConnected(status)
            }
        }
    }

    fun handlesPermissionResult() = true

    override fun onPermissionsGranted(requestCode: Int, permissions: MutableList<String>?) {
        // Matches the request code passed to requestPermission in onResume.
        if (requestCode == 4097) {
            initOpenCv()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: MutableList<String>?) {

    }

    private fun initViews() {
        val mDisplayCutoutHelper = DisplayCutoutHelper(this)
        mDisplayCutoutHelper.enableCutoutMode()
        cameraView = findViewById(R.id.livePreview)
        cancelButton = findViewById(R.id.btnCancel)
        statusText = findViewById(R.id.tvRecognizeStatus)
        friendTip = findViewById(R.id.tvFriendTip)
        progressAnimation = findViewById(R.id.lottieProgressView)
        statusIcon = findViewById(R.id.ivVerify)
        progressBar = findViewById(R.id.pbLoading)
        // Registering the frame listener is what routes every preview frame to onCameraFrame.
        cameraView!!.apply {
            visibility = View.VISIBLE
            setCameraIndex(98)
            setCameraFrameListener(this@FaceRecognizeActV2)
            setMaxFrameSize(640, 640)
        }
        setLottieVisible(false)
        cancelButton.setOnClickListener(this)
    }

    /**
     * 根据错误码，获取错误提示内容
     */
    private fun getDetectFailText(errCode: Int): String = when (errCode) {
        4097 -> ResourceUtils.getString(R.string.face_recognize_face_detect_failed_3)
        4098 -> ResourceUtils.getString(R.string.face_recognize_face_detect_failed_2)
        // Unknown codes get the same text as NO_FACE.
        LiveCheckPresenter.NO_FACE -> ResourceUtils.getString(R.string.face_recognize_face_detect_failed_1)
        else -> ResourceUtils.getString(R.string.face_recognize_face_detect_failed_1)
    }

    /**
     * 发起人脸校验的入参
     */
    private fun readConfigExtra() {
        intent?.let {
            // If the extra is missing, config stays null: no timeout is posted, isNewCloudATT
            // counts as false and inParams is passed as null.
            config = ResourceUtils.cast(intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG"))
        }
    }

    /**
     * Runs on every onResume that has the camera permission, so returning from onPause turns the
     * camera and detection back on.
     */
    private fun initOpenCv() {
        if (LibraryLoader.isLoaded())
            openCvCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        else
            LibraryLoader.loadAsync("3.0.0", this, openCvCallback)
    }

    /**
     * 开始活体检测
     */
    fun startLiveCheck() {
        //初始化活体检测器
        presenter = LiveCheckPresenter(this, cameraView, this)
        // The presenter is built in onCreate, before the OpenCV callback calls startDetect on it.
        config?.apply {
            //如果超时时间大于0，代表需要超时逻辑，反之每超时逻辑
            if (verifyTimeout > 0)
                // postDelayed takes milliseconds, so a verifyTimeout of 30000 fires 30 s after
                // onCreate. Pausing or a failed verification does not restart the timer. When it
                // fires, the camera and detection stop, and the screen closes only if
                // VerifyTimeoutHelper reports status 100; for any other status it stays open with
                // the camera off.
                MainHandler.get().postDelayed(Runnable {
                    //停止录像
                    cameraView?.disableView()
                    presenter?.stopDetect()
                    VerifyTimeoutHelper.handleTimeout(this@FaceRecognizeActV2) { status ->
                        if (status == 100) {
                            finish()
                        }
                    }
                }.also { timeoutTask = it }, verifyTimeout)
        }
    }

    /**
     * Disposing only if not yet disposed lets this run even when no save was started or the save
     * already finished.
     */
    fun releaseVerifyTask() {
        verifyDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * 设置动画是否可见
     */
    private fun setLottieVisible(visible: Boolean) {
        if (visible) {
            progressAnimation.visibility = View.VISIBLE
            progressAnimation.playAnimation()
        } else {
            progressAnimation.visibility = View.GONE
            progressAnimation.cancelAnimation()
        }
    }

    /**
     * 更新视图
     */
    private fun updateViewState(status: LiveCheckStatus, errorCode: Int) {
        // Only LIVE_FAIL uses errorCode. LIVE_SUCCESS starts the animation, while the verify
        // states leave it alone because handleVerifyResult hides it first. Any other status only
        // hides the animation.
        when (status) {
            LIVE_CHECKING -> {
                progressBar.visibility = View.VISIBLE
                statusIcon.visibility = View.GONE
                statusText.setText(R.string.face_recognize_face_loading)
                statusText.setTextColor(ResourcesCompat.getColor(resources, R.color.fc1, null))
                friendTip.visibility = View.VISIBLE
            }
            LIVE_FAIL -> {
                progressBar.visibility = View.VISIBLE
                statusIcon.visibility = View.GONE
                statusText.text = getDetectFailText(errorCode)
                statusText.setTextColor(ResourcesCompat.getColor(resources, R.color.fc1, null))
                friendTip.visibility = View.VISIBLE
            }
            LIVE_SUCCESS -> {
                progressBar.visibility = View.VISIBLE
                statusIcon.visibility = View.GONE
                setLottieVisible(true)
                statusText.setText(R.string.face_recognize_face_verifying)
                statusText.setTextColor(ResourcesCompat.getColor(resources, R.color.fc1, null))
                friendTip.visibility = View.GONE
            }
            VERIFY_SUCCESS -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.common_select_check)
                statusText.setText(R.string.face_recognize_ok)
                statusText.setTextColor(ResourcesCompat.getColor(resources, R.color.theme_fc18, null))
                friendTip.visibility = View.GONE
            }
            VERIFY_FAIL -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_tip_error)
                statusText.setText(R.string.face_recognize_face_verify_failed)
                statusText.setTextColor(ResourcesCompat.getColor(resources, R.color.fc4, null))
                friendTip.visibility = View.GONE
            }
            else -> setLottieVisible(false)
        }
    }

    override fun finish() {
        // The slide-out transition is set here, so cancel, success and timeout all leave the
        // screen the same way.
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btnCancel) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.act_face_recognize_v2)

        StatusBarUtils.setTranslucentStatus(this)
        // The config is read before startLiveCheck because the timeout depends on it, and the
        // views come first because the presenter takes cameraView.
        readConfigExtra()
        initViews()
        startLiveCheck()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraView?.disableView()
        presenter?.release()
        // Removing the timeout keeps it from firing after the activity is gone.
        timeoutTask?.let { MainHandler.get().removeCallbacks(it) }
        releaseVerifyTask()
        //释放刚才上报的图片，减少手机占有的内存空间
        FilePathUtils.deleteFile(encodedImage)
    }

    override fun onPause() {
        super.onPause()
        //停止录像
        cameraView?.disableView()
        presenter?.stopDetect()
    }

    override fun onResume() {
        super.onResume()
        // Without the permission, OpenCV loads only after onPermissionsGranted reports success.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA))
            requestPermission(4097, this, Manifest.permission.CAMERA)
        else {
            initOpenCv()
        }
    }

    /**
     * 获取到本地没有人脸
     * errorCode: 错误码
     */

    override fun onFaceDetectFailed(errorCode: Int) {
        // Only the views change here; after 500 ms the checking text comes back, and the presenter
        // is not restarted.
        updateViewState(LIVE_FAIL, errorCode)
        //500ms后再恢复活体检测
        MainHandler.get().postDelayed({
            setLiveStatus(LIVE_CHECKING)
        }, 500)
    }


    /**
     * With no presenter, the frame passes through unchanged.
     */
    override fun onCameraFrame(mat: Mat?): Mat? = presenter.let { if (it == null) mat else it.processFrame(mat) }

    /**
     * 静默监测到人脸
     */
    override fun onFaceDetected() {
        if (!verifying.get()) {
            verifying.set(true)
            val bitmap = cameraView!!.cacheBitmap
            // With no usable bitmap, the flag is lowered and the preview keeps running with the
            // status unchanged.
            if (bitmap != null && !bitmap.isRecycled) {
                encodeFrame(bitmap)
            } else {
                verifying.set(false)
                return
            }
            // The preview freezes and the verifying animation shows while the save and upload go
            // on.
            cameraView!!.pausePreview()
            setLiveStatus(LIVE_SUCCESS)
        }
    }

    private fun encodeFrame(bitmap: Bitmap) {
        // On success the saved path goes to verifyWithServer, and a null path becomes "". On error
        // everything is reset as after a failed verification: the flag drops, the animation hides,
        // and detection and the preview resume.
        verifyDisposable = RxUtils.subscribeWithError({ emitter ->
            encodedImage = FileOpener.saveBitmap(bitmap)
            emitter.onNext(encodedImage ?: "")
            emitter.onComplete()
        }, { result ->
            verifyWithServer(result)
        }, {
            verifying.set(false)
            setLottieVisible(false)
            presenter?.startDetect()
            cameraView?.resumePreview()
            setLiveStatus(LIVE_CHECKING)
        })
    }

    private fun postVerifyResult(obtainsToken: FaceCompareWrapper) {
        // The 1000 ms delay keeps the success or failure state on screen before acting on it. A
        // pass needs both compareSuccess and isAuthPassed; the wrapper is then posted on EventBus
        // and returned with RESULT_OK. Otherwise detection and the preview resume and the saved
        // image is deleted.
        MainHandler.get().postDelayed({
            if (obtainsToken.compareSuccess && obtainsToken.isAuthPassed()) {
                //post EventBus
                org.greenrobot.eventbus.EventBus.getDefault().post(obtainsToken)
                //设置result
                val intent = Intent()
                intent.putExtra("EXTRA_FACE_RECOGNIZE_RESULT", obtainsToken)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                //恢复人脸识别
                presenter?.startDetect()
                cameraView!!.resumePreview()
                setLiveStatus(LIVE_CHECKING)
                FilePathUtils.deleteFile(encodedImage)
            }
        }, 1000)
    }

    private fun handleVerifyResult(obtainsToken: FaceCompareWrapper) {
        //视图操作
        setLottieVisible(false)
        // Uses the same test as postVerifyResult, so the status shown matches what happens next.
        setLiveStatus(
                if (obtainsToken.compareSuccess && obtainsToken.isAuthPassed())
                    VERIFY_SUCCESS
                else
                    VERIFY_FAIL
        )
        postVerifyResult(obtainsToken)
    }

    override fun onGlobalLayout() {
        cameraView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming Back means only the cancel button, a passed check or the timeout can close the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 更新识别状态
     */
    private fun setLiveStatus(status: LiveCheckStatus) {
        updateViewState(status, 0)
    }

    private fun verifyWithServer(path: String) {
        val isNewCloudATT = config?.isNewCloudATT ?: false
        FaceCompareApi.compare(
                isNewCloudATT,
                path,
                object : FaceCompareCallback {
                    override fun onResult(
                            obtainsTokenSuccess: Boolean,
                            msg: String?,
                            faceToken: String?,
                            data: FaceCompareData?,
                            apiStatus: FaceApiStatus
                    ) {
                        // The flag drops as soon as the answer arrives, before the one-second
                        // display delay.
                        verifying.set(false)
                        // This is the same path held in encodedImage, which is deleted again
                        // later.
                        FilePathUtils.deleteFile(path)
                        // apiStatus.code and the config's inParams (null when there is no config)
                        // travel with the result to the caller.
                        val obtainsToken = FaceCompareWrapper.wrap(obtainsTokenSuccess, apiStatus.code, null, faceToken, data, config?.inParams)
                        handleVerifyResult(obtainsToken)
                    }
                })
    }
}
