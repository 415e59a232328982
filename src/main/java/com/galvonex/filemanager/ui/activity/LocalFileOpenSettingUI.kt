/*
 * Shows, for nine file categories, which apps are stored as default openers for local files, and
 * lets the user clear those defaults. onCreate binds one OpenFileDescView row per category and
 * starts an Rx load. loadSettingSummaries reads the stored FileOpenDefAtt, sorts each entry into a
 * category and emits one summary string per category, and showSettingSummaries writes those
 * strings into the rows. The clear button opens a confirm dialog. Confirming deletes the stored
 * object, posts an FMEvent and closes the screen. The disposable links the load started in
 * onCreate to its cancellation in onDestroy.
 */
package com.galvonex.filemanager.ui.activity

import android.os.Bundle
import android.view.View
import app.files.FileOpenHelper
import files.StringHelper
import app.team.settings.PrefsManager
import logging.Logger
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.filemanager.api.core.OpenLocalFileType
import com.galvonex.filemanager.bean.FileOpenDefAtt
import com.galvonex.filemanager.event.FMEvent
import com.galvonex.filemanager.ui.dialog.FileCommTipDialog
import com.galvonex.filemanager.ui.widget.OpenFileDescView
import com.galvonex.utils.RxUtils
import db.ResourceUtils
import ij.MainHandler
import res.RId
import res.RLayout
import res.RString
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * 本地文件默认打开方式设置
 */
class LocalFileOpenSettingUI : SwipeBackActivity(), View.OnClickListener {

    /**
     * One row per OpenLocalFileType; these stay null until bindViews runs, and each later use goes
     * through ?. so a row missing from the layout is skipped.
     */
    private var pdfView: OpenFileDescView? = null

    private var excelView: OpenFileDescView? = null

    private var pptView: OpenFileDescView? = null

    private var zipView: OpenFileDescView? = null

    private var videoView: OpenFileDescView? = null

    private var audioView: OpenFileDescView? = null

    private var wordView: OpenFileDescView? = null

    private var txtView: OpenFileDescView? = null

    private var otherView: OpenFileDescView? = null

    private var clearButton: View? = null

