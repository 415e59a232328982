/*
 * Shows a local file inside the X5 core's TbsReaderView, with a bottom bar for opening it
 * elsewhere, collecting it and more actions. onCreate reads the extras that start writes, finds
 * the bottom bar and root layout, and then builds the reader. openFile checks that the file exists
 * and asks the reader to open it, with a type taken from the format extra or from the path's
 * extension. When the reader reports action 0x0c, the views under the reader are searched for a
 * child whose class name is in readerViewClassNames, and that child's touches go to a
 * GestureDetector whose scroll handler hides or shows the bottom bar. isDoc, set in openFile, is
 * used both by that handler and for the bar's starting visibility.
 */
package com.galvonex.filemanager.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.ui.SwipeBackActivity
import com.tencent.smtt.sdk.TbsReaderView
import com.galvonex.filemanager.event.FMEvent
import com.galvonex.filemanager.helper.LocalFilePreviewHelper
import com.galvonex.utils.FilePathUtils

import app.files.FileOpenHelper
import app.hybrid.WebCoreManager
import db.StringUtils

import java.io.File

import res.RDrawable
import res.RId
import res.RLayout
import res.RString

import org.greenrobot.eventbus.EventBus

import logging.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 本地文件预览
 */
class LocalFilePreviewUI : SwipeBackActivity(), View.OnClickListener {

    /**
     * Read from the EXTRA_FILE_INFO extra and may be null; it is passed as is to the regular-file
     * check and to the collect and more actions.
     */
    private var fileInfo: KdFileInfo? = null

    /**
     * Created in onCreate before the reader exists; both touch listeners dereference it with !!,
     * so it must be set before any reader touch arrives.
     */
    private var gestureDetector: GestureDetector? = null

    /**
     * Found in initBottomBar; openFile sets its visibility through !!, so the layout must contain
     * layoutFileBottomBar whenever a file gets opened.
     */
    private var bottomBar: View? = null

    // 内核渲染控件
    private var readerView: TbsReaderView? = null

    // 父容器
    private var rootLayout: RelativeLayout? = null

    /**
     * Filled by parseIntent; onCreate finishes the activity when filePath is null or empty, so
     * later code treats it as set.
     */
    private var filePath: String? = null
    private var fileName: String? = null
    private var fileFormat: String? = null
    private var disableDownload: Boolean? = false
    /**
     * True only when the resolved file type equals "doc" exactly; the bottom bar then stays
     * visible and scroll gestures no longer toggle it.
     */
    private var isDoc: Boolean? = false

    private var gestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // For doc files the bar keeps the state openFile gave it, and the event goes only
                // to the default handler.
                if (isDoc == true) {
                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
                // 设置手势操作手动隐藏显示bar
                if (distanceY >= 50) {
                    // distanceY is the change since the previous scroll callback, so one step must
                    // reach 50 px; a move from y=400 to y=340 gives 60 and hides the bar, while
                    // 340 to 380 gives -40 and changes nothing.
                    LocalFilePreviewHelper.hideBottomBar(bottomBar)
                }
                if (distanceY <= -50) {
                    // A downward step of 50 px or more brings the bar back, so for non-doc files
                    // this is the only way to reveal it.
                    LocalFilePreviewHelper.showBottomBar(bottomBar)
                }
                // The default handler returns false, so the scroll is not reported as handled.
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        }

    /**
     * Sets the title first, so it shows even when the reader can't be built; without the X5 core
     * only a toast appears and readerView stays null.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initReader(filePath: String, fileName: String?, fileFormat: String?) {
        titleBar.setTopTitle(fileName)
        // the reader is the X5 core's and cannot be made without it
        if (!WebCoreManager.getInstance().shouldUseX5Core()) {
            Toast.makeText(this, RString.fm_open_file_error, Toast.LENGTH_LONG).show()
            return
        }

        // The reader reports its events through this lambda, which forwards each one to
        // onReaderCallback.
        readerView = TbsReaderView(this) { actionType, args, result ->
            onReaderCallback(actionType, args, result)
        }

        // The reader fills rootLayout in both directions, and it is added before openFile checks
        // that the file exists.
        if (!TextUtils.isEmpty(filePath)) {
            rootLayout!!.addView(
                readerView,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
            openFile(filePath, fileFormat)
        }
    }

    /**
     * Every reader callback is logged at error level; only action type 0x0c leads to the touch
     * hook, and attachTouchListener's result is not used.
     */
    private inline fun onReaderCallback(actionType: Int?, args: Any?, result: Any?) {
        Logger.e("LocalFilePreviewTest", "callBack=$actionType,any=$args,any2=$result")
        if (actionType == 0x0c){
            attachTouchListener(readerView!!)
        }
    }

