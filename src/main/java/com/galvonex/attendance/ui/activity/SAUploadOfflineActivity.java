/*
 * Lists the offline clock-in records that still need uploading, lets the user delete one record or
 * upload all pending ones in a batch, and shows the outcome. Records load from
 * ClockRecordHelper.getOfflineRecords into SAOfflineRescueAdapter. The upload button passes the
 * adapter's upload list to the RescueUploadManager singleton, with this activity as the callback.
 * Status for each record arrives as an AttendEvent on the EventBus main thread and updates both
 * the adapter and the stored record. The overall result arrives through onUploadResult, which
 * shows a dialog or a toast and refreshes the screen one second later. onDestroy unregisters from
 * the bus, drops pending posts, stops the upload manager and closes any toast or dialog.
 */
package com.galvonex.attendance.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bh.ClockOutsideApprovalDialog;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.ui.adapter.SAOfflineRescueAdapter;
import com.galvonex.attendance.ui.dialog.SADialogBase;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.AttendanceAlertHelper;
import com.galvonex.attendance.util.AttendanceNavigator;
import com.galvonex.utils.dialog.DialogUtils;

import db.DensityUtils;
import db.ResourceUtils;

import ij.AppContextHolder;

import java.util.List;

import mh.Colors;
import mh.Ids;
import mh.Layouts;
import mh.ShortcutIcons;
import mh.StringRes2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vg.AttendEvent;

import clockrecord.ClockRecordHelper;

import zg.RescueUploadManager;