    /**
     * Holds the load subscription from loadSettings so that onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RLayout.act_local_file_open_manage)
        initTitleBar(this)
        bindViews()
        // bindViews must run before loadSettings, because showSettingSummaries writes into the row
        // fields that bindViews fills.
        loadSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps showSettingSummaries from being called on this activity after it is
        // destroyed.
        disposable?.takeUnless { it.isDisposed }?.dispose()
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(ResourceUtils.getString(RString.fm_open_local_file_default))
    }

    private fun bindViews() {
        pdfView = findViewById(RId.layoutPdf)
        excelView = findViewById(RId.layoutExcel)
        pptView = findViewById(RId.layoutPpt)
        zipView = findViewById(RId.layoutZip)
        videoView = findViewById(RId.layoutVideo)
        audioView = findViewById(RId.layoutAudio)
        wordView = findViewById(RId.layoutWord)
        txtView = findViewById(RId.layoutTxt)
        otherView = findViewById(RId.layoutOther)
        clearButton = findViewById(RId.btnClear)
        // The !! throws if the layout has no btnClear view.
        clearButton!!.setOnClickListener(this)
    }

    private fun loadSettings() {
        // loadSettingSummaries is the producer, showSettingSummaries gets the emitted map, and
        // logLoadError gets any error thrown while the stored settings are read or sorted.
        disposable = RxUtils.subscribeWithError(
            { emitter -> loadSettingSummaries(this, emitter) },
            { settings -> showSettingSummaries(this, settings) },
            { throwable -> logLoadError(throwable) })
    }

    /**
     * Builds a map from each OpenLocalFileType value to a list of distinct app names joined with
     * "、". If nothing is stored, or settingMap is null, every category still gets an entry, built
     * from an empty builder.
     */
    private fun loadSettingSummaries(activity: LocalFileOpenSettingUI, emitter: ObservableEmitter<HashMap<String, String>>) {
        val pdfAppSettingStr = StringBuilder()
        val excelAppSettingStr = StringBuilder()
        val pptAppSettingStr = StringBuilder()
        val zipAppSettingStr = StringBuilder()
        val videoAppSettingStr = StringBuilder()
        val audioAppSettingStr = StringBuilder()
        val wordAppSettingStr = StringBuilder()
        val txtAppSettingStr = StringBuilder()
        val otherAppSettingStr = StringBuilder()
        val rlt = hashMapOf<String, String>()
        // Tracks names already added per category; all nine keys are seeded up front so the !!
        // lookup in appendAppName holds for every type used here.
        val filterAppName = hashMapOf<String, MutableList<String>>().apply {
            put(OpenLocalFileType.PDF.value, mutableListOf())
            put(OpenLocalFileType.EXCEL.value, mutableListOf())
            put(OpenLocalFileType.PPT.value, mutableListOf())
            put(OpenLocalFileType.ZIP.value, mutableListOf())
            put(OpenLocalFileType.VIDEO.value, mutableListOf())
            put(OpenLocalFileType.AUDIO.value, mutableListOf())
            put(OpenLocalFileType.WORD.value, mutableListOf())
            put(OpenLocalFileType.TXT.value, mutableListOf())
            put(OpenLocalFileType.OTHER.value, mutableListOf())
        }
        PrefsManager.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt::class.java)?.let { att ->
            att.settingMap?.entries?.forEach {
                // The first matching test wins, so the order of these branches decides the
                // category of a key that several tests accept. Any key that no test accepts falls
                // through to OTHER.
                when {
                    FileOpenHelper.isPdfFile(it.key) -> activity.appendAppName(pdfAppSettingStr, filterAppName, OpenLocalFileType.PDF, it.value.appName)
                    FileOpenHelper.isPptFile(it.key) -> activity.appendAppName(pptAppSettingStr, filterAppName, OpenLocalFileType.PPT, it.value.appName)
                    FileOpenHelper.isExcelFile(it.key) -> activity.appendAppName(excelAppSettingStr, filterAppName, OpenLocalFileType.EXCEL, it.value.appName)
                    FileOpenHelper.isZipFile(it.key) -> activity.appendAppName(zipAppSettingStr, filterAppName, OpenLocalFileType.ZIP, it.value.appName)
                    FileOpenHelper.isVideoFile(it.key) -> activity.appendAppName(videoAppSettingStr, filterAppName, OpenLocalFileType.VIDEO, it.value.appName)
                    FileOpenHelper.isAudioFile(it.key) -> activity.appendAppName(audioAppSettingStr, filterAppName, OpenLocalFileType.AUDIO, it.value.appName)
                    FileOpenHelper.isTextFile(it.key) -> activity.appendAppName(txtAppSettingStr, filterAppName, OpenLocalFileType.TXT, it.value.appName)
                    FileOpenHelper.isWordFile(it.key) -> activity.appendAppName(wordAppSettingStr, filterAppName, OpenLocalFileType.WORD, it.value.appName)
                    else -> activity.appendAppName(otherAppSettingStr, filterAppName, OpenLocalFileType.OTHER, it.value.appName)
                }
            }
        }
        // Strips the "、" left after the last name. For example, two keys mapped to AppX and one to
        // AppY build "AppX、AppY、", which becomes "AppX、AppY".
        val pdfAppSetting = StringHelper.removeTrailing(pdfAppSettingStr, "、")
        val excelAppSetting = StringHelper.removeTrailing(excelAppSettingStr, "、")
        val pptAppSetting = StringHelper.removeTrailing(pptAppSettingStr, "、")
        val zipAppSetting = StringHelper.removeTrailing(zipAppSettingStr, "、")
        val videoAppSetting = StringHelper.removeTrailing(videoAppSettingStr, "、")
        val audioAppSetting = StringHelper.removeTrailing(audioAppSettingStr, "、")
        val wordAppSetting = StringHelper.removeTrailing(wordAppSettingStr, "、")
        val txtAppSetting = StringHelper.removeTrailing(txtAppSettingStr, "、")
        val otherAppSetting = StringHelper.removeTrailing(otherAppSettingStr, "、")
        rlt[OpenLocalFileType.PDF.value] = pdfAppSetting
        rlt[OpenLocalFileType.EXCEL.value] = excelAppSetting
        rlt[OpenLocalFileType.PPT.value] = pptAppSetting
        rlt[OpenLocalFileType.ZIP.value] = zipAppSetting
        rlt[OpenLocalFileType.VIDEO.value] = videoAppSetting
        rlt[OpenLocalFileType.AUDIO.value] = audioAppSetting
        rlt[OpenLocalFileType.WORD.value] = wordAppSetting
        rlt[OpenLocalFileType.TXT.value] = txtAppSetting
        rlt[OpenLocalFileType.OTHER.value] = otherAppSetting
        // Emits exactly one map and then completes, so the success handler runs once per load.
        emitter.onNext(rlt)
        emitter.onComplete()
    }

    private fun showSettingSummaries(activity: LocalFileOpenSettingUI, settings: HashMap<String, String>) {
        // A missing key becomes an empty summary for that row.
        val pdfAppSetting = (settings[OpenLocalFileType.PDF.value] ?: "")
        val excelAppSetting = (settings[OpenLocalFileType.EXCEL.value] ?: "")
        val pptAppSetting = (settings[OpenLocalFileType.PPT.value] ?: "")
        val zipAppSetting = (settings[OpenLocalFileType.ZIP.value] ?: "")
        val videoAppSetting = (settings[OpenLocalFileType.VIDEO.value] ?: "")
        val audioAppSetting = (settings[OpenLocalFileType.AUDIO.value] ?: "")
        val wordAppSetting = (settings[OpenLocalFileType.WORD.value] ?: "")
        val txtAppSetting = (settings[OpenLocalFileType.TXT.value] ?: "")
        val otherAppSetting = (settings[OpenLocalFileType.OTHER.value] ?: "")
        activity.pdfView?.setFileType(OpenLocalFileType.PDF, pdfAppSetting)
        activity.excelView?.setFileType(OpenLocalFileType.EXCEL, excelAppSetting)
        activity.pptView?.setFileType(OpenLocalFileType.PPT, pptAppSetting)
        activity.zipView?.setFileType(OpenLocalFileType.ZIP, zipAppSetting)
        activity.videoView?.setFileType(OpenLocalFileType.VIDEO, videoAppSetting)
        activity.audioView?.setFileType(OpenLocalFileType.AUDIO, audioAppSetting)
        activity.wordView?.setFileType(OpenLocalFileType.WORD, wordAppSetting)
        activity.txtView?.setFileType(OpenLocalFileType.TXT, txtAppSetting)
        activity.otherView?.setFileType(OpenLocalFileType.OTHER, otherAppSetting)
    }

    private fun logLoadError(throwable: Throwable) {
        Logger.logError("fetch local file open setting occur errMsg:${throwable.message}")
    }

    /**
     * Adds appendName to the category's summary only the first time it appears, followed by the
     * "、" separator, and records it in that category's list so repeats are skipped.
     */
    private fun appendAppName(originAppName: StringBuilder, filterAppName: HashMap<String, MutableList<String>>, type: OpenLocalFileType, appendName: String) {
        val appNames = filterAppName[type.value]!!
        if (!appNames.contains(appendName)) {
            originAppName.append(appendName).append("、")
            appNames.add(appendName)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Nothing is cleared here; the stored settings are removed only when the user confirms
            // the dialog.
            RId.btnClear -> // 点击清空设置按钮
                FileCommTipDialog.newInstance(null, ResourceUtils.getString(RString.fm_local_file_setting_clear_tip))
                    .setOnConfirmListener { clearDefaultOpenSettings(this, it) }
                    .show(this.supportFragmentManager, FileCommTipDialog.TAG)
        }
    }

    private fun clearDefaultOpenSettings(activity: LocalFileOpenSettingUI, it: Int) {
        // Storing null under the same key that loadSettingSummaries reads wipes every category's
        // defaults at once.
        PrefsManager.getInstance().putObject("biz_file_manager_default_app_open_file", null)
        // The event is posted before the screen closes.
        EventBus.getDefault().post(FMEvent(100))
        // The activity closes after a 200 ms delay on the main handler instead of right away.
        MainHandler.getHandler().postDelayed({ activity.finish() }, 200)

    }
}