    // 初始化底部bar
    private fun initBottomBar() {
        // rootLayout is assigned here rather than in initReader, so this method must run before
        // the reader is added.
        rootLayout = findViewById(RId.rl_root)
        bottomBar = findViewById(RId.layoutFileBottomBar)
        if (bottomBar != null) {
            // All four children are read with !!, so a bar layout without any one of them throws
            // here.
            val open = bottomBar!!.findViewById<View>(RId.open_file_else)!!
            val collect = bottomBar!!.findViewById<View>(RId.collect_file)!!
            val collectLine = bottomBar!!.findViewById<View>(RId.collect_line)!!
            val more: View = bottomBar!!.findViewById(RId.file_more)!!
            open.setOnClickListener(this)
            // The collect button and its separator line show only for what
            // FileOpenHelper.isRegularFile accepts, and only then does the button get a click
            // listener.
            if (FileOpenHelper.isRegularFile(fileInfo)) {
                collect.visibility = View.VISIBLE
                collectLine.visibility = View.VISIBLE
                collect.setOnClickListener(this)
            } else {
                collect.visibility = View.GONE
                collectLine.visibility = View.GONE
            }
            more.setOnClickListener(this)
        }
    }

    private fun openFile(
        filePath: String,
        fileFormat: String?
    ) {
        // A missing file only shows a toast; the reader view is already in the layout and stays
        // empty.
        if (!File(filePath).exists()) {
            Toast.makeText(this, RString.fm_file_not_exist, Toast.LENGTH_LONG).show()
            return
        }
        // The reader reads the file path and a temporary directory from these two keys.
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", FilePathUtils.getEmployeePath())
        // The format extra wins; only when it is null or empty is the type taken from the path's
        // extension.
        var fileType: String? = fileFormat
        if (StringUtils.isEmpty(fileFormat)) {
            fileType = getFileExtension(filePath)
        }
        isDoc = TextUtils.equals(fileType,"doc")
        // Non-doc files start with the bar hidden and need a downward swipe to reveal it.
        bottomBar!!.visibility = if (isDoc!!) View.VISIBLE else View.GONE
        // If preOpen rejects the type, nothing is opened and no message appears.
        if (readerView!!.preOpen(fileType, false)) {
            readerView!!.openFile(bundle)
        }
    }

