/*
 * Runs the attendance clock-in submission for a form screen and binds that screen's type and tip
 * views. submitClock routes by clock type and network state: type 401 goes online to the photo
 * submit or offline to a local record, and every other type passes a ten-minute timeout and a
 * network check before the inner or outer flow. The inner and outer flows validate photos and
 * remark against the clock settings and may require a passed face compare. The photo, inner and
 * outer flows upload any pending photos first and submit through the view model's form provider
 * only from the upload success callback. The upload request id is kept in shared state so
 * cancelPendingRequest can abort it.
 */
package com.galvonex.attendance.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.flyco.roundview.RoundTextView;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.safeenv.SafeEnvHelper;
import com.galvonex.attendance.util.AttendDeviceInfo;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.viewmodel.SAttendFormViewModel;
import com.galvonex.attendance.widget.SAClockTypeOptBtn;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;
import com.galvonex.utils.dialog.DialogUtils;

import callback.FaceCompareCallback;
import callback.ResultCallback;

import config.AppConfig;

import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import vg.AttendEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import location.LocationUtils;

import clockrecord.ClockRecordHelper;

import res.ColorRes;
import res.ShortcutIcons;
import res.StringRes2;

public class AttendSceneProvider extends BaseSceneProvider {

    /**
     * Held for callers through the getter and setter; the submit methods read the state through
     * viewModel.getSceneProvider(), so they use whatever provider the view model returns, not
     * necessarily this field.
     */
    private DAttendBtnState attendBtnState;

    /**
     * Id returned by uploadPhotos for the latest upload started here; it is set to null only when
     * an upload succeeds, and cancelPendingRequest reads it.
     */
    private String pendingRequestId;

    /**
     * Shows the submitting dialog, turns the location into coordinates and calls submitInnerClock;
     * the completion callback only dismisses the dialog and does not look at the result.
     */
    private void submitInner(Activity activity, SAttendFormViewModel viewModel, YZJLocation location,
            boolean needApprove, String approveGid, String approveName, String remark, List<String> pathList,
            String groupId, int groupVersion, String faceToken, String fakeReason, String fakeStatus,
            String fakeJson) {
        LoadingDialogManager.getInstance().show(activity, ResourceUtils.getString(StringRes2.sa_attend_submitting), true, false, 300);
        // When LocationUtils.isValid rejects the location, latitude and longitude are sent as 0
        // and 0.
        double longitude = 0, latitude = 0;
        if (LocationUtils.isValid(location)) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        // Approver fields are forwarded only when approval is needed; for example, needApprove
        // false with approveGid "g1" sends null for both gid and name.
        String finalApproveGid = needApprove ? approveGid : null;
        String finalApproveName = needApprove ? approveName : null;

        DAttendBtnState btnState = viewModel.getSceneProvider().getAttendBtnState();
        viewModel.getFormProvider().submitInnerClock(btnState, groupId, groupVersion, latitude,
                longitude, finalApproveGid, finalApproveName, pathList, remark, faceToken, fakeReason,
                fakeStatus, fakeJson, (b, o, s) -> {
                    LoadingDialogManager.getInstance().dismiss();
                });
    }

    /**
     * Same shape as submitInner, but the approver fields are always forwarded as given, and the
     * device id, device type and hidePosition flag are added to the request.
     */
    private void submitOuter(Activity activity, SAttendFormViewModel viewModel, YZJLocation location, String approveGid,
            String approveName, String approveId, boolean hidePosition, String remark, List<String> pathList, String groupId, int groupVersion,
            String faceToken, String fakeReason, String fakeStatus, String fakeJson) {
        LoadingDialogManager.getInstance().show(activity, ResourceUtils.getString(StringRes2.sa_attend_submitting), true, false, 800);
        double longitude = 0, latitude = 0;
        if (LocationUtils.isValid(location)) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        String deviceId = AttendDeviceInfo.getDeviceId();
        String deviceType = AttendDeviceInfo.getDeviceType();

        DAttendBtnState btnState = viewModel.getSceneProvider().getAttendBtnState();
        viewModel.getFormProvider().submitOuterClock(btnState, groupId, groupVersion, latitude, longitude, deviceId,
                deviceType, pathList, remark, approveGid, approveName, approveId, hidePosition, faceToken, fakeReason,
                fakeStatus, fakeJson, (b, o, s) -> {
                    LoadingDialogManager.getInstance().dismiss();
                });
    }