public class SAUploadOfflineActivity extends SwipeBackActivity implements View.OnClickListener,
        RescueUploadManager.UploadCallback, SAOfflineRescueAdapter.OfflineRescueListener {
    /**
     * Carries only the delayed refreshViewState post from onUploadResult, and onDestroy clears its
     * queue so that refresh never runs after teardown.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 记录上传是否是全部上传操作
     */
    private boolean uploadingAll;
    /**
     * The one dialog the activity tracks; showResultDialog reuses it when it is a
     * ClockOutsideApprovalDialog that is still showing.
     */
    private SADialogBase dialog;
    /**
     * The last custom toast, cancelled before a new one is shown and again on destroy.
     */
    private Toast toast;
    protected View backView;

    protected RecyclerView recordList;

    protected View bottomBarView;
    protected TextView uploadTipView;
    protected TextView uploadButton;

    protected View uploadAllView;
    private SAOfflineRescueAdapter rescueAdapter;

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * 界面状态刷新：记录是否为空处理
     */
    private void refreshViewState() {
        // The delayed post from onUploadResult can reach this method, so it returns quietly if the
        // adapter is absent.
        if (rescueAdapter == null) {
            return;
        }
        // Three outcomes: pending items show the bottom bar with texts; no pending items but some
        // records hide the bar and keep the list; no records at all hide the list and show the
        // empty view.
        boolean isEmpty = ResourceUtils.isEmpty(rescueAdapter.getUploadList());

        // Both views are reset first, so each branch only has to override what differs.
        uploadAllView.setVisibility(View.GONE);
        recordList.setVisibility(View.VISIBLE);
        if (isEmpty) {
            AttendanceAlertHelper.hideBottomBar(bottomBarView, recordList);
            if (ResourceUtils.isEmpty(rescueAdapter.getAllList())) {
                recordList.setVisibility(View.GONE);

                uploadAllView.setVisibility(View.VISIBLE);
            }
        } else {
            AttendanceAlertHelper.showBottomBar(bottomBarView, recordList);
            uploadTipView.setText(uploadingAll ? StringRes2.sa_status_upload_not_all_ok : StringRes2.sa_status_upload_expired_tip);
            uploadButton.setText(uploadingAll ? StringRes2.sa_status_upload_again : StringRes2.sa_status_upload_batch);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.act_upload_offline);
        // Registration comes before initViews, which is why notifyRescueAttendUpload checks for a
        // null adapter.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setStatusBarColor(Colors.sa_bg_gray);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // A null token removes every callback and message, including a refresh still pending from
        // onUploadResult.
        mainHandler.removeCallbacksAndMessages(null);
        //activity被回收或者销毁,结束上传线程
        RescueUploadManager.getInstance().stop();
        cancelToast();
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        backView = findViewById(Ids.iv_back);
        recordList = findViewById(Ids.recordRV);

        bottomBarView = findViewById(Ids.bottomBar);
        uploadTipView = findViewById(Ids.tvUploadTip);
        uploadButton = findViewById(Ids.btnUpload);

        uploadAllView = findViewById(Ids.llUploadAll);
        View rootLayout = findViewById(Ids.rootLayout);

        // The cast requires the root's parent to be a FrameLayout, and the negative top margin of
        // one status-bar height pulls the content up under the status bar.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        lp.setMargins(0, -DensityUtils.getStatusBarHeight(this), 0, 0);
        rootLayout.setLayoutParams(lp);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recordList.setLayoutManager(manager);
        //从补救记录列表中获取
        List<SAOfflinePhotoData> listData = ClockRecordHelper.getOfflineRecords();
        // Passing this as the listener routes delete and attachment clicks back to onDeleteClick
        // and onAttachmentClick.
        rescueAdapter = new SAOfflineRescueAdapter(listData, this);
        recordList.setAdapter(rescueAdapter);
        refreshViewState();
        backView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }


    /**
     * 补救记录中点击删除按钮回调
     */
    @Override
    public void onDeleteClick(SAOfflinePhotoData data) {
        if (data == null || rescueAdapter == null) {
            return;
        }
        // Nothing is deleted unless the user taps the delete button of the confirm dialog.
        DialogUtils.showConfirmDialog(this, null,
                ResourceUtils.getString(StringRes2.sa_tip_delete_record),
                ResourceUtils.getString(StringRes2.btn_dialog_cancel), null,
                ResourceUtils.getString(StringRes2.sa_delete), view -> deleteRecord(data, view));
    }


    private void deleteRecord(SAOfflinePhotoData data, View view) {
        // The adapter is updated before storage, and the bottom bar or empty view is then
        // recomputed from the adapter lists.
        rescueAdapter.removeItem(data);
        ClockRecordHelper.deleteRecord(data);
        refreshViewState();
    }

    /**
     * Start and progress notifications are not reflected in the UI.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onUploadProgress(int uploadPosition, int total) {

    }

    /**
     * 离线记录上传是否成功回调；用于弹出结果提示框
     *
     * @param isAllSuccess 是否全部上传成功
     * @param totalCount   总上传总数量
     * @param failCount    失败数量
     */
    @Override
    public void onUploadResult(boolean isAllSuccess, int totalCount, int failCount, Bundle notifyData) {
        //如果需要签发上传，则给弹窗提示
        boolean needApproval = notifyData != null && notifyData.getBoolean("sign_photo_offline_need_approval", false);

        // For example, totalCount 5 with failCount 2 reports 3 successes, and Math.max keeps that
        // figure at 0 if failCount ever exceeds totalCount.
        String message;
        if (isAllSuccess) {
            message = ResourceUtils.getFormatString(StringRes2.sa_rescue_task_all_success_tip, totalCount);
        } else {
            message = ResourceUtils.getFormatString(StringRes2.sa_rescue_task_has_failed_tip, totalCount, failCount, Math.max(totalCount - failCount, 0));
        }

        // When the result bundle asks for approval, a dialog that can open the backlog list is
        // shown; otherwise a short toast is shown.
        if (needApproval) {
            showResultDialog(this, isAllSuccess, message);
        } else {
            showToast(message, isAllSuccess);
        }

        // The bottom bar and texts are recomputed one second later; onDestroy removes this post if
        // it is still pending.
        mainHandler.postDelayed(() -> refreshViewState(), 1000);
    }

    private void showResultDialog(FragmentActivity context, boolean suc, String message) {
        ClockOutsideApprovalDialog clockDialog;
        // An approval dialog that is already showing is updated in place rather than stacked.
        if (isDialogShowing()
                && getDialog() instanceof ClockOutsideApprovalDialog) {
            clockDialog = (ClockOutsideApprovalDialog) getDialog();
        } else {
            clockDialog = setDialog(new ClockOutsideApprovalDialog(context));
        }
        clockDialog.setMessage(message);
        clockDialog.setIcon(suc ? ShortcutIcons.ic_attend_suc_big : ShortcutIcons.ic_attend_alert_big);
        clockDialog.setApprovalTip(ResourceUtils.getString(StringRes2.sa_send_clock_photo_approval_tip));
        // Confirming opens the backlog list using the activity passed in when the dialog was
        // shown.
        clockDialog.setOnActionListener(clickContext -> onDialogConfirm(context, clickContext));

        clockDialog.show();
    }

    public void showToast(String content, boolean suc) {
        if (toast != null) toast.cancel();

        // The application context lets the toast outlive this activity's window.
        Context context = AppContextHolder.get().getApplicationContext();
        toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);

        View root = LayoutInflater.from(context).inflate(Layouts.layout_comm_toast, null);
        TextView tvToast = root.findViewById(Ids.tvToast);
        tvToast.setText(content);

        ImageView ivToast = root.findViewById(Ids.ivToast);
        // The check icon appears only for a full success.
        ivToast.setVisibility(suc ? View.VISIBLE : View.GONE);
        ivToast.setImageResource(ShortcutIcons.ic_attend_suc_small);

        toast.setView(root);
        // The toast sits 236 dp above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dp2px(this, 236));
        toast.show();
    }

    /**
     * 补救记录上传状态变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRescueAttendUpload(AttendEvent event) {
        if (event == null || rescueAdapter == null) {
            return;
        }
        //移除或者更新项
        rescueAdapter.updateItem(event);
        // 补救成功，直接移除记录
        SAOfflinePhotoData sign = event.getPhotoData();
        if (sign == null) {
            return;
        }
        // Status 2 removes the stored record, 3, 4 or 5 rewrite it, and any other status changes
        // only the adapter.
        if (sign.getStatus() == 2) {
            ClockRecordHelper.deleteRecord(sign);
        } else if (sign.getStatus() == 4 || sign.getStatus() == 3 || sign.getStatus() == 5) {
            //补救失败，更新数据
            ClockRecordHelper.updateRecord(sign);
        }
    }

    @Override
    public void onAttachmentClick(SAOfflinePhotoData data) {
        if (data != null) AttendUtils.previewPhoto(this, data);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == uploadButton) {
            // The flag is set and the bar hidden even when nothing is uploaded; the bar comes back
            // only through a later refreshViewState.
            uploadingAll = true;
            AttendanceAlertHelper.hideBottomBar(bottomBarView, recordList);
            //补救记录重新上传
            SAOfflineRescueAdapter adapter = rescueAdapter;
            // An absent adapter or empty upload list starts no upload.
            if (adapter != null && !ResourceUtils.isEmpty(adapter.getUploadList())) {
                RescueUploadManager.getInstance().startUpload(rescueAdapter.getUploadList(), this);
            }
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    <T extends SADialogBase> T setDialog(T dialog) {
        // Replaces the tracked dialog without dismissing the previous one.
        this.dialog = dialog;
        return dialog;
    }

    public SADialogBase getDialog() {
        return dialog;
    }

    private static void onDialogConfirm(FragmentActivity context, Context clickContext) {
        AttendanceNavigator.openBacklogList(context);
    }
}
