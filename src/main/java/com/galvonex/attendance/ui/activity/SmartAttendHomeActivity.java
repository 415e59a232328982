/*
 * Runs the smart attendance home screen: the clock button, user status with an expandable map, the
 * clock environment, and record and suggestion lists. onCreate continues only when
 * AttendanceNavigator.canHandleAttendance allows it; it then reads the launch intent, builds
 * SAttendHomeViewModel and observes its LiveData, wires views and controllers, starts location,
 * and reloads home data. Most work goes to the view model's toast provider, which receives the
 * needed views and controllers as arguments. The activity only routes LiveData changes, EventBus
 * events, activity and permission results, location-provider broadcasts and widget callbacks to
 * it. Map expansion is kept in step across AttendStatusController, userStatusView and the status
 * bar color. A launch asking for auto-sign schedules a clock-in six seconds after the views are
 * built.
 */
package com.galvonex.attendance.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.galvonex.attendance.controll.AttendStatusController;
import com.galvonex.attendance.controll.ClockInListView;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.SAClockEnvState;
import com.galvonex.attendance.controll.SAttendListRecordCtrl;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAEnvResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.event.AttendNetworkEvent;
import com.galvonex.attendance.util.AttendDeviceInfo;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.AttendanceAlertHelper;
import com.galvonex.attendance.util.AttendanceNavigator;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SARescueExpView;
import com.galvonex.attendance.widget.SAttClockEnvView;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.attendance.widget.SAttendUserStatusView;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.service.smartatt.AttendTimeSync;
import com.galvonex.utils.ClickUtils;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import db.ResourceUtils;

import ij.MainHandler;

import java.util.List;

import permission.PermissionCallback;
import kf.PermissionManager;
import permission.PermissionUtils;

import mh.Colors;
import mh.Ids;
import mh.Layouts;
import mh.StringRes2;

import config.AppConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ug.AttendHomeCallback;
import ug.AttendListCallback;
import ug.OnAttendStateChangeListener;
import ug.OnTimingListener;

import vg.AttendEvent;
import vg.AttendStatusChangeEvent;

import wg.AttendSessionManager;

/**
 * 智能考勤首页
 */