    /**
     * Photo clock submit with no location; the completion callback only dismisses the loading
     * dialog.
     */
    private void submitPhoto(Activity activity, SAttendFormViewModel viewModel, String groupId, int groupVersion, long offset,
            String actionType, List<String> pathList, String remark, int rawOffset, String fakeReason, String fakeStatus,
            String fakeJson) {
        LoadingDialogManager.getInstance().show(activity, ResourceUtils.getString(StringRes2.sa_attend_submitting), true, false, 800);
        DAttendBtnState btnState = viewModel.getSceneProvider().getAttendBtnState();
        viewModel.getFormProvider().submitPhotoClock(btnState, groupId, groupVersion, offset, actionType, pathList, remark,
                rawOffset, fakeStatus, fakeReason,
                fakeJson, (b, o, s) -> {
                    LoadingDialogManager.getInstance().dismiss();
                });
    }

    // 有待上传的照片时先上传，返回true表示已发起上传
    private boolean uploadPhotosIfNeeded(FragmentActivity activity, List<PhotoUrl> pathList, ResultCallback callback) {
        // A non-empty list from AttendUtils.getUploadList starts an upload and returns true; an
        // empty one returns false so the caller submits directly.
        List toUploadList = AttendUtils.getUploadList(pathList);
        if (!ResourceUtils.isEmpty(toUploadList)) {
            LoadingDialogManager.getInstance().show(activity, ResourceUtils.getString(StringRes2.sa_attend_pic_uploading), true, false,
                    300);
            // On success the uploaded entries become url strings and reach the callback as
            // onResult(true, urls, null); on failure only a toast is shown and the callback is
            // never called, so no submit follows.
            String requestId = uploadPhotos(toUploadList, (b, uploadedList, s) -> {
                LoadingDialogManager.getInstance().dismiss();
                if (b) {
                    pendingRequestId = null;
                    List<String> urls = AttendUtils.toUrlList(uploadedList);
                    if (callback != null) {
                        callback.onResult(true, urls, null);
                    }
                } else {
                    ToastUtils.show(StringRes2.sa_pic_upload_failed);
                }
            });
            // 记录当前待取消的请求id
            pendingRequestId = requestId;
            return true;
        }
        return false;
    }

    // 发送消息
    private void postAttendEvent(long clockInTime) {
        // Offline event with source 3 and the record's clock-in time, posted on the default
        // EventBus.
        AttendEvent event = new AttendEvent();
        event.setSource(3);
        event.setOffline(true);
        event.setClockInTime(clockInTime);
        EventBus.getDefault().post(event);
    }