    /**
     * Returns true only for a non-empty path; the other extras may be missing, and a missing
     * EXTRA_FILE_INFO gives null through the nullable cast.
     */
    private fun parseIntent(): Boolean {
        if (intent != null) {
            filePath = intent.getStringExtra("EXTRA_FILE_PATH")
            fileFormat = intent.getStringExtra("EXTRA_FILE_FORMAT")
            fileName = intent.getStringExtra("EXTRA_FILE_NAME")
            fileInfo = intent.getSerializableExtra("EXTRA_FILE_INFO") as KdFileInfo?
            disableDownload = intent.getBooleanExtra("EXTRA_DISABLE_DOWNLOAD", false)
        }
        return !StringUtils.isEmpty(filePath)
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        // The pop-up button is hidden but still gets its icon, so a later status change would show
        // the more icon.
        titleBar.setPopUpBtnStatus(View.GONE)
        titleBar.setPopUpBtnIcon(RDrawable.selector_nav_btn_more)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        val id = v?.id
        if (id == RId.open_file_else) {
            FileOpenHelper.openFileByPath(this, filePath)
        } else if (id == RId.collect_file) {
            LocalFilePreviewHelper.collectFile(this, fileInfo)
        } else if (id == RId.file_more) {
            LocalFilePreviewHelper.showMore(this, fileInfo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RLayout.act_local_file_preview)
        initTitleBar(this)
        // EventBus registration needs at least one @Subscribe method in this class, which
        // onFileManageFlagEvent supplies; registering before parseIntent is balanced because
        // finishing early still reaches onDestroy, which unregisters.
        EventBus.getDefault().register(this)
        initGestureDetector()
        if (!parseIntent()) {
            finish()
            return
        }
        // Order matters: initBottomBar sets rootLayout and bottomBar, and initReader dereferences
        // both with !! once it opens the file.
        initBottomBar()
        initReader(filePath!!, fileName, fileFormat)
    }

    override fun onDestroy() {
        // readerView is null when the X5 core was unavailable, hence the safe call.
        readerView?.onStop()
        LocalFilePreviewHelper.release(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 通过读取readerView中的子view来为指定的子view添加touch监听
     */
    @SuppressLint("ClickableViewAccessibility")
    fun attachTouchListener(readerView: TbsReaderView): Boolean {
        // The reader's first child must be a ViewGroup or this cast throws. The search runs two
        // levels deep, children and then grandchildren, and hooks only the first view whose exact
        // class name is listed, returning true; subclasses don't match, and false means nothing
        // was hooked.
        val readerViewChildView = readerView.getChildAt(0) as ViewGroup
        val childCount = readerViewChildView.childCount

        for (i in 0 until childCount) {
            val childView = readerViewChildView.getChildAt(i)
            if (readerViewClassNames.contains(childView.javaClass.name)) {
                // The listener returns the detector's result, and whenever that is true the
                // child's own touch handling skips the event.
                childView.setOnTouchListener { v, event -> onReaderTouch(this, v, event) }
                return true
            } else if (childView is ViewGroup) {
                val nestedViewGroup = childView as ViewGroup
                val nestedChildCount = nestedViewGroup.childCount
                for (j in 0 until nestedChildCount) {
                    val nestedChildView = nestedViewGroup.getChildAt(j)
                    if (readerViewClassNames.contains(nestedChildView.javaClass.name)) {
                        nestedChildView.setOnTouchListener { v, event -> onNestedReaderTouch(this, v, event) }
                        return true
                    }
                }
            }
        }

        return false
    }

    private fun onReaderTouch(ui: LocalFilePreviewUI, v: View, event: MotionEvent): Boolean {
        // Both touch paths feed the same detector, so the same scroll rules apply at whichever
        // level the match was found.
        return ui.gestureDetector!!.onTouchEvent(event)
    }

    private fun onNestedReaderTouch(
        ui: LocalFilePreviewUI,
        v: View,
        event: MotionEvent
    ): Boolean {
        return ui.gestureDetector!!.onTouchEvent(event)
    }

    private fun initGestureDetector() {
        // Uses the gestureListener property, which is already built when the activity object is
        // constructed.
        gestureDetector = GestureDetector(this, gestureListener)
    }

    private fun getFileExtension(localFilePath: String): String {
        return FileOpenHelper.getFileExtension(localFilePath)
    }

    /**
     * 文件管理接收方事件
     *
     * @param event 文件管理接收方事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileManageFlagEvent(event: FMEvent) {
        event.actionType
    }

    companion object {
        /**
         * Fully qualified class names, compared by equality with the runtime class of the reader's
         * child views in attachTouchListener.
         */
        private val readerViewClassNames: List<String> = listOf(
            "com.hfdocument.r.a.s",
            "com.Reader.ak",
            "com.Reader.an",
            "com.DOCXReader.as",
            "com.hfdocument.t.a",
            "com.PPTReader.m",
            "com.tencent.mttreader.ReaderLinearView",
            "org.geometerplus.zlibrary.ui.android.view.y"
        )

        /**
         * Writes the same extra keys that parseIntent reads, so the two must change together; a
         * null or empty filePath makes the started activity finish at once.
         */
        @JvmStatic
        fun start(
            context: Context,
            filePath: String?,
            fileName: String?,
            fileFormat: String?,
            fileInfo: KdFileInfo?,
            disableDownload: Boolean
        ) {
            val intent = Intent(context, LocalFilePreviewUI::class.java)
            intent.putExtra("EXTRA_FILE_PATH", filePath)
            intent.putExtra("EXTRA_FILE_FORMAT", fileFormat)
            intent.putExtra("EXTRA_FILE_NAME", fileName)
            intent.putExtra("EXTRA_FILE_INFO", fileInfo)
            intent.putExtra("EXTRA_DISABLE_DOWNLOAD", disableDownload)
            context.startActivity(intent)
        }
    }
}
