/*
 * Drives a portal home screen: it loads and pages the common-app grid, fetches the header content
 * ("head case") for the current portal and decides when to fetch it again, and exposes each result
 * through live data fields that the UI observes. start() renders cached apps and the cached head
 * case first, then sends the network requests that replace them. Event-bus handlers, the portal
 * config listener and the app foreground/background tracker all write into the same mutable state
 * (appList, isSingleLine, portalBean, readyToAskHeadCase). Both the bus handler and the lifecycle
 * listener are attached in init and must be detached in onCleared.
 */
package com.galvonex.portal.vm

import `is`.PortalConsoleHelper
import logging.Logger
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonSyntaxException
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent
import com.squareup.otto.Subscribe
import com.yhej.yzj.R
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.portal.PortalConfigHelper
import com.galvonex.portal.js.PortalBean
import com.galvonex.portal.request.HeadCaseRequest
import com.galvonex.portal.request.HomeAppListModel
import com.galvonex.utils.ActivityLifecycleTracker
import com.galvonex.utils.CareUtils
import db.BackgroundTasks
import app.filepicker.GsonHolder
import androidext.toDefaultUrl
import fendevik.FendeVikOperation
import fendevik.PortalPageListener
import pa.IHomeMain
import app.team.settings.PrefsManager
import app.team.settings.TeamPrefs
import r00.CalendarRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min

class PortalViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * Whether the workbench may show the app list at all (feature config)
     */
    private val privateShowAppList: Boolean by lazy {
        FeatureConfigsManager.getInstance().getBoolean("workbenchIsShowAppList", true)
    }

    /**
     * Parsed once from the saved head-case JSON and used only in init to seed mobileType before
     * any remote result arrives.
     */
    private val localHeadCaseBean: HeadCaseBean? by lazy {
        GsonHolder.getGson().fromJson(
            TeamPrefs.getWorkBenchHeadCase(),
            HeadCaseBean::class.java
        )
    }

    /**
     * Set to true when a head-case fetch fails or the app goes to the background while this screen
     * is showing; loadRemote resets it, and onResume and onHiddenChanged fetch again while it is
     * true.
     */
    private var readyToAskHeadCase: Boolean = false

    /**
     * Mirrors the fragment's hidden state from onHiddenChanged, so background and resume handling
     * ignore a portal that is not on screen.
     */
    private var isHidden: Boolean = false

    /**
     * Portal of the most recent head-case request, assigned as soon as loadRemote starts;
     * switchPortal compares against it and later reloads reuse it.
     */
    private var portalBean: PortalBean? = null

    /**
     * Starts from the saved line setting and changes through WorkBenchTwoLineEvent or the
     * home-app-list response; buildAppPages reads it to size each page.
     */
    var isSingleLine: Boolean = PortalConfigHelper.isTeamUserAppSingleLine()
        private set
    var mobileType: Int = 0
        private set
    /**
     * Restored in init from the "portal_show_common_app" preference and replaced by setAppVisible,
     * which writes the same key back.
     */
    private var showCommonApp: Boolean = true

    /**
     * Source list for paging; buildAppPages copies it, so the setting entry it appends is never
     * stored here.
     */
    private val appList = mutableListOf<CommonAppBean>()

    val appListLiveData = ThreadMutableLiveData<AppListViewData>()
    val cloudWorkUpdateLiveData = ThreadMutableLiveData<CloudWorkUpdateEvent>()
    val headCaseLiveData = ThreadMutableLiveData<HeadCaseViewData>()
    val backgroundLiveData = ThreadMutableLiveData<Boolean>()
    val uiUpdateLiveData = ThreadMutableLiveData<UIUpdateType>()
    val portalListLiveData = ThreadMutableLiveData<List<PortalBean>>()
    val headerVisibleLiveData = ThreadMutableLiveData<Boolean>()
    var bgColor = 0

    inner class BusEventHandler {

        @Subscribe
        fun onEvent(event: CloudWorkUpdateEvent) {
            // Every cloud update is forwarded to observers first, whatever its name, before the
            // name-specific handling below.
            cloudWorkUpdateLiveData.value = event
            when (event.jsonObject.optString("name", "") ?: "") {
                "myapp" -> {
                    PortalConsoleHelper.logEvent(R.string.portal_console_cmd_update_app)
                    loadHomeAppList()
                }

                "soul_show" -> {
                    val ext = event.jsonObject.optJSONObject("ext")
                    if (ext != null && ext.has("mobileType")) {
                        val mobileType = ext.optInt("mobileType")
                        val headCaseBean = headCaseLiveData.value?.headCaseBean
                        if (headCaseBean != null && headCaseBean.mobileType != mobileType) {
                            PortalConsoleHelper.logEventWithArg(
                                R.string.portal_console_cmd_update_soul,
                                mobileType.toString()
                            )
                            // The bean held by headCaseLiveData is changed in place and then
                            // applied again, so observers get a fresh HeadCaseViewData with
                            // recomputed time drawables.
                            headCaseBean.mobileType = mobileType
                            applyHeadCase(headCaseBean)
                            // Only a switch to mobileType 0 with empty header content triggers a
                            // fetch for the current portal; other types reuse the bean already
                            // held.
                            if (mobileType == 0) {
                                val content = headCaseBean.content
                                if (content?.content.isNullOrEmpty()) {
                                    loadRemote(portalBean)
                                }
                            }
                        }
                    }
                }

                "application_show" -> {
                    val ext = event.jsonObject.optJSONObject("ext")
                    if (ext != null && ext.has("mobileShow")) {
                        val appVisible = ext.optBoolean("mobileShow")
                        PortalConsoleHelper.logEventWithArg(
                            R.string.portal_console_cmd_update_app_visible,
                            appVisible.toString()
                        )
                        setAppVisible(appVisible = appVisible)
                    }
                }
            }
        }

        @Subscribe
        fun onEvent(event: WorkBenchTwoLineEvent) {
            val newSingleLine = event.line == 1
            PortalConsoleHelper.logEventWithArg(
                R.string.portal_console_app_line_event,
                "oldSingleLine=$isSingleLine,newSingleLine=$newSingleLine"
            )
            if (isSingleLine != newSingleLine) {
                isSingleLine = newSingleLine
                // Pages are rebuilt only when apps are already loaded, otherwise the next list
                // load picks up the new setting.
                if (appList.isNotEmpty()) {
                    buildAppPages()
                }
            }
        }
    }

    private val busEventHandler = BusEventHandler()

    private val appActive = true
    /**
     * Attached in init and removed in onCleared; the ViewModel's own fields are read and written
     * from these callbacks.
     */
    private val activityLifecycleListener = object : ActivityLifecycleTracker.ForegroundListener {

        override fun onBackground(activity: Activity?) {
            Logger.e("PortalViewModel", "onApplicationBackground isHidden=$isHidden")
            if (appActive) {
                // Only going to the background from the home activity while this portal is visible
                // marks the header as stale.
                if (activity is IHomeMain && !isHidden) {
                    Logger.e("PortalViewModel", "onApplicationBackground activity is IHomeMain")
                    readyToAskHeadCase = true
                }
            } else {
                readyToAskHeadCase = true
            }
        }

        override fun onForeground(activity: Activity?) {
            Logger.e("PortalViewModel", "onApplicationForeBackground")
            // Posts true on every return to the foreground, so observers see a new value each
            // time.
            backgroundLiveData.value = true
        }
    }

    init {
        BackgroundTasks.getInstance().register(busEventHandler)
        ActivityLifecycleTracker.getInstance().addListener(activityLifecycleListener)
        mobileType = localHeadCaseBean?.mobileType ?: 0
        showCommonApp =
            PrefsManager.sharedEidPrefs().getBooleanOrDefault("portal_show_common_app", true)
        // Default spacing color, replaced by onSpacingColor.
        bgColor = ContextCompat.getColor(application, R.color.bg1)
    }

    fun getAppPagesListener(): FendeVikOperation.FendeVikListener {
        return AppConfigListener()
    }

    inner class AppConfigListener : FendeVikOperation.FendeVikListener, PortalPageListener {
        override fun onPortalList(portals: List<PortalBean>) {
            portalListLiveData.value = portals
        }

        override fun onChangePortal(portalId: String) {
            // A portal chosen from the page is wrapped as a normal bean and goes through
            // switchPortal, which saves it and skips the fetch if its id matches the current one.
            switchPortal(PortalBean.createNormalBean(portalId))
        }

        override fun onPortalHeader(show: Boolean) {
            headerVisibleLiveData.value = show
        }

        override fun onAppSetting(showSetting: Boolean, settingName: String?, settingIcon: String?) {
            // PortalConfigHelper decides whether the setting entry changed; pages are rebuilt only
            // when it reports a change and apps are loaded.
            val refresh = PortalConfigHelper.updateAppSetting(showSetting, settingName, settingIcon)
            if (refresh && appList.isNotEmpty()) {
                buildAppPages()
            }
        }

        override fun onSpacingColor(color: String) {
            // Color.parseColor throws on a string it cannot parse, and the app falls back to the
            // bg1 resource color in that case.
            val bgColor = try {
                Color.parseColor(color)
            } catch (e: Exception) {
                e.printStackTrace()
                ContextCompat.getColor(getApplication<Application>(), R.color.bg1)
            }
            this@PortalViewModel.bgColor = bgColor
            uiUpdateLiveData.value = UIUpdateType.SPACING_COLOR
        }
    }

    enum class UIUpdateType {
        APP_VISIBLE, // 应用显隐
        SPACING_COLOR, // 背景色
    }

    private fun isShowAppListEnabled(): Boolean {
        return privateShowAppList
    }

    fun isAppVisible(): Boolean {
        // The list shows only when the feature config allows it and the user-level setting (server
        // or cached) is also on.
        return isShowAppListEnabled() && showCommonApp
    }

    @get:DrawableRes
    val timeBgResId: Int
        get() {
            val calendar = Calendar.getInstance()
            val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
            // Hours 4 through 19 give bg_time_12_20 and hours 20 through 3 give bg_time_20_4; the
            // value is read from the clock each time the getter runs.
            return if (hourOfDay in 4..11 || hourOfDay in 12..19) R.drawable.bg_time_12_20 else R.drawable.bg_time_20_4
        }

    @get:DrawableRes
    val timeShapeResId: Int
        get() {
            val calendar = Calendar.getInstance()
            val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
            // Three bands of the current hour: 4–11, 12–19, and the rest (20–3); onHiddenChanged
            // compares this value to the stored one to notice a band change.
            return if (hourOfDay in 4..11) R.drawable.bg_time_shape_4_12 else if (hourOfDay in 12..19) R.drawable.bg_time_shape_12_20 else R.drawable.bg_time_shape_20_4
        }

    /**
     * pageApps holds one inner list per page, already cut to the page size.
     */
    data class AppListViewData(val singleLine: Boolean, val pageApps: ArrayList<List<CommonAppBean>>)

    /**
     * The time drawables stay 0 when the bean has its own background image.
     */
    data class HeadCaseViewData(
        val headCaseBean: HeadCaseBean,
        val timeShape: Int = 0,
        val timeBg: Int = 0
    )

    private fun loadAppVisibleSetting() {
        /**
         * When the feature config hides the app list, no request is sent and showCommonApp keeps
         * its cached value.
         */
        if (!isShowAppListEnabled()) {
            return
        }
        PortalConsoleHelper.log(R.string.portal_console_cmd_request_application_show)
        ObjectJsonRequest.newRequest(
            "/cloudportal/app/getMobileApplicationSetting".toDefaultUrl(),
            object : RequestCallback<Boolean>(true) {
                override fun onSuccess(response: Boolean?) {
                    Logger.e("PortalViewModel", "loadAppVisibleSetting onSuccess : $response")
                    PortalConsoleHelper.logWithArg(
                        R.string.portal_console_cmd_request_application_show_result,
                        response?.toString() ?: ""
                    )
                    // A null response is treated as visible.
                    setAppVisible(appVisible = response ?: true)
                }
            },
            Boolean::class.java,
            null
        ).apply {
            setMethod(Request.GET)
        }.send()
    }

    /**
     * Renders the list saved by the last successful loadHomeAppList, so the grid appears before
     * the network answers.
     */
    private fun refreshCommonApps() {
        appList.clear()
        appList.addAll(PortalConfigHelper.getCommonAppList())
        buildAppPages()
    }

    private fun loadLocalHeadCase() {
        try {
            // Reads the same saved JSON as localHeadCaseBean but applies it; a malformed string is
            // caught and leaves the header unchanged.
            GsonHolder.getGson().fromJson(
                TeamPrefs.getWorkBenchHeadCase(),
                HeadCaseBean::class.java
            )?.also {
                applyHeadCase(it)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

    }

    private fun loadRemote(targetPortal: PortalBean?) {
        // portalBean and readyToAskHeadCase are updated before the request is sent, so a second
        // trigger during the request does not fetch again through readyToAskHeadCase.
        this.portalBean = targetPortal
        readyToAskHeadCase = false
        PortalConsoleHelper.logWithArg(R.string.portal_get_soul_portal_id, targetPortal?.id ?: "")
        val headCaseRequest = HeadCaseRequest(object :
            Response.ResponseCallback<HeadCaseBean>() {
            override fun onError(exception: NetworkException) {
                // Failure and an empty success both allow the next resume or show to retry.
                readyToAskHeadCase = true
                PortalConsoleHelper.logWithArg(
                    R.string.portal_get_soul_portal_fail,
                    exception.errorMessage ?: ""
                )
            }

            override fun onSuccess(bean: HeadCaseBean?) {
                if (bean != null) {
                    val portal = targetPortal
                    PortalConsoleHelper.logWithArg(R.string.portal_get_soul_portal_success, bean.toString())
                    // The result is cached per portal before it is shown; the callback uses
                    // targetPortal, captured at call time, not the field, which a later call may
                    // already have replaced.
                    PortalConfigHelper.cacheHeadCase(portal, bean)
                    applyHeadCase(bean)
                } else {
                    PortalConsoleHelper.logWithArg(R.string.portal_get_soul_portal_fail, "response=null")
                    readyToAskHeadCase = true
                }
            }
        })
        if (UserPrefs.isPersonalSpace()) {
            // In a personal space the request carries the user's subType, or "SPACE" when that is
            // empty.
            headCaseRequest.networkSubType =
                if (TextUtils.isEmpty(Me.get().subType)) "SPACE" else Me.get().subType
        }
        headCaseRequest.setErpId(Me.get().erpId)
        headCaseRequest.setErpRoleId(Me.get().erpRoleId)
        headCaseRequest.setPortalId(portalBean?.id)
        NetManager.getInstance().sendRequest(headCaseRequest)
    }

    private fun applyHeadCase(bean: HeadCaseBean) {
        // mobileType follows the last applied bean, whether it came from cache, the server or a
        // bus event.
        mobileType = bean.mobileType
        if (bean.targetBgImg.isNullOrEmpty()) {
            headCaseLiveData.value =
                HeadCaseViewData(bean, timeShape = timeShapeResId, timeBg = timeBgResId)
        } else {
            headCaseLiveData.value = HeadCaseViewData(bean)
        }
    }

    private fun setAppVisible(appVisible: Boolean) {
        showCommonApp = appVisible
        // Persisted so the next init starts with this visibility before the server answers.
        PrefsManager.sharedEidPrefs().putBoolean("portal_show_common_app", showCommonApp)
        uiUpdateLiveData.value = UIUpdateType.APP_VISIBLE
    }

    private fun buildAppPages() {
        val apps = ArrayList(appList)
        if (PortalConfigHelper.isAppSettingShown()) {
            apps.add(PortalConfigHelper.createSettingAppBean())
        }
        val lines = ArrayList<List<CommonAppBean>>()
        // Apps per page is 1 or 2 lines times CareUtils.getCareType(); for example, with a care
        // type of 4 and two lines, pageSize is 8.
        val pageSize = (if (isSingleLine) 1 else 2) * CareUtils.getCareType()
        // at most 6 pages
        val totalPage = min(ceil(apps.size.toDouble() / pageSize).toInt(), 6)
        for (i in 0 until totalPage) {
            // Only the last page can be short: in the 19-app example it holds indices 16–18, while
            // earlier pages always take a full pageSize slice.
            if (i == totalPage - 1) {
                // An empty list gives totalPage 0 and an empty page list.
                lines += apps.subList(i * pageSize, min((i + 1) * pageSize, apps.size))
            } else {
                lines += apps.subList(i * pageSize, (i + 1) * pageSize)
            }
        }
        this@PortalViewModel.appListLiveData.value = AppListViewData(isSingleLine, lines)
    }

    fun loadHomeAppList() {
        ObjectJsonRequest.newRequest(
            UrlUtils.buildUrl("/appservice/threeTerminal/comApp/user/clientHomeAppList"),
            object : RequestCallback<HomeAppListModel>(true) {
                override fun onSuccess(model: HomeAppListModel?) {
                    // A null or empty response keeps the current list and line setting; a
                    // non-empty one replaces both and saves them for the next start.
                    if (model != null && !model.apps.isNullOrEmpty()) {
                        PortalConfigHelper.setTeamUserAppSingleLine(model.singleLine)
                        isSingleLine = model.singleLine
                        appList.clear()
                        appList.addAll(model.apps)
                        PortalConfigHelper.saveCommonAppList(appList)
                        buildAppPages()
                    }
                }
            },
            HomeAppListModel::class.java,
            null
        ).send()
    }

    fun onHiddenChanged(hidden: Boolean) {
        Logger.e("PortalViewModel", "onHiddenChanged hidden=$hidden readyToAskHeadCase=$readyToAskHeadCase")
        this.isHidden = hidden
        if (!hidden) {
            // A header that uses the time drawables is applied again when the current hour band
            // differs from the stored one, e.g. shown at 11:00 and shown again at 13:00.
            headCaseLiveData.value?.also { headCaseViewData ->
                if (headCaseViewData.headCaseBean.targetBgImg.isNullOrEmpty()) {
                    if (headCaseViewData.timeShape != timeShapeResId) {
                        applyHeadCase(headCaseViewData.headCaseBean)
                    }
                }
            }
            if (readyToAskHeadCase) {
                Logger.e("PortalViewModel", "onHiddenChanged loadRemoteHeadCase: readyToAskHeadCase")
                PortalConsoleHelper.log(R.string.portal_get_soul_by_show_with_background)
                loadRemote(portalBean)
            } else {
                // Without any header content there is nothing to compare times with, so the header
                // is fetched.
                val content = headCaseLiveData.value?.headCaseBean?.content
                if (content == null) {
                    Logger.e("PortalViewModel", "onHiddenChanged loadRemoteHeadCase: content=null")
                    PortalConsoleHelper.log(R.string.portal_get_soul_by_show_with_content_empty)
                    loadRemote(portalBean)
                    return
                }
                try {
                    // Cross-day content joins each date (yyyyMMdd) with its time (HHmm) into full
                    // timestamps; while now lies between them inclusive, the current header is
                    // kept and the method returns.
                    if (headCaseLiveData.value?.headCaseBean?.isCrossDay() == true && !content.startDate.isNullOrEmpty() && !content.endDate.isNullOrEmpty()) {
                        // 跨天
                        val dateFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
                        // A null date part or an unparsable string throws, and the catch below
                        // fetches the header instead.
                        val startDate: Date = dateFormat.parse(content.startDate + content.startTime)!!
                        val endDate: Date = dateFormat.parse(content.endDate + content.endTime)!!
                        val currentTimeMillis = System.currentTimeMillis()
                        if (startDate.time <= currentTimeMillis && currentTimeMillis <= endDate.time) {
                            return
                        }
                        Logger.e(
                            "PortalViewModel",
                            "onHiddenChanged crossDay loadRemoteHeadCase: ${startDate.time} ${endDate.time}"
                        )
                        PortalConsoleHelper.log(R.string.portal_get_soul_by_show_with_cross_day)
                        loadRemote(portalBean)
                        return
                    }
                    // Same-day content: startTime and endTime are parsed as hour and minute, then
                    // moved onto today's year, month and day, so only the time of day matters.
                    val dateFormat = SimpleDateFormat("HHmm", Locale.getDefault())
                    val time = Calendar.getInstance()
                    // 非跨天，开始时间是时分
                    val startTime = Calendar.getInstance()
                    startTime.time = dateFormat.parse(content.startTime)
                    startTime[time[Calendar.YEAR], time[Calendar.MONTH]] =
                        time[Calendar.DAY_OF_MONTH]
                    // 非跨天，结束时间是时分
                    val endTime = Calendar.getInstance()
                    endTime.time = dateFormat.parse(content.endTime)
                    endTime[time[Calendar.YEAR], time[Calendar.MONTH]] =
                        time[Calendar.DAY_OF_MONTH]
                    // Seconds are raised to 59 so the end minute counts as inside the window.
                    endTime[Calendar.SECOND] = 59
                    val inRange = CalendarRange.of(startTime, endTime).contains(time)
                    Logger.e(
                        "PortalViewModel",
                        "onHiddenChanged default inRange=$inRange isCrossDay=${startTime > endTime}"
                    )
                    // When start is not after end, the fetch happens only when now is outside the
                    // window, e.g. window 0900–1800 at 20:00 gives inRange false and start>end
                    // false, so the values are equal and it fetches; at 10:00 they differ and it
                    // does not. When start is after end, the test flips and a true contains result
                    // fetches.
                    if (inRange == startTime > endTime) {
                        Logger.e("PortalViewModel", "onHiddenChanged default loadRemoteHeadCase")
                        PortalConsoleHelper.log(R.string.portal_get_soul_by_show_with_times)
                        loadRemote(portalBean)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("PortalViewModel", "onHiddenChanged Exception loadRemoteHeadCase")
                    PortalConsoleHelper.logWithArg(
                        R.string.portal_get_soul_by_show_with_content_exception,
                        e.message ?: ""
                    )
                    loadRemote(portalBean)
                }
            }
        }
    }

    fun onResume() {
        Logger.e("PortalViewModel", "onResume: readyToAskHeadCase=$readyToAskHeadCase isHidden=$isHidden")
        // Covers returning to the app while this portal is showing after onBackground marked it
        // stale, or after a failed fetch.
        if (readyToAskHeadCase && !isHidden) {
            Logger.e("PortalViewModel", "onResume loadRemoteHeadCase")
            PortalConsoleHelper.log(R.string.portal_get_soul_by_resume_with_background)
            loadRemote(portalBean)
        }
    }

    fun start() {
        // Order: visibility request, cached apps, remote app list, cached header, then the remote
        // header for the last saved portal, so cached data is shown before either network answer.
        loadAppVisibleSetting()
        refreshCommonApps()
        loadHomeAppList()
        loadLocalHeadCase()
        PortalConsoleHelper.log(R.string.portal_get_soul_by_start)
        loadRemote(PortalConfigHelper.getLastPortal())
    }

    override fun onCleared() {
        // Detaches both listeners registered in init so neither keeps this ViewModel reachable
        // after it is cleared.
        BackgroundTasks.getInstance().unregister(busEventHandler)
        ActivityLifecycleTracker.getInstance().removeListener(activityLifecycleListener)
        super.onCleared()
    }

    fun switchPortal(bean: PortalBean?) {
        // The choice is saved even when it matches the current portal, so the next start uses it.
        PortalConfigHelper.saveLastPortal(bean)
        // Equal ids, including both null, skip the request; portalBean already holds the last
        // requested portal from loadRemote.
        if (bean?.id == portalBean?.id) {
            return
        }
        PortalConsoleHelper.log(R.string.portal_get_soul_by_change)
        loadRemote(bean)
    }

    companion object {
        fun getInstance(fragment: Fragment) =
            ViewModelProviders.of(fragment).get(PortalViewModel::class.java)

        /**
         * Returns the per-line app count, the same factor buildAppPages multiplies by the number
         * of lines.
         */
        fun getPageSize() = CareUtils.getCareType()

    }
}