    /**
     * Saves a photo clock-in locally when there is no network; checks run in order (record cap,
     * remark, photos), and the first one that fails shows a tip and returns without saving.
     */
    private void saveOfflinePhoto(FragmentActivity activity, boolean isFreshData, SAttendStateBtn attendBtn, EditText editText,
            List<PhotoUrl> pathList, String groupId, int groupVersion, String fakeReason, String fakeStatus,
            String fakeJson) {
        // 上限检查
        if (ClockRecordHelper.queryAll().size() >= 200) {
            showTip(ResourceUtils.getString(StringRes2.sa_offline_photo_records_limit), attendBtn);
            return;
        }
        String remark = editText.getText().toString();
        if (StringUtils.isBlank(remark)) {
            showTip(ResourceUtils.getString(StringRes2.sa_please_add_remark), attendBtn);
            return;
        }
        if (ResourceUtils.isEmpty(pathList)) {
            showTip(ResourceUtils.getString(StringRes2.sa_please_add_photo), attendBtn);
            return;
        }
        // "IN" only for TYPE_SUBMIT_FORM_INNER; any other button state is stored as "OUT".
        String punchTypeStr = attendBtn.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_INNER ? "IN" : "OUT";
        // The record gets a random clock id, server time rather than device time, the current raw
        // offset, sign source "PHOTO", upload status 0 and empty message and token.
        SAOfflinePhotoEntity entity = new SAOfflinePhotoEntity();
        entity.setClockId(ResourceUtils.randomId());
        entity.setRemark(remark);
        entity.setActionType(punchTypeStr);
        entity.setClockInTime(AppConfig.getInstance().getServerTime());
        entity.setRawOffset(AttendUtils.getRawOffset());
        entity.setGroupId(groupId);
        entity.setGroupVersion(groupVersion);
        entity.setSignSource("PHOTO");
        entity.setUploadStatus(0);
        entity.setUploadMsg("");
        entity.setToken("");
        entity.setFakeJson(fakeJson);
        entity.setFakeReason(fakeReason);
        entity.setFakeStatus(fakeStatus);
        // Only each photo's local path is stored, not any uploaded url.
        List<String> temp = new ArrayList<>();
        for (PhotoUrl photoUrl : pathList) {
            temp.add(photoUrl.getLocalPath());
        }
        entity.setLocalPathList(temp);
        ClockRecordHelper.insert(entity);

        // 通知数据变化
        if (isFreshData) {
            postAttendEvent(entity.getClockInTime());
        }

        // The result extras identify the saved record to the caller; the page finishes only when
        // DialogUtils reports the activity as still valid.
        if (activity != null) {
            if (!DialogUtils.isActivityInvalid(activity)) {
                Intent intent = new Intent();
                intent.putExtra("extra_save_clock_type", "offline_photo");
                intent.putExtra("extra_save_clock_time", entity.getClockInTime());
                intent.putExtra("extra_save_clock_id", entity.getClockId());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * Cancels the latest photo upload when an id is held; the id itself is left unchanged.
     */
    public void cancelPendingRequest() {
        if (!TextUtils.isEmpty(pendingRequestId)) {
            NetManager.getInstance().cancelRequest(pendingRequestId);
        }
    }

    /**
     * Fake status and JSON are computed once here and passed down every path, and networkCheat is
     * consulted only for type 401 with a network.
     */
    public void submitClock(FragmentActivity activity, int clockInType, boolean networkCheat, boolean isFreshData, SAttendFormViewModel viewModel,
            SAttendStateBtn attendBtn, EditText editText, List<PhotoUrl> pathList, YZJLocation location, long timestamp,
            boolean needApprove, SAClockSetting clockSetting, String groupId, int groupVersion, String approveGid,
            String approveName, String approveId, FaceCompareWrapper faceCompare, String fakeReason) {
        String fakeStatus = SafeEnvHelper.getFakeStatus(clockSetting);
        String fakeJson = SafeEnvHelper.getFakeJson();
        // 拍照打卡
        if (clockInType == 401) {
            // 有网络
            if (AttendDeviceInfo.isNetworkConnected()) {
                if (networkCheat) {
                    // Nothing is submitted; tapping the button finishes the page.
                    DialogUtils.showTipDialog(activity,
                            ResourceUtils.getString(StringRes2.sa_submit_form_network_cheat_tip), ResourceUtils.getString(StringRes2.sa_tip_i_know),
                            v -> {
                                // 点击后结束页面
                                activity.finish();
                            });
                } else {
                    // Same IN/OUT rule as the offline record: only the inner submit state maps to
                    // "IN".
                    String ccPunchCardType =
                            attendBtn.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_INNER ? "IN" : "OUT";
                    handlePhotoClockWithNetworkCheat(activity, ccPunchCardType, viewModel, attendBtn, editText,
                            pathList, groupId, groupVersion,
                            fakeReason, fakeStatus,
                            fakeJson);
                }
            } else {
                // 无网络
                saveOfflinePhoto(activity, isFreshData, attendBtn, editText, pathList, groupId, groupVersion,
                        fakeReason, fakeStatus,
                        fakeJson);
            }
        } else {
            // Every type other than 401 goes through the timeout and network checks, which also
            // pick the inner or outer flow.
            checkSubmitTimeout(activity, viewModel, attendBtn, editText, pathList, location, timestamp,
                    needApprove, clockSetting, groupId, groupVersion, approveGid, approveName, approveId,
                    faceCompare, fakeReason, fakeStatus,
                    fakeJson);
        }
    }

    /**
     * timestamp is compared with System.currentTimeMillis, so it must be epoch milliseconds. A
     * timestamp 601000 ms old exceeds 600000 and only shows the finishing dialog; exactly 600000
     * ms still proceeds.
     */
    private void checkSubmitTimeout(FragmentActivity activity, SAttendFormViewModel viewModel,
            SAttendStateBtn attendBtn, EditText editText, List<PhotoUrl> pathList, YZJLocation location, long timestamp,
            boolean needApprove, SAClockSetting clockSetting, String groupId, int groupVersion, String approveGid,
            String approveName, String approveId, FaceCompareWrapper faceCompare, String fakeReason, String fakeStatus,
            String fakeJson) {
        // 发起审批流程10分钟超时
        if (System.currentTimeMillis() - timestamp > 600000L) {
            DialogUtils.showTipDialog(activity,
                    ResourceUtils.getString(StringRes2.sa_submit_form_time_out_tip), ResourceUtils.getString(StringRes2.sa_tip_i_know),
                    v -> {
                        // 点击后结束页面
                        activity.finish();
                    });
        } else {
            // Without network only a toast is shown and the page stays open for a retry.
            boolean networkConnected = AttendDeviceInfo.isNetworkConnected();
            if (!networkConnected) {
                ToastUtils.show(StringRes2.sa_tip_network_error);
            } else {
                // A button state that is neither inner nor outside submits nothing and shows
                // nothing.
                if (attendBtn.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_INNER) {
                    handleInnerClock(activity, viewModel, attendBtn, editText, pathList, location, needApprove,
                            clockSetting, groupId, groupVersion, approveGid, approveName, faceCompare, fakeReason,
                            fakeStatus,
                            fakeJson);
                } else if (attendBtn.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE) {
                    handleOuterClock(activity, viewModel, attendBtn, editText, pathList, location, clockSetting,
                            groupId, groupVersion, approveGid, approveName, approveId, faceCompare, fakeReason,
                            fakeStatus, fakeJson);
                }
            }
        }
    }

    /**
     * Inner clock-in: a photo is required only when the inner settings exist and ask for one, and
     * no remark is required.
     */
    private void handleInnerClock(FragmentActivity activity, SAttendFormViewModel viewModel,
            SAttendStateBtn attendBtn, EditText editText, List<PhotoUrl> pathList, YZJLocation location,
            boolean needApprove, SAClockSetting clockSetting, String groupId, int groupVersion, String approveGid,
            String approveName, FaceCompareWrapper faceCompare, String fakeReason, String fakeStatus,
            String fakeJson) {
        String remark = editText.getText().toString();
        //正常打卡时检测照片必填
        if (clockSetting.getInnerSet() != null) {
            if (clockSetting.getInnerSet().isInnerClockInNeedPhoto()) {
                if (ResourceUtils.isEmpty(pathList)) {
                    showTip(ResourceUtils.getString(StringRes2.sa_please_add_photo), attendBtn);
                    return;
                }
            }
        }

        // When the button needs a face compare and none has passed, showSafeEnvDialog is opened
        // with the inner flag true and nothing is submitted.
        if (attendBtn.isNeedFaceCompare()) {
            if (faceCompare != null && faceCompare.isAuthPassed()) {
                prepareInnerSubmit(activity, viewModel, pathList, location, needApprove, groupId, groupVersion,
                        approveGid, approveName, faceCompare, remark, fakeReason, fakeStatus, fakeJson);
            } else {
                showSafeEnvDialog(clockSetting, null, true, activity);
            }
        } else {
            prepareInnerSubmit(activity, viewModel, pathList, location, needApprove, groupId, groupVersion,
                    approveGid, approveName, faceCompare, remark, fakeReason, fakeStatus, fakeJson);
        }
    }

    /**
     * The face token is taken only from a passed compare, otherwise null. The upload runs first
     * and submission is chained to its success callback.
     */
    private void prepareInnerSubmit(FragmentActivity activity, SAttendFormViewModel viewModel,
            List<PhotoUrl> pathList, YZJLocation location, boolean needApprove, String groupId, int groupVersion,
            String approveGid, String approveName, FaceCompareWrapper faceCompare, String remark, String fakeReason,
            String fakeStatus, String fakeJson) {
        String faceToken;
        if (faceCompare != null && faceCompare.isAuthPassed()) {
            faceToken = faceCompare.data.getToken();
        } else {
            faceToken = null;
        }
        if (!uploadPhotosIfNeeded(activity, pathList, (b, o, s) -> submitInnerAfterUpload(activity, viewModel, location,
                needApprove, approveGid, approveName, remark, groupId, groupVersion, faceToken,
                fakeReason, fakeStatus, fakeJson, b, o, s))) {
            // Reached only when nothing needs uploading; the submit then carries a null photo
            // list.
            submitInner(activity, viewModel, location, needApprove, approveGid, approveName, remark, null,
                    groupId, groupVersion, faceToken, fakeReason, fakeStatus, fakeJson);
        }
    }

    /**
     * Submits only when the upload reported success and returned a List; the message s is not
     * used.
     */
    private void submitInnerAfterUpload(FragmentActivity activity, SAttendFormViewModel viewModel,
            YZJLocation location, boolean needApprove, String approveGid, String approveName, String remark,
            String groupId, int groupVersion, String faceToken, String fakeReason, String fakeStatus,
            String fakeJson, boolean b, Object o, String s) {
        if (b) {
            if (o instanceof List) {
                @SuppressWarnings("unchecked") List<String> urlList = (List<String>) ResourceUtils.cast(o);
                submitInner(activity, viewModel, location, needApprove, approveGid, approveName, remark, urlList,
                        groupId, groupVersion, faceToken, fakeReason, fakeStatus, fakeJson);
            }
        }
    }


    /**
     * Outer clock-in: unlike the inner flow, clockSetting may be null here, and the photo check
     * runs before the remark check, each only when the outer settings require it.
     */
    private void handleOuterClock(FragmentActivity activity, SAttendFormViewModel viewModel,
            SAttendStateBtn attendBtn, EditText editText, List<PhotoUrl> pathList, YZJLocation location,
            SAClockSetting clockSetting, String groupId, int groupVersion, String approveGid, String approveName,
            String approveId, FaceCompareWrapper faceCompare, String fakeReason, String fakeStatus,
            String fakeJson) {
        String remark = editText.getText().toString();
        //外勤打卡时检测照片与备注必填
        if (clockSetting != null && clockSetting.getOuterSet() != null) {
            if (clockSetting.getOuterSet().isOutClockInNeedPhoto()) {
                if (ResourceUtils.isEmpty(pathList)) {
                    showTip(ResourceUtils.getString(StringRes2.sa_please_add_photo), attendBtn);
                    return;
                }
            }
            if (clockSetting.getOuterSet().isNeedRemark()) {
                if (StringUtils.isBlank(remark)) {
                    showTip(ResourceUtils.getString(StringRes2.sa_please_add_remark), attendBtn);
                    return;
                }
            }
        }
        // 获取当前是否隐藏了位置信息
        boolean hidePosition =
                clockSetting != null && clockSetting.getOuterSet() != null && clockSetting.getOuterSet()
                        .isHidePositionDetail();

        // A missing or failed face compare opens showSafeEnvDialog with the inner flag false and
        // nothing is submitted.
        if (attendBtn.isNeedFaceCompare()) {
            if (faceCompare != null && faceCompare.isAuthPassed()) {
                prepareOuterSubmit(activity, viewModel, pathList, location, groupId, groupVersion, approveGid,
                        approveName, approveId, hidePosition, remark, faceCompare, fakeReason, fakeStatus,
                        fakeJson);
            } else {
                showSafeEnvDialog(clockSetting, null, false, activity);
            }
        } else {
            prepareOuterSubmit(activity, viewModel, pathList, location, groupId, groupVersion, approveGid,
                    approveName, approveId, hidePosition, remark, faceCompare, fakeReason, fakeStatus,
                    fakeJson);
        }
    }

    /**
     * Mirrors prepareInnerSubmit for the outer flow: the face token comes only from a passed
     * compare, and the hide-position flag and approver id travel through to submitOuter.
     */
    private void prepareOuterSubmit(FragmentActivity activity, SAttendFormViewModel viewModel,
            List<PhotoUrl> pathList, YZJLocation location, String groupId, int groupVersion, String approveGid,
            String approveName, String approveId, boolean hidePosition, String remark, FaceCompareWrapper faceCompare,
            String fakeReason, String fakeStatus, String fakeJson) {
        String faceToken;
        if (faceCompare != null && faceCompare.isAuthPassed()) {
            faceToken = faceCompare.data.getToken();
        } else {
            faceToken = null;
        }
        if (!uploadPhotosIfNeeded(activity, pathList, (b, o, s) -> submitOuterAfterUpload(activity, viewModel, location,
                approveGid, approveName, approveId, hidePosition, remark, groupId, groupVersion, faceToken,
                fakeReason, fakeStatus, fakeJson, b, o, s))) {
            // Reached only when nothing needs uploading; the submit carries a null photo list.
            submitOuter(activity, viewModel, location, approveGid, approveName, approveId, hidePosition, remark,
                    null, groupId, groupVersion, faceToken, fakeReason, fakeStatus, fakeJson);
        }
    }

    /**
     * Same guard as the inner variant: success plus a List result, with the message ignored.
     */
    private void submitOuterAfterUpload(FragmentActivity activity, SAttendFormViewModel viewModel,
            YZJLocation location, String approveGid, String approveName, String approveId, boolean hidePosition,
            String remark, String groupId, int groupVersion, String faceToken, String fakeReason, String fakeStatus,
            String fakeJson, boolean b, Object o, String s) {
        if (b) {
            if (o instanceof List) {
                @SuppressWarnings("unchecked") List<String> urlList = (List<String>) ResourceUtils.cast(o);
                submitOuter(activity, viewModel, location, approveGid, approveName, approveId, hidePosition, remark,
                        urlList, groupId, groupVersion, faceToken, fakeReason, fakeStatus, fakeJson);
            }
        }
    }

    /**
     * Online photo clock-in: remark and at least one photo are always required here, whatever the
     * clock settings say, and they are checked in that order.
     */
    private void handlePhotoClockWithNetworkCheat(FragmentActivity activity, String cardType,
            SAttendFormViewModel viewModel, SAttendStateBtn attendBtn, EditText editText, List<PhotoUrl> pathList,
            String groupId, int groupVersion, String fakeReason, String fakeStatus, String fakeJson) {
        String remark = editText.getText().toString();
        if (StringUtils.isBlank(remark)) {
            showTip(ResourceUtils.getString(StringRes2.sa_please_add_remark), attendBtn);
            return;
        }
        if (ResourceUtils.isEmpty(pathList)) {
            showTip(ResourceUtils.getString(StringRes2.sa_please_add_photo), attendBtn);
            return;
        }
        // When nothing needs uploading, the photo clock is submitted at once with the existing
        // photo urls. Otherwise submission waits for the upload callback.
        if (!uploadPhotosIfNeeded(activity, pathList, (b, o, s) -> submitPhotoAfterUpload(activity, viewModel, groupId,
                groupVersion, cardType, remark, fakeReason, fakeStatus, fakeJson, b, o, s))) {
            // The raw offset is read at submit time, not when the page opened.
            submitPhoto(activity, viewModel, groupId, groupVersion, -1, cardType, AttendUtils.toUrlList(pathList),
                    remark, AttendUtils.getRawOffset(), fakeReason, fakeStatus, fakeJson);
        }
    }

    /**
     * Runs after a successful upload; the raw offset is read at this moment, after the upload
     * finished.
     */
    private void submitPhotoAfterUpload(FragmentActivity activity, SAttendFormViewModel viewModel, String groupId,
            int groupVersion, String cardType, String remark, String fakeReason, String fakeStatus, String fakeJson,
            boolean b, Object o, String s) {
        if (b) {
            if (o instanceof List) {
                @SuppressWarnings("unchecked") List<String> urlList = (List<String>) ResourceUtils.cast(o);
                submitPhoto(activity, viewModel, groupId, groupVersion, -1, cardType, urlList, remark,
                        AttendUtils.getRawOffset(), fakeReason, fakeStatus, fakeJson);
            }
        }
    }

    /**
     * Only result code 1 starts the location clock; every other code reports failure through the
     * callback.
     */
    public void onClockResult(int resultCode, Activity activity, YZJLocation location, boolean isNewSign,
            SAClockSetting clockSetting, String approveGid, int clockInTime, FaceCompareCallback callback) {
        switch (resultCode) {
            case 1:
                startLocationClock(activity, location, isNewSign, clockSetting, approveGid, clockInTime);
                break;
            default:
                notifyLocationFailed(callback);
                break;
        }
    }

    /**
     * Online event with source 3 that carries the result and its approval status; result must not
     * be null, since getApprovalStatus is called on it.
     */
    public void postApprovalEvent(SAttendResult result) {
        AttendEvent event = new AttendEvent();
        event.setSource(3);
        event.setResult(result);
        event.setOffline(false);
        event.setApprovalStatus(result.getApprovalStatus());
        EventBus.getDefault().post(event);
    }

    /**
     * 400 and 401 have their own titles; any other value, including 402, gets the inner title.
     */
    public String getTitle(int clockInType) {
        if (clockInType == 400) {
            return ResourceUtils.getString(StringRes2.sa_title_clock_outside);
        } else if (clockInType == 401) {
            return ResourceUtils.getString(StringRes2.sa_title_clock_photo);
        } else {
            return ResourceUtils.getString(StringRes2.sa_title_clock_inner);
        }
    }

    /**
     * Only 400 gets the outside text, so 402 shows the inner text, coloured blue by
     * bindClockTypeView.
     */
    public String getAttendTypeText(int clockInType) {
        if (clockInType == 400) {
            return ResourceUtils.getString(StringRes2.sa_attend_outside);
        }
        return ResourceUtils.getString(StringRes2.sa_attend_inner);
    }

    /**
     * For 401 the type label is hidden and the option button shown; for every other type the label
     * is shown with text and colours and the button hidden.
     */
    public void bindClockTypeView(int mClockInType, RoundTextView tvAttendType, SAClockTypeOptBtn ibClockOpt) {
        if (mClockInType == 401) {
            tvAttendType.setVisibility(View.GONE);
            ibClockOpt.setVisibility(View.VISIBLE);
        } else {
            tvAttendType.setVisibility(View.VISIBLE);
            tvAttendType.setText(getAttendTypeText(mClockInType));
            // 类型402用蓝色，其余用绿色
            boolean useBlueColor = mClockInType == 402;
            tvAttendType.setTextColor(ResourcesCompat.getColor(tvAttendType.getResources(),
                    useBlueColor ? ColorRes.fc18 : ColorRes.fc7, null));
            // The background is set only when the view has a delegate; text colour is applied
            // either way.
            if (tvAttendType.getDelegate() != null) {
                tvAttendType.getDelegate()
                        .setBackgroundColor(ResourcesCompat.getColor(tvAttendType.getResources(),
                                useBlueColor ? ColorRes.sa_status_fc18_blue : ColorRes.sa_status_fc7_green, null));
            }
            ibClockOpt.setVisibility(View.GONE);
        }
    }

    // 考勤tip文字显示
    public void bindTipViews(boolean isTrustBox, int clockInType, SAClockSetting clockSetting, int safeCode,
            ImageView ivSafeEnvIcon, ImageView ivTipArrow, View vgSecurityMode, View vTipLine, TextView tvTip) {

        // The arrow icon depends only on isTrustBox and is set before any type branch.
        ivTipArrow.setImageResource(
                isTrustBox ? ShortcutIcons.ic_tip_wifi_normal : ShortcutIcons.ic_tip_location);
        if (clockInType == 401) {
            // 拍照打卡，根据是否需要审批、网络状态显示tip
            boolean needApprove =
                    clockSetting != null
                            && clockSetting.getPhotoSet() != null
                            && clockSetting.getPhotoSet().isNeedApproval();
            boolean networkError = !AttendDeviceInfo.isNetworkConnected();
            // The tip shows when offline or when approval is needed. Offline picks tip 1 even when
            // approval is also needed; online with approval picks tip 2.
            tvTip.setVisibility(networkError || needApprove ? View.VISIBLE : View.GONE);
            tvTip.setText(ResourceUtils.getString(networkError ? StringRes2.sa_sign_photo_approval_tip_1 : StringRes2.sa_sign_photo_approval_tip_2));
            // The return skips the safe-code handling, so photo clock-ins never show the security
            // block.
            vgSecurityMode.setVisibility(View.GONE);
            return;
        }
        // Codes 0 and 1 show the block and line with different icons; -1 shows the block without
        // the line and keeps the current icon; -2 hides the block; any other code leaves
        // visibility as it was.
        if (safeCode == 0) {
            vgSecurityMode.setVisibility(View.VISIBLE);
            vTipLine.setVisibility(View.VISIBLE);
            ivSafeEnvIcon.setImageResource(ShortcutIcons.ic_tip_relocation);
        } else if (safeCode == 1) {
            vgSecurityMode.setVisibility(View.VISIBLE);
            vTipLine.setVisibility(View.VISIBLE);
            ivSafeEnvIcon.setImageResource(ShortcutIcons.ic_mask_convert);
        } else if (safeCode == -1) {
            vgSecurityMode.setVisibility(View.VISIBLE);
            vTipLine.setVisibility(View.GONE);
        } else if (safeCode == -2) {
            vgSecurityMode.setVisibility(View.GONE);
        }

        // Trust-box mode hides the line after the safe-code branches, overriding codes 0 and 1.
        if (isTrustBox) {
            vTipLine.setVisibility(View.GONE);
        }
        // For every type except 401 the tip text is always hidden.
        tvTip.setVisibility(View.GONE);
    }

    public DAttendBtnState getAttendBtnState() {
        return attendBtnState;
    }

    /**
     * Stores the state returned by getAttendBtnState; the submit methods reach it only through the
     * view model's scene provider.
     */
    public void setAttendBtnState(DAttendBtnState attendBtnState) {
        this.attendBtnState = attendBtnState;
    }
}