public class SmartAttendHomeActivity extends SwipeBackActivity
        implements View.OnClickListener, OnTimingListener, OnAttendStateChangeListener, AttendListCallback,
        AttendHomeCallback, SAttClockEnvView.EnvHandleCallback {
    private ImageView backBtn;
    private ImageView settingBtn;
    private SAttendStateBtn attendStateBtn;
    protected View statisticsView;
    protected View cloudWorkView;
    protected View attendRuleView;
    private RoundTextView classInfoView;
    private TextView attendDateView;

    private SAttendUserStatusView userStatusView;
    private SAttClockEnvView clockEnvView;
    protected SARescueExpView rescueExpView;

    /**
     * Wraps recordController together with the pull-to-refresh frames, rescue view and environment
     * view.
     */
    protected ClockInListView suggestController;
    protected SAttendListRecordCtrl recordController;
    private SAttendHomeViewModel viewModel;
    private View maskView;

    /**
     * Owns the map and is resumed, paused, state-saved and released in step with the activity
     * lifecycle.
     */
    private AttendStatusController mapController;

    /**
     * Derived from the intent's "type" extra by parseIntent and read by scheduleAutoAttend.
     */
    private boolean autoSignRequested;
    private LocationProvidersReceiver locationReceiver;
    /**
     * One shared Runnable instance, so onDestroy can remove exactly the post made by
     * scheduleAutoAttend.
     */
    private final Runnable autoSignRunnable = this::runDelayedAutoSign;

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.act_smart_attend_home);
        setStatusBarColor(Colors.fc6);
        // Clears the notification with id 888 whenever the screen opens.
        NotificationHelper.getInstance().cancel(888);
        //返回 true 时不再初始化页面
        if (!AttendanceNavigator.canHandleAttendance(this)) {
            // On this path no view model, views, EventBus registration or location receiver are
            // set up.
            return;
        }
        // Must run before initViews, because scheduleAutoAttend at the end of initViews reads
        // autoSignRequested.
        parseIntent();
        // Comes before initViews, because the record controller and the click handlers need the
        // view model.
        initViewModel();
        initViews();
        // Also registers with EventBus, so event subscribers only start receiving once views and
        // controllers exist.
        initLocation();
        viewModel.reloadHomeData();
    }

    @Override
    public void onTimeTick(long curTime) {
        // Time ticks can arrive before the view model exists, so they are dropped until then.
        if (viewModel == null) return;
        viewModel.getToastProvider().onTimeTick(curTime, viewModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAttendApprovalStatus(AttendEvent event) {
        // Only type 3 events are handled here; every other type is ignored.
        if (event == null || event.getType() != 3) return;

        //仅弹窗提示审核状态
        if (event.isLocalNotify()) {
            // A missing or non-positive sign time falls back to the current server time.
            long uploadingSignTime = event.getSignTime();
            viewModel.getToastProvider().showApprovalNotify(this, uploadingSignTime <= 0 ? AppConfig.getInstance().getServerTime() : uploadingSignTime);
            return;
        }

        // A non-local event with no result carries nothing to show.
        SAttendResult attendResult = event.getAttendResult();
        if (attendResult == null) {
            return;
        }
        //签发上传完成，更新状态并弹窗提示
        if (attendResult.isSuccess()) {
            //签到成功
            viewModel.getToastProvider().onApprovalUploaded(this, attendResult.getAttendState(),
                    attendResult.getClockId(), attendResult.getApprovalStatus(), viewModel, attendStateBtn);
        } else {
            //签到失败
            viewModel.getToastProvider().showAttendError(String.format(
                    ResourceUtils.getString(StringRes2.sa_attend_error),
                    attendResult.getErrMsg()), attendStateBtn);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAttendStatusChange(AttendStatusChangeEvent eventChangeStatus) {
        if (eventChangeStatus == null) {
            return;
        }
        // Type 100 reloads or loads shifts for the current attendance date with argument 0, 101
        // expands or collapses the map within the usual guards, and 102 reloads the config.
        switch (eventChangeStatus.getType()) {
            case 100:
                if (eventChangeStatus.isReload()) {
                    viewModel.getConfigProvider().reloadShifts(viewModel.getFlowProvider().getAttendDate(), 0);
                } else {
                    viewModel.getConfigProvider().loadShifts(viewModel.getFlowProvider().getAttendDate(), 0);
                }
                break;
            case 101:
                setExpandedIfChanged(eventChangeStatus.isExpand());
                break;
            case 102:
                viewModel.getConfigProvider().loadConfig(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新位置
        viewModel.startLocating();
        // Paired with mapController.pause in onPause.
        mapController.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map controller store its own state in the bundle.
        mapController.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Removes a pending auto-sign, so it cannot fire against a destroyed screen.
        MainHandler.get().removeCallbacks(autoSignRunnable);
        AttendSessionManager.getInstance().release();
        // The receiver is null when onCreate returned early, so it is unregistered only if it was
        // registered.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
        //销毁地图
        if (mapController != null) {
            mapController.release();
        }
        if (viewModel != null) {
            viewModel.releaseProviders();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code routes to a different toast-provider handler; 2001 needs only a
        // non-null intent, while 2003, 2006 and 2005 need RESULT_OK.
        if (requestCode == 2001) {
            if (data != null) {
                // The picked location comes back as a Serializable "location" extra.
                YZJLocation location = (YZJLocation) ResourceUtils.cast(data.getSerializableExtra("location"));
                viewModel.getToastProvider().onOfflineLocation(this, viewModel, attendStateBtn, location);
            }
        } else if (requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                viewModel.getToastProvider().onOutsideApplied(this, viewModel, userStatusView);
            }
        } else if (requestCode == 2006) {
            if (resultCode == RESULT_OK) {
                viewModel.getToastProvider().onFillApplied(this, viewModel);
            }
        } else if (requestCode == 2005) {
            if (resultCode == RESULT_OK) {
                // With no result intent, the approval status defaults to 1 and the state and clock
                // id are null.
                int approvalStatus = data == null ? 1 : data.getIntExtra("approval_status", 1);
                DAttendBtnState attendBtnState = data == null ? null : (DAttendBtnState) ResourceUtils.cast(data.getSerializableExtra("attend_state"));
                String clockId = data == null ? null : data.getStringExtra("extra_save_clock_id");
                // The record refresh below runs for code 2005 whatever the result code was.
                viewModel.getToastProvider().onAttendSuccess(this, data, attendBtnState, clockId, approvalStatus, viewModel, attendStateBtn);
            }
            //更新记录
            viewModel.getToastProvider().refreshRecords(suggestController);
        } else if (requestCode == 102) {
            //人脸识别结果
            viewModel.getToastProvider().onFaceRecognitionResult(resultCode, data, this::onFaceCompared);
        } else if (requestCode == 101) {
            // The result code and data are forwarded unchanged.
            viewModel.getToastProvider().onTelLocationResult(resultCode, data);
        } else if (requestCode == 2007) {
            // Code 2007 reloads shifts and records whatever the result code was.
            viewModel.getConfigProvider().loadShifts(viewModel.getFlowProvider().getAttendDate(), 0);
            viewModel.getToastProvider().refreshRecords(suggestController);
        }
    }

    //初始化界面视图块
    private void initViews() {
        maskView = findViewById(Ids.maskView);
        View rlWaterMarkView = findViewById(Ids.rl_water_mark);
        backBtn = findViewById(Ids.iv_back);
        settingBtn = findViewById(Ids.iv_setting);
        attendStateBtn = findViewById(Ids.btnAttendStateBtn);

        statisticsView = findViewById(Ids.rl_statistics);
        cloudWorkView = findViewById(Ids.rl_cloud_work);
        attendRuleView = findViewById(Ids.rl_attend_rule);

        classInfoView = findViewById(Ids.tvClassInfoShortName);
        attendDateView = findViewById(Ids.tv_attend_date);
        rescueExpView = findViewById(Ids.rlException);
        clockEnvView = findViewById(Ids.attendEnvLayout);
        View userStatusAndMapView = findViewById(Ids.llUserStatusAndMap);
        clockEnvView.setEnvHandleCallback(this);
        // The date is formatted from server time, not the device clock.
        String dateText = AttendUtils.formatAttendDate(AppConfig.getInstance().getServerTime());
        attendDateView.setText(dateText);

        //设置考勤记录
        RecyclerView listView = (RecyclerView) findViewById(Ids.listView);
        PtrV9TopLoadingFrameLayout ptrList = (PtrV9TopLoadingFrameLayout) findViewById(Ids.ptr_list);
        PtrV9TopLoadingFrameLayout ptrSuggest = findViewById(Ids.ptr_suggest);

        // Created first, because ClockInListView takes it in its constructor.
        recordController = new SAttendListRecordCtrl();
        recordController.init(this, listView, viewModel);

        suggestController = new ClockInListView(this.recordController, this);
        suggestController.init(ptrList, ptrSuggest, rescueExpView, clockEnvView);
        View mapContainer = findViewById(Ids.map_container);
        // The map controller is built after the suggestion controller and takes the mask and
        // status-with-map views for its expand behaviour.
        mapController = new AttendStatusController(this);
        mapController.init(maskView, userStatusAndMapView, mapContainer);

        AttendanceNavigator.setupWaterMark(this, rlWaterMarkView);

        userStatusView = findViewById(Ids.attendStatusLayout);
        userStatusView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        // These four views go through ClickUtils, while the others use this activity's onClick.
        ClickUtils.setClickListener(attendStateBtn, this::onAttendClick);
        ClickUtils.setClickListener(statisticsView, this::onStatisticsClick);
        ClickUtils.setClickListener(attendRuleView, this::onRuleClick);
        ClickUtils.setClickListener(rescueExpView, this::onRescueExpClick);
        cloudWorkView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        attendStateBtn.setTimingListener(this);
        attendStateBtn.setOnStateChangeListener(this);
        // Scheduled last, once the view model and the clock and environment views it needs exist.
        scheduleAutoAttend();
    }

    //自动签到处理
    private void scheduleAutoAttend() {
        if (autoSignRequested) {
            //设置自动签到标志
            viewModel.getUserInfoProvider().setAutoSign(true);
            // 6 * 1000 ms means the auto clock-in fires six seconds later on the main thread.
            MainHandler.get().postDelayed(autoSignRunnable, 6 * 1000);
        }
    }

    //延时后仍处于自动签到状态时执行签到，并重置自动签到状态
    private void runDelayedAutoSign() {
        // Nothing happens if the auto-sign flag was cleared during the delay, and after one
        // attempt the flag is reset, so each schedule clocks in at most once.
        if (viewModel.getUserInfoProvider().isAutoSign()) {
            viewModel.getToastProvider().autoAttend(attendStateBtn, clockEnvView);
            viewModel.getUserInfoProvider().setAutoSign(false);
        }
    }


    private void setExpanded(boolean expand) {
        // The map, status bar color and status view change together so they stay consistent.
        mapController.setExpand(expand);
        setStatusBarColor(expand ? Colors.sa_common_mask_bg : Colors.fc6);
        userStatusView.setExpand(expand);
    }


    private void expandMask() {
        // Passed as the end callback of the state-change animation, so a state change may open the
        // map.
        setExpandedIfChanged(true);
    }

    private void toggleExpand() {
        // Toggling is refused while the map is locating or before a location is ready.
        if (mapController == null || userStatusView == null || mapController.isLocating() || !userStatusView.isLocateReady()) {
            return;
        }
        setExpanded(!userStatusView.isExpanded());
    }

    private void collapseMap() {
        // Unlike setExpandedIfChanged, collapsing ignores the locating and ready checks.
        if (mapController != null) {
            mapController.setExpand(false);
            setStatusBarColor(Colors.fc6);
            userStatusView.setExpand(false);
        }
    }

    private void setExpandedIfChanged(boolean expand) {
        if (mapController == null || userStatusView == null || mapController.isLocating() || !userStatusView.isLocateReady()) {
            return;
        }
        // Skips the work when the map is already in the requested state.
        if (userStatusView.isExpanded() == expand) return;
        setExpanded(expand);
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPageShown();
        mapController.pause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only autoSignRequested is updated here; no auto-sign is scheduled from this path.
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either "auto" or "autosign" enables auto-sign, and a missing extra gives false
            // because TextUtils.equals with null and a non-null string is false.
            this.autoSignRequested = TextUtils.equals(intent.getStringExtra("type"), "auto") ||
                    TextUtils.equals(intent.getStringExtra("type"), "autosign");
        }
    }

    private void initViewModel() {
        viewModel = SAttendHomeViewModel.of(this);
        viewModel.initProviders();
        // These observers are tied to this activity's lifecycle, so they stop delivering once it
        // is destroyed.
        viewModel.getLiveDataHolder().getClockLocData().observe(this, this::onClockLocChanged);
        viewModel.getLiveDataHolder().getConfigData().observe(this, this::onConfigChanged);
        viewModel.getLiveDataHolder().getShiftListData().observe(this, this::onShiftListChanged);
        viewModel.getLiveDataHolder().getAttendResultData().observe(this, this::handleAttendResult);
        viewModel.getLiveDataHolder().getEnvData().observe(this, this::onEnvChanged);
    }

    //考勤结果提示
    private void handleAttendResult(SAttendResult result) {
        // Same success and failure handling as approval uploads, minus the result intent.
        if (result.isSuccess()) {
            //签到成功
            viewModel.getToastProvider().onAttendSuccess(this, null, result.getAttendState(), result.getClockId(), result.getApprovalStatus(), viewModel, attendStateBtn);
        } else {
            //签到失败
            viewModel.getToastProvider().showAttendError(String.format(ResourceUtils.getString(StringRes2.sa_attend_error), result.getErrMsg()), attendStateBtn);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == settingBtn) {
            AttendanceNavigator.openSettingsList(this);
        } else if (v == cloudWorkView) {
            AttendanceNavigator.openAttendanceHome(this);
        } else if (v == userStatusView) {
            toggleExpand();
        } else if (v == maskView) {
            collapseMap();
        }
    }

    private void onAttendClick() {

        // The trailing null is the intent argument that onAttendSuccess receives for results from
        // code 2005.
        viewModel.getToastProvider().attend(this, attendStateBtn, userStatusView, clockEnvView, viewModel, null);
    }

    private void onStatisticsClick() {
        AttendanceNavigator.toStatistics(this);
    }

    private void onRuleClick() {
        AttendanceNavigator.openRuleList(this);
    }

    private void onRescueExpClick() {

        viewModel.getToastProvider().showRescueExplain(this);
    }

    private void onClockLocChanged(ClockLocResult clockLocResult) {
        // Location changes refresh with both flags true, while permission and provider changes
        // pass false for the second.
        viewModel.getToastProvider().refreshLocateState(true, true, mapController, viewModel, attendStateBtn, userStatusView, clockEnvView);
    }

    private void onConfigChanged(SAConfigResult result) {
        viewModel.getToastProvider().onConfigLoaded(viewModel, mapController);
    }

    private void onShiftListChanged(SAttendShiftListResult result) {
        // A shift list change refreshes nearly every view block through the toast provider, with
        // the new result passed last.
        viewModel.getToastProvider().refreshShiftList(false, false, mapController, viewModel, attendStateBtn, userStatusView, clockEnvView, classInfoView, attendDateView, suggestController, result);
    }

    private void onEnvChanged(SAEnvResult res) {
        viewModel.getToastProvider().onEnvLoaded(viewModel, res, clockEnvView, attendStateBtn);
    }

    private void onFaceCompared(FaceCompareWrapper wrapper) {
        viewModel.getToastProvider().onFaceCompared(this, viewModel, wrapper);
    }

    @Override
    public void onLoadMore() {
        //暂不处理
    }

    public void reloadRecords() {
        // Restarts location only if it is not already running.
        viewModel.getLocationProvider().startLocationIfIdle();
    }

    @Override
    public void onSettingClick() {

        AttendanceNavigator.toClockEnvSetting(this);
    }

    @Override
    public void onClockEnvChanged(String wifiName, SAClockEnvState envState) {
        viewModel.getToastProvider().handleClockEnv(this, wifiName, envState);
    }

    @Override
    public void onRetry() {
        // Retrying loads shifts with argument 4 instead of the usual 0.
        viewModel.getConfigProvider().loadShifts(viewModel.getFlowProvider().getAttendDate(), 4);
    }

    @Override
    public void onRelocating() {
        viewModel.getToastProvider().showTip(ResourceUtils.getString(StringRes2.sa_tip_relocating), null, false, false);
    }

    @Override
    public void onStateChange(SAttendStateBtn fromState, DAttendBtnState attendState, DAttendBtnState curState) {
        // expandMask is the completion callback, so it opens the map only if the locate guards in
        // setExpandedIfChanged pass.
        AttendanceAlertHelper.playStateChangeAnim(fromState, attendState, curState, this::expandMask);
    }

    @Override
    public void onRuleOpen() {
        AttendanceNavigator.openRuleList(this);
    }

    @Override
    public void onRetryLoad() {
        // Unlike reloadRecords, this restarts location even when it is already running.
        viewModel.getLocationProvider().restartLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(AttendNetworkEvent event) {
        if (event != null) {
            // Any network event refreshes the attend state the same way a location provider change
            // does.
            refreshAttendState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are routed through PermissionUtils; only request code 2000 is acted on, and
        // denials are ignored.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (requestCode == 2000) {
                    //定位权限获取后刷新定位状态
                    viewModel.getToastProvider().refreshLocateState(true, false, mapController, viewModel, attendStateBtn, userStatusView, clockEnvView);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> notAgainPerms) {

            }
        });
    }

    private void initLocation() {
        // Unregistered in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        locationReceiver = new LocationProvidersReceiver();
        // PROVIDERS_CHANGED_ACTION is broadcast when location providers are switched on or off.
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        requestLocationPermission();
        // The first full refresh runs right after the permission request, before the user has
        // answered it.
        viewModel.getToastProvider().refreshAll(true, false, mapController, viewModel, attendStateBtn, userStatusView, clockEnvView, classInfoView, attendDateView, suggestController);
    }

    private void requestLocationPermission() {
        //针对位置权限单独处理
        String[] perms = PermissionManager.LOCATION;
        // A request is made only when a location permission is missing, and it uses code 2000,
        // which onRequestPermissionsResult checks.
        if (!PermissionUtils.hasPermissions(this, perms)) {
            PermissionUtils.requestPermissions(this, 2000, perms);
        }
    }

    /**
     * 接收定位开关变化广播
     */
    private class LocationProvidersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posting to the main handler keeps the view work off the receiver callback.
            MainHandler.get().post(() -> {
                //刷新状态
                refreshAttendState();
            });
        }
    }

    private void refreshAttendState() {
        //保持现有定位结果，只更新界面状态
        viewModel.getToastProvider().refreshLocateState(true, false, mapController, viewModel, attendStateBtn, userStatusView, clockEnvView);
        viewModel.getLocationProvider().restartLocation();
        // When time sync is enabled, the sync is fed the device clock value.
        if (AttendDeviceInfo.isTimeSyncEnabled()) {
            AttendTimeSync.update(System.currentTimeMillis());
        }
    }
}
