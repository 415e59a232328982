/*
 * Drives the clock-in flow of the attendance home screen. A tap on the clock button is turned into
 * one of several paths: an inner clock with an optional face check, an outside clock with or
 * without a photo, a photo-only clock, a rule-free clock that first reverse-geocodes the position,
 * or shift selection. The results of those paths come back through the public callbacks, which
 * show a tip or dialog and schedule a refresh. Location, shift and safe-environment refreshes
 * update the status view, the env view and the button, and an unsafe env state forces the button
 * to disabled after every other update. Shared state is the one dialog shown now, the camera file
 * that takePhoto writes and the photo handlers read, and the time of the last new location, which
 * throttles refreshes.
 */
package com.galvonex.attendance.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import bh.ClockOutsideApprovalDialog;
import bh.ClockSuccessDialog;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.base.BaseFragmentActivity;
import com.galvonex.attendance.controll.AttendStatusController;
import com.galvonex.attendance.controll.ClockInListView;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.controll.SAClockEnvState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.SABizTemplate;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAFaceClockData;
import com.galvonex.attendance.data.SAFeatureData;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.SAOverTimeInfo;
import com.galvonex.attendance.data.SAWifiHint;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAEnvResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.AttendDataProvider;
import com.galvonex.attendance.request.SAClockFormRequest;
import com.galvonex.attendance.safeenv.SafeEnvHelper;
import com.galvonex.attendance.ui.activity.SAPhotoFilterActivity;
import com.galvonex.attendance.ui.activity.SAUploadOfflineActivity;
import com.galvonex.attendance.ui.dialog.SACommTipDialog;
import com.galvonex.attendance.ui.dialog.SADialogBase;
import com.galvonex.attendance.ui.dialog.SAInputDialog;
import com.galvonex.attendance.ui.dialog.SASelectShiftDialog;
import com.galvonex.attendance.util.AttendDeviceInfo;
import com.galvonex.attendance.util.AttendImageUtils;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.AttendanceAlertHelper;
import com.galvonex.attendance.util.AttendanceNavigator;
import com.galvonex.attendance.util.LocationCoordConverter;
import com.galvonex.attendance.util.TimeFormatter;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SAttClockEnvView;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.attendance.widget.SAttendUserStatusView;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceRecognizeActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogUtils;

import db.BitmapUtils;
import db.CollectionHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.ToastUtils;

import ij.MainHandler;
import ij.TimeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import location.LocationUtils;

import config.AppConfig;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vg.AttendEvent;
import clockrecord.ClockRecordHelper;
import logging.Logger;
import dr.AppIdResolver;
import mh.R;

/**
 * 智能考勤场景表现层
 */
public class SmartAttendSceneProvider extends BaseSceneProvider implements ClockSuccessDialog.ClockSuccessListener {

    /** The dialog this provider shows now, null when none. */
    private SADialogBase dialog;
    /** The file the camera writes the clock-in photo to. */
    private File photoFile;

    /**
     * Prefix for every Logger call in refreshLocateState; onTimeTick logs under the same text
     * written as a literal.
     */
    protected String getLogTag() {
        return "SmartAttend";
    }

    protected boolean hasDialog() {
        // The field can still hold a dialog the user has closed, so the showing state is checked
        // as well; the two dialog builders below reuse the held dialog only while this is true.
        return dialog != null && dialog.isShowing();
    }

    protected SADialogBase getDialog() {
        return dialog;
    }

    /** Makes newDialog the shown one; a different one shown before is dismissed. */
    protected <T extends SADialogBase> T setDialog(T newDialog) {
        // The identity check lets a builder pass in the dialog it is reusing without closing it;
        // only a different dialog that is still on screen is dismissed.
        if (dialog != null && dialog != newDialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = newDialog;
        return newDialog;
    }

    /** Dismisses the dialog and forgets the photo, when the home screen goes. */
    public void release() {
        // Passing null dismisses whatever dialog is still showing and empties the field, so
        // hasDialog is false afterwards.
        setDialog(null);
        photoFile = null;
    }

    /** A short notice; then runs onShown, when given. */
    public void showDialog(String msg, Runnable onShown) {
        // The message is only toasted, and onShown runs straight away, not when anything closes.
        ToastUtils.show(msg);
        if (onShown != null) {
            onShown.run();
        }
    }

    /** A tip near the clock button; success also gives the success vibration. */
    public void showTip(String msg, @Nullable SAttendStateBtn btnClock, boolean longTip, boolean success) {
        // Long tips become a plain toast on the button's context; short tips, and any tip with no
        // button, go to the two-argument overload.
        if (longTip && btnClock != null) {
            ToastUtils.showToast(btnClock.getContext(), msg);
        } else {
            showTip(msg, btnClock);
        }
        // The success vibration needs an Activity, so a null button or a button hosted outside an
        // Activity gives the tip without it.
        if (success && btnClock != null && btnClock.getContext() instanceof Activity) {
            AttendDeviceInfo.notifySuccess((Activity) btnClock.getContext());
        }
    }

    /** Tells why a clock-in could not be made. */
    public void showAttendError(String msg, @Nullable SAttendStateBtn btnClock) {
        // Errors are always shown as long tips and never vibrate.
        showTip(msg, btnClock, true, false);
    }

    /** Explains what the offline (rescue) clock-ins are. */
    public void showRescueExplain(@NonNull FragmentActivity activity) {
        // Only the confirm button text is given, so the dialog offers a single way to close it.
        SACommTipDialog.newInstance(null, ResourceUtils.getString(R.string.sa_rescue_explain), -1, 16, null,
                ResourceUtils.getString(R.string.comm_str_know_it))
                .show(activity.getSupportFragmentManager(), SACommTipDialog.TAG);
    }

    /** Shows the records list's offline clock-ins again after a clock-in elsewhere. */
    public void refreshRecords(@Nullable ClockInListView mClockListView) {
        if (mClockListView != null) {
            mClockListView.refreshRecords();
        }
    }

    /** Whether the button may clock now: only an enabled one may. */
    private boolean checkCanClock(@NonNull AttendDataProvider dataProvider, @NonNull SAttendStateBtn btnClock) {
        // The data provider is not consulted; the button's own enabled flag decides alone.
        return btnClock.isClockEnabled();
    }

    /** Opens the camera for a clock-in photo; the result comes back under requestCode. */
    public void takePhoto(@NonNull Activity activity, int requestCode) {
        // Each call makes a new temporary file and replaces the earlier one, so getPhotoFile
        // always returns the latest camera target until afterClockSuccess or release clears it.
        photoFile = AttendImageUtils.getTempFile();
        CollectionHelper.startCamera(activity, requestCode, photoFile);
    }

    public File getPhotoFile() {
        return photoFile;
    }

    /**
     * Scales the photo to at most 1280 px, stamps the time (timeText, or now) and the feature name
     * on it and saves it as a new JPEG; returns its path, null when it could not be read or saved.
     * sourceType names the kind of clock-in (401 photo, 402 outside photo) in the file name.
     */
    public String compressPhoto(@NonNull File source, @Nullable String feature, @Nullable String timeText, int sourceType) {
        // The first decode only reads the image size into options, so the full image is not loaded
        // just to pick a sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // inSampleSize halves each side per doubling; for a 4000x3000 photo the loop goes 4000 →
        // 2000 → 1000, ending at 4 and giving about 1000x750.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // When the file cannot be decoded the bounds stay invalid, the loop ends at 1, and this
        // decode gives null, which the next check turns into a null result.
        Bitmap decoded = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (decoded == null) {
            return null;
        }
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw on a mutable bitmap.
        Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text is one twenty-fourth of the width and never smaller than 16 px, so a 1000 px
        // wide image gets about 41.7 px text.
        paint.setTextSize(Math.max(16, bitmap.getWidth() / 24f));
        // The time baseline sits one text height above the bottom edge, the left margin is also
        // one text height, and the feature line goes 1.5 text heights higher.
        float y = bitmap.getHeight() - paint.getTextSize();
        canvas.drawText(timeText != null ? timeText : TimeFormatter.formatTime(AppConfig.getInstance().getServerTime()), paint.getTextSize(), y, paint);
        if (!TextUtils.isEmpty(feature)) {
            canvas.drawText(feature, paint.getTextSize(), y - paint.getTextSize() * 1.5f, paint);
        }
        // The output sits beside the source file; adding the source type and the current millis
        // keeps one compression from overwriting another.
        File output = new File(source.getParentFile(), "sa_" + sourceType + "_" + System.currentTimeMillis() + ".jpg");
        // The image is saved as JPEG at quality 80; a failed save gives null, which the callers
        // treat as nothing to send.
        return BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, output.getAbsolutePath(), 80) ? output.getAbsolutePath() : null;
    }

    /** After a clock-in went through: the success vibration; the photo is used up. */
    public void afterClockSuccess(@NonNull FragmentActivity activity) {
        // Clearing the file means a later photo result does not send the same photo a second time.
        AttendDeviceInfo.notifySuccess(activity);
        photoFile = null;
    }

    /**
     * The action of the success dialog: an offline clock-in (type 2) opens the upload of offline
     * records; an invalid one opens the approval that makes it count.
     */
    public void handleSuccessAction(@NonNull Activity activity) {
        // The type comes from the success dialog held now; any other dialog, or none, gives 0.
        final int clockType = getDialog() instanceof ClockSuccessDialog ? ((ClockSuccessDialog) getDialog()).getClockType() : 0;
        if (clockType == 2) {
            activity.startActivity(new Intent(activity, SAUploadOfflineActivity.class));
        } else if (activity instanceof FragmentActivity) {
            // Types other than 2 reach the approval flow with no record id, so no record parameter
            // goes into the approval link.
            onApprovalChoice(clockType, (FragmentActivity) activity, null, activity);
        }
    }

    /** An outside clock-in needs a photo first: the camera opens, its photo goes to onOutsideApplied. */
    private void startOutsidePhotoClock(@NonNull Activity activity, @Nullable YZJLocation location, boolean canSignPhoto,
            SAClockSetting clockSet, String groupId, int groupVersion) {
        // When photo signing is not allowed, the camera is never opened and only the
        // blocked-location error is shown.
        if (!canSignPhoto) {
            showAttendError(ResourceUtils.getString(R.string.sa_tip_exception_loc_block), null);
            return;
        }
        takePhoto(activity, 2003);
    }

    /** Starts the face compare; its result returns under 102 with clockData as its in-params. */
    private void startFaceVerify(SAClockSetting clockSetting, SAFaceClockData clockData, boolean liveness, @NonNull Activity activity) {
        FaceRecognizeConfig config = new FaceRecognizeConfig();
        // onFaceCompared looks for these in-params as the result's inExtra to know which clock-in
        // to resume, so they must be an SAFaceClockData.
        config.inParams = clockData;
        config.isNewCloudATT = true;
        config.isLiveNessCheck = liveness;
        Intent intent = new Intent(activity, FaceRecognizeActivity.class);
        // The extra key must match the one FaceRecognizeActivity reads, and the result comes back
        // under request code 102.
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", config);
        activity.startActivityForResult(intent, 102);
    }

    /** Hands the face compare's result to onFaceCompared; a cancelled compare hands nothing. */
    public void onFaceRecognitionResult(int resultCode, @Nullable Intent data, @NonNull Consumer<FaceCompareWrapper> onFaceCompared) {
        // A cancelled compare, or one with no result intent, calls nothing, so no clock-in is
        // sent.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A result intent without a usable compare result is dropped the same way.
        final FaceCompareWrapper wrapper = ResourceUtils.cast(data.getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT"));
        if (wrapper != null) {
            onFaceCompared.accept(wrapper);
        }
    }

    /** Back from the location settings: tells when location is still off. */
    public void onTelLocationResult(int resultCode, @Nullable Intent data) {
        // resultCode and data are not read; only whether location services are on after the user
        // returns matters.
        if (!AttendDeviceInfo.isLocationServiceEnabled()) {
            showAttendError(ResourceUtils.getString(R.string.sa_tip_exception_no_loc_no_wifi), null);
        }
    }

    /**
     * Sends a clock-in at an address (location 400, outside photo 402), with the photo at
     * photoPath uploaded first when given. Its result is posted as an AttendEvent (source 3), which
     * the home screen shows.
     */
    public void sendClock(@NonNull Activity activity, DAttendBtnState type, int source, int positionMode,
            @Nullable YZJLocation location, String feature, String featureDetail, String simpleDetail,
            @Nullable String photoPath, SAClockSetting clockSetting, String groupId, int groupVersion,
            @Nullable String remark, boolean wifiAddress, boolean remarkDisabled, boolean hidePosition) {
        try {
            // A null location is sent as 0,0; with remarks disabled the remark is put as null,
            // which org.json treats as removing the key, so no remark field is sent.
            final JSONObject body = new JSONObject().put("groupId", groupId).put("groupVersion", groupVersion)
                    .put("source", source).put("positionMode", positionMode)
                    .put("lat", location == null ? 0 : location.getLatitude())
                    .put("lng", location == null ? 0 : location.getLongitude())
                    .put("address", feature).put("addressDetail", featureDetail).put("simpleAddress", simpleDetail)
                    .put("remark", remarkDisabled ? null : remark).put("wifiAddress", wifiAddress)
                    .put("hidePosition", hidePosition).put("deviceId", AttendDeviceInfo.getDeviceId());
            // The body goes through sendWithPhoto, so the photo, when there is one, is uploaded
            // before the clock-in request is made.
            sendWithPhoto("/attendance-mobile/sign/outerClock", body, photoPath, type);
        } catch (JSONException e) {
            // org.json put throws only for a null name or a non-finite number, so in practice this
            // catches a NaN or infinite coordinate.
            showAttendError(e.getMessage(), null);
        }
    }

    /** Sends a photo-only clock-in with the photo at photoPath; its result is posted as sendClock's. */
    public void sendPhotoClock(@NonNull Activity activity, String photoPath, SAClockSetting clockSetting, String groupId,
            int groupVersion, boolean offline) {
        try {
            // Only the group and the action type go in the body; the result event carries the
            // simple-photo type given below.
            final JSONObject body = new JSONObject().put("groupId", groupId).put("groupVersion", groupVersion)
                    .put("actionType", "PHOTO");
            sendWithPhoto("/attendance-mobile/sign/photoClock", body, photoPath, DAttendBtnState.TYPE_SIMPLY_PHOTO);
        } catch (JSONException e) {
            showAttendError(e.getMessage(), null);
        }
    }

    private void sendWithPhoto(String path, JSONObject body, @Nullable String photoPath, DAttendBtnState type) {
        // With no photo the clock-in is submitted at once.
        if (photoPath == null) {
            submitClock(path, body, type);
            return;
        }
        final PhotoUrl photo = new PhotoUrl();
        photo.setLocalPath(photoPath);
        final List<PhotoUrl> photos = new ArrayList<>();
        photos.add(photo);
        // A failed upload posts a failed result with the upload message and the clock-in is never
        // sent.
        uploadPhotos(photos, (success, uploaded, msg) -> {
            if (!success) {
                postAttendResult(type, null, msg);
                return;
            }
            try {
                // The uploaded photos' URLs are added to the same body as photoIds before it is
                // submitted.
                body.put("photoIds", new JSONArray(AttendUtils.toUrlList(uploaded)));
            } catch (JSONException e) {
                postAttendResult(type, null, e.getMessage());
                return;
            }
            submitClock(path, body, type);
        });
    }

    private void submitClock(String path, JSONObject body, DAttendBtnState type) {
        // Both outcomes end in postAttendResult, so the screen always gets an event for every
        // request made.
        NetManager.getInstance().sendRequest(new SAClockFormRequest(path, body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                postAttendResult(type, data, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                postAttendResult(type, null, exception.getErrorMessage());
            }
        }));
    }

    private static void postAttendResult(DAttendBtnState type, @Nullable JSONObject data, @Nullable String errMsg) {
        // On failure, or when a key is missing, optString gives an empty id and optInt gives 0, so
        // the approval status is 0 whenever data is null.
        final SAttendResult result = new SAttendResult(data == null ? null : data.optString("clockId"),
                data == null ? 0 : data.optInt("approvalStatus"), type);
        result.setErrMsg(errMsg);
        final AttendEvent event = new AttendEvent();
        event.setSource(3);
        // These requests went to the server, so the event is never marked offline.
        event.setOffline(false);
        event.setResult(result);
        event.setApprovalStatus(result.getApprovalStatus());
        // The default EventBus is used, so the event reaches every subscriber registered on it.
        EventBus.getDefault().post(event);
    }

    private final AtomicLong pendingRefreshTime = new AtomicLong(-1);
    /**
     * 上次更新定位的时间
     */
    private final AtomicLong lastLocationTime = new AtomicLong(-1);

    /**
     * 刷新班次信息，考勤顺序列表
     */
    private void refreshClassAndList(
            @NonNull RoundTextView attendClass,
            @NonNull TextView attendClassTime,
            @NonNull ClockInListView mClockListView,
            @NonNull SAttendHomeViewModel sceneModel
    ) {
        // Only cached provider data is read, with no request, so this refresh is immediate but may
        // be stale until a shift list arrives.
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        // 本地缓存
        final SAClassInfo classInfo = dataProvider.getClassInfo();

        // 刷新班次信息
        if (classInfo != null) {
            attendClass.setText(classInfo.getShortName());
            // A -1 from parseColor is treated as no usable colour, and the badge keeps its current
            // background.
            int classColor = AttendUtils.parseColor(classInfo.getColor());
            if (classColor != -1) {
                if (attendClass.getDelegate() != null) {
                    attendClass.getDelegate().setBackgroundColor(classColor);
                }
            }
            // 刷新班次时间
            long shiftDay = classInfo.getShiftDay();
            // A shift day of zero or less means none was given, and today's date is shown instead.
            long time = shiftDay <= 0 ? System.currentTimeMillis() : shiftDay;
            attendClassTime.setText(AttendUtils.formatDay(time));
        }
        // 刷新顺序列表
        final List<ClockInData> listData = AttendUtils.buildLocalClockList(dataProvider);
        // An empty local list shows the empty state instead of clearing rows.
        if (ResourceUtils.isEmpty(listData)) {
            mClockListView.showEmpty();
        } else {
            // false and 0 are passed because this is cached data, not a fresh server answer with
            // an operation type.
            mClockListView.setClockData(listData, dataProvider.getOverTimeRecords(), false, 0, dataProvider);
        }
    }

    /**
     * 更新安全环境变化
     */
    private void updateClockEnvState(@NonNull SAttendHomeViewModel sceneModel, @NonNull SAttendStateBtn btnClock, @NonNull SAttClockEnvView attClockEnv) {
        // The env state is only recomputed while the button is enabled; a disabled button leaves
        // the shown env state as it is.
        if (btnClock.isClockEnabled()) {
            final int envCode = SafeEnvHelper.getEnvCode();
            final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
            // The cached env result is combined with the current env code; onEnvLoaded uses
            // updateEnvState for a newly received result.
            SAClockEnvState state = dataProvider.resolveEnvState(envCode, dataProvider.getEnvResult());
            // The view is only updated on a change, to avoid redrawing the same state.
            if (state != attClockEnv.getState()) {
                attClockEnv.setState(state);
            }
        }
    }

    /**
     * 应用班次请求结果
     */
    private void applyShiftListResult(
            @NonNull RoundTextView attendClass,
            @NonNull TextView attendClassTime,
            @NonNull ClockInListView mClockListView,
            @NonNull SAttendHomeViewModel sceneModel,
            SAttendShiftListResult shiftListResult) {
        // Shift name, colour and day change only when the result carries class info; otherwise the
        // labels keep their earlier values.
        if (shiftListResult != null && shiftListResult.getData() != null && shiftListResult.getData().getClassInfo() != null) {
            // 刷新班次信息
            attendClass.setText(shiftListResult.getData().getClassInfo().getShortName());
            int classColor = AttendUtils.parseColor(shiftListResult.getData().getClassInfo().getColor());
            if (classColor != -1) {
                if (attendClass.getDelegate() != null) {
                    attendClass.getDelegate().setBackgroundColor(classColor);
                }
            }
            // 刷新班次时间
            long shiftDay = shiftListResult.getData().getClassInfo().getShiftDay();
            long fixTime = shiftDay <= 0 ? System.currentTimeMillis() : shiftDay;
            attendClassTime.setText(AttendUtils.formatDay(fixTime));
        }
        // 清空超时刷新
        AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        // Fresh shift data makes any pending timed refresh unnecessary. Clearing both timers stops
        // onTimeTick from firing a second request.
        dataProvider.setListRefreshTime(-1);
        dataProvider.setClassRefreshTime(-1);
        // 转换界面数据
        AttendDataProvider smartClockProvider = sceneModel.getFlowProvider();
        // The raw result, which may be null, goes to buildClockList together with the provider.
        final List<ClockInData> list = AttendUtils.buildClockList(smartClockProvider, shiftListResult);
        // 获取签到类型
        int opType;
        List<SAOverTimeInfo> overTime;
        // Without result data the list gets operation type 0 and no overtime records.
        if (shiftListResult != null && shiftListResult.getData() != null) {
            opType = shiftListResult.getData().getOpType();
            overTime = shiftListResult.getData().getOverTimeRecord();
        } else {
            opType = 0;
            overTime = null;
        }
        // The success flag is false for a null or unsuccessful result, so the list can tell fresh
        // data from a failed load.
        mClockListView.setClockData(list, overTime, shiftListResult != null && shiftListResult.isSuccess(), opType, smartClockProvider);
    }

    /**
     * 提交打卡
     */
    private void submitClockIn(
            @NonNull Activity activity,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable YZJLocation location,
            @Nullable String faceToken,
            @Nullable String clockRemark) {
        // 显示加载dialog
        LoadingDialogManager.getInstance().show(
                activity,
                ResourceUtils.getString(R.string.sa_attend_submitting),
                true,
                false,
                800
        );
        // The clock type is worked out again from the location given here, so it matches the
        // position being sent.
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        final String groupId = dataProvider.getGroupId();
        final int version = dataProvider.getGroupVersion();
        final DAttendBtnState clockType = dataProvider.getBtnState(location, dataProvider.getAttendData());
        final String wifiAddress;
        // 构建wifi的名字
        String tempWifiAddress = AttendUtils.joinWifiNames(dataProvider.getWifiList());
        // 判断wifi是否为空，为空则获取手机本身的名称
        if (!TextUtils.isEmpty(tempWifiAddress)) {
            wifiAddress = tempWifiAddress;
        } else {
            wifiAddress = AttendDeviceInfo.getDeviceName();
        }
        final String deviceId = AttendDeviceInfo.getDeviceId();
        final double lat;
        final double lng;
        // An invalid location is sent as 0,0 rather than stale coordinates.
        if (LocationUtils.isValid(location)) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            lat = 0;
            lng = 0;
        }
        // Env info and permission are read at submit time, so they reflect the state at the moment
        // of clocking.
        final String envCode = SafeEnvHelper.encodeEnvInfo(dataProvider.getEnvInfo());
        final String envPermission = SafeEnvHelper.getEnvPermission();
        // The callback only dismisses the loading dialog, whatever the outcome; it shows no tip of
        // its own.
        sceneModel.getConfigProvider().submitInnerClock(
                clockType,
                groupId,
                version,
                lat,
                lng,
                wifiAddress,
                deviceId,
                null,
                null,
                faceToken,
                clockRemark,
                envCode,
                envPermission,
                SmartAttendSceneProvider::hideLoadingStatic
        );
    }

    /**
     * 去打卡
     */
    private void clockWithLocationCheck(
            @NonNull Activity activity,
            @NonNull DAttendBtnState type,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable YZJLocation location,
            @Nullable String remark,
            @Nullable String faceToken) {
        // 显示加载dialog
        LoadingDialogManager.getInstance().show(
                activity,
                ResourceUtils.getString(R.string.sa_attend_submitting),
                true,
                false,
                800
        );
        // 获取设备相关信息
        final String deviceName = AttendDeviceInfo.getDeviceName();
        // Device name and id are read before the possibly asynchronous reverse geocode, so both
        // submit paths send the same values.
        final String deviceId = AttendDeviceInfo.getDeviceId();

        // Holders are used so the geocode callback can fill in the address after this method has
        // returned.
        AtomicReference<String> featureName = new AtomicReference<>("");
        AtomicReference<String> featureDetail = new AtomicReference<>("");
        double lat = 0;
        double lng = 0;
        // With a valid location its own feature name and address are used, and the geocode below
        // is skipped when the name is set.
        if (LocationUtils.isValid(location)) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            featureName.set(location.getFeatureName());
            featureDetail.set(location.getAddress());
        }
        // 无地址逆向匹配
        if (TextUtils.isEmpty(featureName.get())) {
            // lat and lng are reassigned above, so effectively final copies are needed for the
            // lambda.
            final double finalLat = lat;
            final double finalLng = lng;
            // The callback submits even when the geocode fails, sending whatever address the
            // holders already have.
            LocationCoordConverter.reverseGeocode(activity, location, (success, data, message) -> onFeatureLocated(
                    featureName,
                    featureDetail,
                    type,
                    sceneModel,
                    remark,
                    deviceName,
                    deviceId,
                    finalLat,
                    finalLng,
                    faceToken,
                    success,
                    data,
                    message));
        } else {
            // 提交打卡
            submitClockRequest(type, sceneModel, remark, deviceName, deviceId, lat, lng, featureName, featureDetail, faceToken);
        }
    }

    @Nullable
    private String buildWifiHint(@Nullable List<SAWifiHint> wifiList, GPSWifiState currentType) {
        // A WiFi name is only reported when GPS state is known as well; WIFI_ONLY_OK gives null
        // here, unlike buildLocationHint.
        if (currentType == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK || currentType == GPSWifiState.BOTH_GPS_OK_WIFI_OK) {
            return AttendUtils.joinWifiNames(wifiList);
        }
        return null;
    }

    @Nullable
    private String buildLocationHint(
            @Nullable List<SAGpsRange> gpsList,
            @Nullable List<SAWifiHint> wifiList,
            GPSWifiState currentType,
            @Nullable YZJLocation location) {
        // GPS-matched states show the matching GPS range for the location; WiFi-matched states
        // show the joined WiFi names; every other state gives null.
        if (currentType == GPSWifiState.GPS_ONLY_OK || currentType == GPSWifiState.BOTH_GPS_OK_WIFI_FAIL) {
            return AttendUtils.matchGpsRange(location.getLatitude(), location.getLongitude(), gpsList);
        }
        if (currentType == GPSWifiState.WIFI_ONLY_OK || currentType == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK || currentType == GPSWifiState.BOTH_GPS_OK_WIFI_OK) {
            return AttendUtils.joinWifiNames(wifiList);
        }
        return null;
    }

    /**
     * 逆向匹配后提交打卡
     */
    private void onFeatureLocated(
            AtomicReference<String> featureName,
            AtomicReference<String> featureDetail,
            @NonNull DAttendBtnState type,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable String remark,
            String deviceName,
            String deviceId,
            double lat,
            double lng,
            @Nullable String faceToken,
            boolean success,
            Object data,
            String message) {
        // A geocode result that is not a location leaves the holders as they were, so the name
        // stays empty while the address keeps any value set earlier.
        if (data instanceof YZJLocation) {
            YZJLocation loc = (YZJLocation) data;
            featureName.set(loc.getFeatureName());
            featureDetail.set(loc.getAddress());
        }
        // 提交打卡
        submitClockRequest(type, sceneModel, remark, deviceName, deviceId, lat, lng, featureName, featureDetail, faceToken);
    }

    /**
     * 照片输入备注后回调
     */
    private void onPhotoRemarkInput(@NonNull SAttendHomeViewModel sceneModel, @NonNull BaseFragmentActivity activity, @Nullable String remark) {
        // The remark is stored on the flow provider so later steps that read getClockRemark find
        // it, then the camera opens under the photo-only request code 2006.
        sceneModel.getFlowProvider().setClockRemark(remark);
        takePhoto(activity, 2006);
    }

    /**
     * 人脸输入备注后回调
     */
    private void onFaceRemarkInput(
            @NonNull SAttendHomeViewModel sceneModel,
            @NonNull BaseFragmentActivity activity,
            @Nullable FaceCompareWrapper tempResult,
            @NonNull DAttendBtnState type,
            @Nullable YZJLocation location,
            @Nullable String remark) {
        // The remark is stored and also passed on directly, so dispatchClock and the face check
        // both carry it.
        sceneModel.getFlowProvider().setClockRemark(remark);
        dispatchClock(activity, sceneModel, tempResult, type, location, remark);
    }

    /**
     * 展示审批模板
     */
    private static void showApprovalTemplateDialog(FragmentActivity activity, String finalCode, int clockType, boolean success, Object data, String message) {
        // A direct create page is only opened when exactly one template has both an app id and a
        // code id; any other list falls back below.
        if (success) {
            final List<SABizTemplate> approvalList = ResourceUtils.cast(data);
            if (approvalList != null && approvalList.size() == 1) {
                final SABizTemplate biz = approvalList.get(0);
                if (!TextUtils.isEmpty(biz.appId) && !TextUtils.isEmpty(biz.codeId)) {
                    final String gdKey = AppIdResolver.resolve(biz.appId);
                    // For code id abc and record r1 the path ends in
                    // /cloudflow-mobile/apply/create/abc?&fromApp=smartatt&recordId=r1, after the
                    // prefix resolved from the app id.
                    final String url = gdKey + "/cloudflow-mobile/apply/create/" + biz.codeId + "?&fromApp=smartatt" + finalCode;
                    AttendanceNavigator.openWebPage(activity, biz.appId, url, biz.title);
                    return;
                }
            }
            // Type 1 opens the template chooser for replacement; every other type opens the
            // backlog list.
            if (clockType == 1) {
                AttendanceNavigator.openReplaceTemplateForType(activity, finalCode);
            } else {
                AttendanceNavigator.openBacklogList(activity);
            }
        } else {
            // A failed ticket request shows the no-template notice instead of opening anything.
            SACommTipDialog.newSimpleInstance(
                    ResourceUtils.getString(R.string.sa_no_available_outside_approval_template),
                    ResourceUtils.getString(R.string.sa_tip_no_available_approval_template),
                    null,
                    ResourceUtils.getString(R.string.comm_str_know_it))
                    .show(activity.getSupportFragmentManager(), SACommTipDialog.TAG);
        }
    }

    /**
     * 审批弹窗点击回调
     */
    private static void onApprovalChoice(int clockType, FragmentActivity activity, String recordId, Context context) {
        // Type 2 goes straight to the travel template, with no ticket request.
        if (clockType == 2) {
            AttendanceNavigator.openTravelTemplate(activity);
            return;
        }
        // The record id becomes an extra query parameter; an empty id adds nothing.
        final String finalCode = TextUtils.isEmpty(recordId) ? "" : "&recordId=" + recordId;
        // The ticket request gets 1 only for type 1 and 0 for all others.
        AttendanceNavigator.requestAppTicket(
                clockType == 1 ? 1 : 0,
                (success, data, message) -> showApprovalTemplateDialog(activity, finalCode, clockType, success, data, message)
        );
    }

    /**
     * 展示班次选择弹窗
     */
    private static void showSelectShiftDialog(ArrayList<SAClassInfo> shiftList, int clockType, String groupId, int groupVersion, SAttendHomeViewModel sceneModel, FragmentActivity activity, boolean success, Object data, String message) {
        // The list already starts with the no-shift entry, so a failed or empty load still shows
        // the dialog with that one choice.
        if (success && data instanceof List) {
            final List<SAClassInfo> tempList = ResourceUtils.cast(data);
            if (!ResourceUtils.isEmpty(tempList)) {
                shiftList.addAll(tempList);
            }
        }
        // The view model is the listener that receives the chosen shift.
        SASelectShiftDialog.newInstance()
                .withArguments(clockType, groupId, groupVersion, shiftList)
                .setListener(sceneModel)
                .show(activity.getSupportFragmentManager(), SASelectShiftDialog.TAG);
    }

    /**
     * 提交打卡请求
     */
    private void submitClockRequest(
            @NonNull DAttendBtnState type,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable String remark,
            String deviceName,
            String deviceId,
            double lat,
            double lng,
            AtomicReference<String> featureName,
            AtomicReference<String> featureDetail,
            String faceToken
    ) {
        // As in submitClockIn, the env data is read at submit time.
        final String envCode = SafeEnvHelper.encodeEnvInfo(sceneModel.getFlowProvider().getEnvInfo());
        final String envPermission = SafeEnvHelper.getEnvPermission();
        // The callback only dismisses the loading dialog.
        sceneModel.getConfigProvider().submitLocationClock(
                type,
                lat,
                lng,
                deviceName,
                deviceId,
                featureName.get(),
                featureDetail.get(),
                remark,
                envCode,
                envPermission,
                faceToken,
                SmartAttendSceneProvider::hideLoadingCallback
        );
    }

    /**
     * 打卡分发
     */
    private void dispatchClock(
            @NonNull BaseFragmentActivity activity,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable FaceCompareWrapper tempResult,
            @NonNull DAttendBtnState type,
            @Nullable YZJLocation location,
            @Nullable String remark
    ) {
        // Setting and config are read once so every branch uses the same values.
        final SAClockSetting clockSet = sceneModel.getFlowProvider().getClockSetting();
        final SAttendConfig config = sceneModel.getFlowProvider().getAttendConfig();
        if (type == DAttendBtnState.TYPE_INNER_START
                || type == DAttendBtnState.TYPE_INNER_END
                || type == DAttendBtnState.TYPE_INNER_UPDATE_END
                || type == DAttendBtnState.TYPE_SIMPLY_INNER
                || type == DAttendBtnState.TYPE_INVALID_INNER) {
            // A forced photo takes priority over the face check; it uses request code 2003, the
            // same one the outside photo path uses.
            if (sceneModel.getFlowProvider().isForcePhoto()) {
                // 强制拍照
                takePhoto(activity, 2003);
            } else {
                if (sceneModel.getFlowProvider().isInnerFaceRequired()) {
                    // 是否进行人脸核验
                    if (tempResult != null && tempResult.isAuthPassed()) {
                        // token返回成功，直接进行打卡
                        final String token = tempResult.data.getToken();
                        // A passed compare gives the token directly, so the face activity is not
                        // started a second time.
                        submitClockIn(activity, sceneModel, location, token, remark);
                    } else {
                        // clockType 1 sends the verified result back through onFaceCompared
                        // into submitClockIn.
                        final SAFaceClockData clockData = new SAFaceClockData(location, 1, remark);
                        startFaceVerify(sceneModel.getFlowProvider().getClockSetting(), clockData, true, activity);
                    }
                } else {
                    // Without a face requirement the inner clock is sent with no token.
                    submitClockIn(activity, sceneModel, location, null, remark);
                }
            }
        } else if (type == DAttendBtnState.TYPE_OUTSIDE_START
                || type == DAttendBtnState.TYPE_OUTSIDE_END
                || type == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END
                || type == DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                || type == DAttendBtnState.TYPE_INVALID_OUTSIDE) {
            // 外勤
            final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
            // An outside clock mode of zero or less sends the clock-in at once with no photo; a
            // positive mode needs a photo first.
            final int canSign = dataProvider.getOutsideClockMode();
            final String groupId = dataProvider.getGroupId();
            final int version = dataProvider.getGroupVersion();
            if (canSign <= 0) {
                // Source 400 and position mode 1 mark a location clock-in; it is sent through the
                // view model's toast provider, not this instance.
                sceneModel.getToastProvider().sendClock(
                        activity,
                        type,
                        400,
                        1,
                        location,
                        location.getFeatureName(),
                        location.getAddress(),
                        AttendUtils.getSimpleAddress(location),
                        null,
                        clockSet,
                        groupId,
                        version,
                        remark,
                        false,
                        dataProvider.isRemarkDisabled(),
                        false
                );
            } else {
                // The photo path checks whether photo signing is allowed before opening the
                // camera.
                startOutsidePhotoClock(activity, location, config.getCanSignPhoto(), clockSet, groupId, version);
            }
        } else if (type == DAttendBtnState.TYPE_SIMPLY_NONE_RULE) {
            // Rule-free clock-ins use type 0 in the face data, so onFaceCompared resumes them at
            // clockWithLocationCheck.
            if (sceneModel.getFlowProvider().isNoneRuleFaceRequired()) {
                // 进行人脸核验
                if (tempResult != null && tempResult.isAuthPassed()) {
                    // token返回成功，直接进行打卡
                    final String token = tempResult.data.getToken();
                    clockWithLocationCheck(activity, type, sceneModel, location, remark, token);
                } else {
                    // 进行人脸核验
                    final SAFaceClockData clockData = new SAFaceClockData(location, 0, remark);
                    startFaceVerify(sceneModel.getFlowProvider().getClockSetting(), clockData, true, activity);
                }
            } else {
                clockWithLocationCheck(activity, type, sceneModel, location, remark, null);
            }
        }
    }

    private void showClockUploadedTip(FragmentActivity activity, int clockType, String recordId, long currentTime) {
        // 打卡已上传
        final String dialogDetail = String.format(ResourceUtils.getString(R.string.sa_dialog_clock_has_uploaded_tip), TimeFormatter.formatTime(currentTime));
        // 打卡校验提示（审批）
        final String approvalTip = ResourceUtils.getString(clockType == 0 ? R.string.sa_send_clock_outside_approval_tip_2 : (clockType == 1 ? R.string.sa_send_clock_outside_approval_tip_1 : R.string.sa_send_clock_photo_direct_approval_tip));
        final ClockOutsideApprovalDialog dialog;
        // An approval dialog that is still showing is reused and only updated, so a second result
        // does not stack a second dialog.
        if (hasDialog() && getDialog() instanceof ClockOutsideApprovalDialog) {
            dialog = (ClockOutsideApprovalDialog) getDialog();
        } else {
            dialog = setDialog(new ClockOutsideApprovalDialog(activity));
        }
        dialog.setMessage(dialogDetail);
        dialog.setApprovalTip(approvalTip);
        // The action uses the same clock type, so type 2 here opens the travel template in
        // onApprovalChoice.
        dialog.setOnActionListener(context -> onApprovalChoice(clockType, activity, recordId, context));
        dialog.show();
    }

    private void showClockSuccessDialog(Activity activity, int clockType, long currentTime) {
        // 2 为离线打卡
        final String dialogDetail = String.format(ResourceUtils.getString(clockType != 2 ? R.string.sa_dialog_clock_success_tip : R.string.sa_dialog_clock_offline_success_tip), TimeFormatter.formatTime(currentTime));
        // 打卡成功
        final ClockSuccessDialog dialog;
        // A success dialog that is still showing is reused the same way.
        if (hasDialog() && getDialog() instanceof ClockSuccessDialog) {
            dialog = (ClockSuccessDialog) getDialog();
        } else {
            dialog = setDialog(new ClockSuccessDialog(activity));
        }
        dialog.setDetail(dialogDetail);
        // The stored type is what handleSuccessAction reads back when the action is tapped.
        dialog.setClockType(clockType);
        // This provider receives the dialog's record and action clicks.
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * 重置刷新时间
     */
    public void onConfigLoaded(@NonNull SAttendHomeViewModel sceneModel, AttendStatusController attendController) {
        // Both timers are cleared so onTimeTick does not reload data that has just arrived.
        AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        dataProvider.setClassRefreshTime(-1);
        dataProvider.setListRefreshTime(-1);
        // The controller gets the latest GPS ranges from the newly loaded config.
        attendController.setGpsRanges(sceneModel.getFlowProvider().getGpsList());
    }

    /**
     * 无地理位置刷新，需要传入班次，规则信息
     */
    public void refreshStatusWithoutLocation(
            @NonNull SAttendHomeViewModel sceneModel,
            @NonNull SAttendStateBtn btnClock,
            @NonNull SAttendUserStatusView mStateView) {
        final AttendDataProvider attendDataProvider = sceneModel.getFlowProvider();
        // A null location makes the button state and the GPS/WiFi state depend only on the rules
        // and WiFi.
        final DAttendBtnState currentType = attendDataProvider.getBtnState(null, attendDataProvider.getAttendData());
        final boolean canClockIn = attendDataProvider.canClockIn(currentType);
        final boolean canClockOut = attendDataProvider.canClockOut(currentType);
        final List<SAGpsRange> gpsList = attendDataProvider.getGpsList();
        final List<SAWifiHint> wifiList = attendDataProvider.getWifiList();
        final GPSWifiState curGPSWifiType = attendDataProvider.getGpsWifiState(null);
        // No location is passed, so the hint and the status view have no position to show.
        mStateView.setStatus(curGPSWifiType, buildLocationHint(gpsList, wifiList, curGPSWifiType, null), null);
        btnClock.setAttendState(currentType, canClockIn, canClockOut);
    }

    public void refreshStatusWithLocation(
            @NonNull AttendStatusController attendController,
            @NonNull SAttendHomeViewModel sceneModel,
            @NonNull YZJLocation location,
            @NonNull SAttendStateBtn btnClock,
            @NonNull SAttendUserStatusView mStateView) {
        // 尝试在绑定参数
        attendController.bindLocation(location);
        // 更新界面
        final AttendDataProvider attendDataProvider = sceneModel.getFlowProvider();
        // The same location is used for the button state and for the GPS/WiFi state, so the two
        // always agree.
        final DAttendBtnState currentType = attendDataProvider.getBtnState(location, attendDataProvider.getAttendData());
        final GPSWifiState curGPSWifiType = attendDataProvider.getGpsWifiState(location);
        final List<SAGpsRange> gpsList = attendDataProvider.getGpsList();
        final List<SAWifiHint> wifiList = attendDataProvider.getWifiList();
        final String finalAttendText = buildLocationHint(gpsList, wifiList, curGPSWifiType, location);
        final String finalWifiName = buildWifiHint(wifiList, curGPSWifiType);
        mStateView.setStatus(curGPSWifiType, finalAttendText, location);
        // The controller gets a WiFi name only in the two combined states where WiFi matched.
        attendController.updateWifiState(curGPSWifiType, finalWifiName);
        final boolean canClockIn = attendDataProvider.canClockIn(currentType);
        final boolean canClockOut = attendDataProvider.canClockOut(currentType);
        btnClock.setAttendState(currentType, canClockIn, canClockOut);
    }

    /**
     * 环境安全校验结果
     */
    public synchronized void onEnvLoaded(@NonNull SAttendHomeViewModel sceneModel, @Nullable SAEnvResult envResult, @NonNull SAttClockEnvView mSAttClockEnvView, @NonNull SAttendStateBtn btnClock) {
        // This method is synchronized with refreshLocateState on this instance, so an env result
        // cannot interleave with a location refresh.
        final int envCode = SafeEnvHelper.getEnvCode();
        // updateEnvState takes the newly received result, where updateClockEnvState only resolves
        // the cached one.
        SAClockEnvState state = sceneModel.getFlowProvider().updateEnvState(envCode, envResult);
        if (state != mSAttClockEnvView.getState()) {
            mSAttClockEnvView.setState(state);
        }
        // 界面表现
        if (mSAttClockEnvView.isUnsafe()) {
            // Only an unsafe state changes the button here; a safe result does not re-enable it
            // until the next location refresh sets a state.
            btnClock.setAttendState(DAttendBtnState.TYPE_DISABLE, false, false);
        }
    }

    /**
     * 班次列表请求回调
     */
    public void refreshShiftList(
            final boolean withShift,
            final boolean isNewLocation,
            @NonNull AttendStatusController attendController,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable SAttendStateBtn btnClock,
            @Nullable SAttendUserStatusView mStateView,
            @Nullable SAttClockEnvView mSAttClockEnvView,
            @Nullable RoundTextView attendClass,
            @Nullable TextView attendClassTime,
            @Nullable ClockInListView mClockListView,
            @Nullable SAttendShiftListResult shiftListResult) {
        // 刷新界面
        applyShiftListResult(attendClass, attendClassTime, mClockListView, sceneModel, shiftListResult);
        // The shift result is applied first so the location refresh sees fresh data; withShift
        // also bypasses the refresh throttle.
        refreshLocateState(withShift, isNewLocation, attendController, sceneModel, btnClock, mStateView, mSAttClockEnvView);
    }

    /**
     * 本地刷新回调
     */
    public void refreshAll(
            final boolean withShift,
            final boolean isNewLocation,
            @NonNull AttendStatusController attendController,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable SAttendStateBtn btnClock,
            @Nullable SAttendUserStatusView mStateView,
            @Nullable SAttClockEnvView mSAttClockEnvView,
            @Nullable RoundTextView attendClass,
            @Nullable TextView attendClassTime,
            @Nullable ClockInListView mClockListView) {
        // The order matters: timers are cleared, cached shift and list are drawn, then location
        // state and button are refreshed.
        onConfigLoaded(sceneModel, attendController);
        refreshClassAndList(attendClass, attendClassTime, mClockListView, sceneModel);
        refreshLocateState(withShift, isNewLocation, attendController, sceneModel, btnClock, mStateView, mSAttClockEnvView);
    }

    /**
     * 刷新位置信息
     *
     * @param isNewLocation 是否传递最新的定位位置
     */
    synchronized public void refreshLocateState(
            final boolean withShift,
            final boolean isNewLocation,
            @NonNull AttendStatusController attendController,
            @NonNull SAttendHomeViewModel sceneModel,
            @Nullable SAttendStateBtn btnClock,
            @Nullable SAttendUserStatusView mStateView,
            @Nullable SAttClockEnvView mSAttClockEnvView) {
        // 防止过快刷新
        final long currentMill = System.currentTimeMillis();
        // Example: last new location at 10000 ms and a call at 11200 ms gives a 1200 ms gap, under
        // 1500, so the call is dropped unless withShift is set.
        final long lastMill = getLastLocationTime();
        if (lastMill > 0 && (currentMill - lastMill) < 1500 && !withShift) {
            Logger.e(getLogTag(), "防止定位刷新过快，拦截时间为" + TimeUtils.format(new Date(currentMill)));
            return;
        }
        // Only calls with a new location stamp the time, so other refreshes neither start nor
        // extend the throttle window.
        if (isNewLocation) {
            setLastLocationTime(currentMill);
        }
        Logger.e(getLogTag(), "位置更新->" + TimeUtils.format(new Date(currentMill)));
        // The time is already stamped before this check, so a call with missing views still counts
        // for the throttle.
        if (btnClock == null || mStateView == null || mSAttClockEnvView == null) {
            return;
        }
        // Three cases follow: a valid location, a finished lookup with no location, and a lookup
        // still running.
        final YZJLocation location = sceneModel.getLocationProvider().getValidLocation();
        if (LocationUtils.isValid(location)) {
            Logger.e(getLogTag(), "位置更新成功->" + location.toString());
            sceneModel.getToastProvider().refreshStatusWithLocation(attendController, sceneModel, location, btnClock, mStateView);
        } else if (sceneModel.getLocationProvider().isResolved()) {
            // 没有地理位置
            sceneModel.getToastProvider().refreshStatusWithoutLocation(sceneModel, btnClock, mStateView);
            // Reached when locating has finished without a usable position.
            Logger.e(getLogTag(), "位置更新失败.");
        } else if (btnClock.getAttendState() != DAttendBtnState.TYPE_SIMPLY_PHOTO
                && btnClock.getAttendState() != DAttendBtnState.TYPE_DISABLE) {
            // 兜底
            mStateView.setStatus(GPSWifiState.LOADING, null, location);
            // 判断安全环境以控制打卡按钮不可用
            if (mSAttClockEnvView.isUnsafe()) {
                // While still locating, any state except photo and disabled becomes a disabled
                // rule-free state, or fully disabled when the env is unsafe.
                btnClock.setAttendState(DAttendBtnState.TYPE_DISABLE, false, false);
            } else {
                btnClock.setAttendState(DAttendBtnState.TYPE_SIMPLY_NONE_RULE, false, false);
            }
            Logger.e(getLogTag(), "定位中，无结果返回.");
        }
        // 更新环境安全变化
        updateClockEnvState(sceneModel, btnClock, mSAttClockEnvView);
        // 若不安全，则禁用按钮
        if (mSAttClockEnvView.isUnsafe()) {
            // This last check overrides whatever state the branches above set, so an unsafe env
            // always ends with a disabled button.
            btnClock.setAttendState(DAttendBtnState.TYPE_DISABLE, false, false);
        }
        // 判断是否首页位置至少更新过一次并尝试触发一次打卡
        if (sceneModel.getUserInfoProvider().isAutoClock() && sceneModel.getLocationProvider().isResolved() && btnClock.isClockEnabled() && sceneModel.getUserInfoProvider().isAutoClock()) {
            sceneModel.getUserInfoProvider().setAutoClock(false);
            // 环境不安全则不触发
            if (mSAttClockEnvView.getVisibility() != View.VISIBLE) {
                btnClock.performClick();
            }
        }
    }

    /**
     * 打卡按钮点击回调
     */
    public void attend(
            @NonNull BaseFragmentActivity activity,
            @Nullable SAttendStateBtn btnClock,
            @Nullable SAttendUserStatusView mStateView,
            @Nullable SAttClockEnvView mSAttClockEnvView,
            @Nullable SAttendHomeViewModel sceneModel,
            @Nullable FaceCompareWrapper tempResult) {
        // Without the button, status view or view model there is nothing to act on.
        if (btnClock == null || mStateView == null || sceneModel == null) {
            return;
        }
        final DAttendBtnState type = btnClock.getAttendState();
        if (type == DAttendBtnState.TYPE_DISABLE) {
            return;
        }

        if (type == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER
                || type == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE
                || type == DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO) {
            final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
            // Inner selection uses type 0; outside and photo selection both use 1.
            final int currentClockType = type == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER ? 0 : 1;
            final String groupId = dataProvider.getGroupId();
            final int groupVersion = dataProvider.getGroupVersion();
            // Shift selection returns before the enabled check below, so it works from these
            // states however the button flag is set.
            selectShift(activity, currentClockType, groupId, groupVersion, sceneModel);
            return;
        }

        if (!checkCanClock(sceneModel.getFlowProvider(), btnClock)) {
            return;
        }
        // Photo-only clock-ins skip the location check and go straight to remark input or the
        // camera.
        if (type == DAttendBtnState.TYPE_SIMPLY_PHOTO) {
            // 环境安全确认
            if (mSAttClockEnvView != null && mSAttClockEnvView.needRemark()) {
                SAInputDialog.newInstance(true, null)
                        .setListener(remark -> onPhotoRemarkInput(sceneModel, activity, remark))
                        .show(activity.getSupportFragmentManager(), SAInputDialog.TAG);
            } else {
                takePhoto(activity, 2006);
            }
            return;
        }
        // 判断当前GPs和wifi状态,如果时成功的，可直接上传
        final boolean isGPSWifiOK = isGpsOrWifiOk(mStateView.getGpsWifiState());
        final YZJLocation location = sceneModel.getLocationProvider().getValidLocation();
        // 判断GPS是否获取成功
        if (isGPSWifiOK || LocationUtils.isValid(location)) {
            // When the env view asks for a remark, dispatch waits for the input dialog; otherwise
            // it runs at once with no remark.
            if (mSAttClockEnvView != null && mSAttClockEnvView.needRemark()) {
                // 环境安全确认
                SAInputDialog.newInstance(true, null)
                        .setListener(remark -> onFaceRemarkInput(sceneModel, activity, tempResult, type, location, remark))
                        .show(activity.getSupportFragmentManager(), SAInputDialog.TAG);
            } else {
                dispatchClock(activity, sceneModel, tempResult, type, location, null);
            }
        } else {
            showTip(ResourceUtils.getString(R.string.sa_tip_locating), btnClock, false, false);
        }
    }

    /**
     * 浏览照片
     */
    public void showPhotos(@NonNull Activity activity, @Nullable List<String> sourceUrlList) {
        // Each source gets a 280-wide thumbnail URL and an original URL; a null or empty list
        // opens the viewer with no photos.
        final ArrayList<PhotoUrl> photoList = new ArrayList<>();
        if (!ResourceUtils.isEmpty(sourceUrlList)) {
            for (String source : sourceUrlList) {
                final PhotoUrl photoUrl = new PhotoUrl();
                final String tempThumbUrl = AttendImageUtils.buildDownloadUrl(source, AttendImageUtils.SADownloadType.W280, "attendance");
                final String tempOriginUrl = AttendImageUtils.buildDownloadUrl(source, AttendImageUtils.SADownloadType.ORIGINAL, "attendance");
                photoUrl.setThumbUrl(tempThumbUrl);
                photoUrl.setOriginUrl(tempOriginUrl);
                photoList.add(photoUrl);
            }
        }
        SAPhotoFilterActivity.start(
                activity,
                1,
                photoList,
                0,
                -1
        );
    }

    /**
     * 带定位重试打卡
     */
    public void onOfflineLocation(@NonNull Activity activity, @NonNull SAttendHomeViewModel sceneModel, @NonNull SAttendStateBtn btnClock, @Nullable YZJLocation location) {
        // 判断是否有地址
        if (!LocationUtils.isValid(location)) {
            // With no valid location the error tells whether location services are off or the
            // position is only blocked.
            final String tempContent = !AttendDeviceInfo.isLocationServiceEnabled() ?
                    ResourceUtils.getString(R.string.sa_tip_exception_no_loc_no_wifi) : ResourceUtils.getString(R.string.sa_tip_exception_loc_block);
            showAttendError(tempContent, btnClock);
            return;
        }
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        final SAClockSetting clockSet = dataProvider.getClockSetting();
        final String groupId = dataProvider.getGroupId();
        final int groupVersion = dataProvider.getGroupVersion();
        final boolean disableRemark = dataProvider.isRemarkDisabled();

        // The resend uses the same source 400 and position mode 1 as a direct outside clock-in,
        // with the stored remark.
        sceneModel.getToastProvider()
                .sendClock(
                        activity,
                        btnClock.getAttendState(),
                        400,
                        1,
                        location,
                        location.getFeatureName(),
                        location.getAddress(),
                        AttendUtils.getSimpleAddress(location),
                        null,
                        clockSet,
                        groupId,
                        groupVersion,
                        dataProvider.getClockRemark(),
                        false,
                        disableRemark,
                        false);
    }

    /**
     * 拍照打卡
     */
    public void onFillApplied(@NonNull Activity activity, @NonNull SAttendHomeViewModel sceneModel) {
        // No photo file, or one the camera never wrote, ends the flow without sending.
        final File photoFile = sceneModel.getToastProvider().getPhotoFile();
        if (photoFile == null || !photoFile.exists()) {
            return;
        }
        // Source type 401 and no feature mean only the current server time is stamped on the
        // photo.
        final String fileName = sceneModel.getToastProvider().compressPhoto(photoFile, null, null, 401);
        // A failed compression gives no path, and nothing is sent.
        if (!ResourceUtils.isNotEmpty(fileName)) {
            return;
        }
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        sceneModel.getToastProvider()
                .sendPhotoClock(
                        activity,
                        fileName,
                        dataProvider.getClockSetting(),
                        dataProvider.getGroupId(),
                        dataProvider.getGroupVersion(),
                        false);
    }

    /**
     * 外勤拍照打卡处理
     */
    public void onOutsideApplied(@NonNull Activity activity, @NonNull SAttendHomeViewModel sceneModel, @NonNull SAttendUserStatusView mStateView) {
        final File photoFile = sceneModel.getToastProvider().getPhotoFile();
        if (photoFile == null || !photoFile.exists()) {
            return;
        }
        // The feature shown in the status view is stamped above the time on the photo.
        final String featureName = mStateView.getInnerFeature();
        final String fileName = sceneModel.getToastProvider().compressPhoto(photoFile, featureName, null, 402);
        if (!ResourceUtils.isNotEmpty(fileName)) {
            return;
        }
        // 获取地址
        final YZJLocation location = sceneModel.getLocationProvider().getValidLocation();
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        // The clock type is worked out from the location at the time the photo comes back, not at
        // the tap.
        final DAttendBtnState currentType = dataProvider.getBtnState(location, dataProvider.getAttendData());

        // 使用地址打卡
        final SAFeatureData addressData = AttendUtils.getFeatureData(location, dataProvider);
        // Without address data the photo clock-in is dropped.
        if (addressData == null) {
            return;
        }
        // Source 402 and position mode -1 mark an outside photo clock-in; the WiFi flag comes from
        // the address data.
        sceneModel.getToastProvider()
                .sendClock(
                        activity,
                        currentType,
                        402,
                        -1,
                        location,
                        addressData.getFeature(),
                        addressData.getFeatureDetail(),
                        addressData.getSimpleDetail(),
                        fileName,
                        dataProvider.getClockSetting(),
                        dataProvider.getGroupId(),
                        dataProvider.getGroupVersion(),
                        dataProvider.getClockRemark(),
                        addressData.isWifiAddress(),
                        dataProvider.isRemarkDisabled(),
                        false);
    }

    @Override
    public void onViewRecordClick(Context context) {
        // Clicks from a finished or non-Activity context are ignored.
        if (context instanceof Activity && !DialogUtils.isFinished(context)) {
            AttendanceNavigator.openMyRecord(context);
        }
    }

    @Override
    public void onActionClick(Context context) {
        if (context instanceof Activity && !DialogUtils.isFinished(context)) {
            handleSuccessAction((Activity) context);
        }
    }

    /**
     * 人脸核验结果回调
     */
    public void onFaceCompared(@NonNull BaseFragmentActivity activity, @NonNull SAttendHomeViewModel sceneModel, @Nullable FaceCompareWrapper faceResult) {
        // Only a result carrying SAFaceClockData in-params can be resumed; any other result is
        // ignored.
        if (faceResult == null) {
            return;
        }
        final Serializable inExtra = faceResult.inExtra;
        if (!(inExtra instanceof SAFaceClockData)) {
            return;
        }
        final SAFaceClockData clockData = ResourceUtils.cast(inExtra);
        final int clockType = clockData.clockType;
        // Type 1 resumes an inner clock-in and type 0 a rule-free one; when the compare did not
        // pass the token is null and the submission still goes ahead with it.
        if (clockType == 1) {
            submitClockIn(activity, sceneModel, clockData.location,
                    faceResult.isAuthPassed() ? faceResult.data.getToken() : null, clockData.clockReason);
        } else if (clockType == 0) {
            clockWithLocationCheck(activity, DAttendBtnState.TYPE_SIMPLY_NONE_RULE, sceneModel, clockData.location,
                    clockData.clockReason, faceResult.isAuthPassed() ? faceResult.data.getToken() : null);
        }
    }

    /**
     * 环境安全时自动触发打卡
     */
    public void autoAttend(@Nullable SAttendStateBtn btnClock, @Nullable SAttClockEnvView mSAttClockEnvView) {
        // Uses the same gate as the auto-clock in refreshLocateState: the button is enabled and no
        // env warning is visible.
        if (btnClock != null && mSAttClockEnvView != null && btnClock.isClockEnabled()
                && mSAttClockEnvView.getVisibility() != View.VISIBLE) {
            // performClick fires the button's click handling just as a user tap would.
            btnClock.performClick();
        }
    }

    /**
     * 定位打卡成功回调
     */
    public void onAttendSuccess(
            @NonNull FragmentActivity activity,
            @Nullable Intent data,
            DAttendBtnState type,
            String recordId,
            int approvalType,
            @NonNull SAttendHomeViewModel sceneModel,
            SAttendStateBtn btnClock) {
        // 离线拍照打卡
        if (data != null && TextUtils.equals("offline_photo", data.getStringExtra("extra_save_clock_type"))) {
            // A saved offline photo shows the offline success dialog with the saved time, or the
            // server time when none is given, and skips the refresh below.
            showApprovalNotify(activity, data.getLongExtra("extra_save_clock_time", AppConfig.getInstance().getServerTime()));
            return;
        }
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        final boolean isInvalid = type == DAttendBtnState.TYPE_INVALID_INNER || type == DAttendBtnState.TYPE_INVALID_OUTSIDE;
        final long serverTime = AppConfig.getInstance().getServerTime();
        // Outside clock-ins without an approval type show the uploaded tip; the single-approval
        // setting picks tip type 1 or 0.
        if (SAttendStateBtn.isOutsideState(type) && approvalType == 0) {
            final int needSingleApproval = dataProvider.getApprovalSetting().isNeedSingleApproval() ? 1 : 0;
            sceneModel.getToastProvider().showClockUploadedTip(activity, needSingleApproval, recordId, serverTime);
        } else if (isInvalid) {
            // An invalid outside clock-in is shown as type 1 and an invalid inner one as type 0.
            final int clockType = type != DAttendBtnState.TYPE_INVALID_INNER ? 1 : 0;
            sceneModel.getToastProvider().showClockSuccessDialog(activity, clockType, serverTime);
        } else {
            sceneModel.getToastProvider().showTip(ResourceUtils.getString(R.string.sa_attend_success), btnClock, false, true);
        }
        // After the dialog, the clock is recorded, the photo is cleared and a refresh runs 250 ms
        // later.
        AttendanceAlertHelper.onClocked(type);
        ClockRecordHelper.setLastClockTime(serverTime);
        sceneModel.getToastProvider().afterClockSuccess(activity);
        MainHandler.get().postDelayed(() -> refreshAfterLocationClock(sceneModel, dataProvider, isInvalid), 250L);
    }

    /**
     * 无规则打卡成功回调
     */
    public void onApprovalUploaded(
            @NonNull FragmentActivity activity,
            DAttendBtnState type,
            String recordId,
            int approvalType,
            @NonNull SAttendHomeViewModel sceneModel,
            SAttendStateBtn btnClock) {
        final long serverTime = AppConfig.getInstance().getServerTime();
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        final boolean isInvalid = type == DAttendBtnState.TYPE_INVALID_INNER || type == DAttendBtnState.TYPE_INVALID_OUTSIDE;
        // Approval type 3 shows the uploaded tip with type 2, the direct-photo approval tip.
        if (approvalType == 3) {
            sceneModel.getToastProvider().showClockUploadedTip(activity, 2, recordId, serverTime);
        } else if (isInvalid) {
            final int clockType = type != DAttendBtnState.TYPE_INVALID_INNER ? 1 : 0;
            sceneModel.getToastProvider().showClockSuccessDialog(activity, clockType, serverTime);
        } else {
            sceneModel.getToastProvider().showTip(ResourceUtils.getString(R.string.sa_attend_success), btnClock, false, true);
        }
        AttendanceAlertHelper.onClocked(type);
        ClockRecordHelper.setLastClockTime(serverTime);
        sceneModel.getToastProvider().afterClockSuccess(activity);
        MainHandler.get().postDelayed(() -> refreshAfterNoneRuleClock(sceneModel, dataProvider, isInvalid), 250L);
    }

    public void releaseClockList(@Nullable ClockInListView mClockListView) {
        if (mClockListView != null) {
            // Refreshing is stopped before the list is released.
            mClockListView.stopRefresh();
            mClockListView.release();
        }
    }

    /**
     * 离线打卡已保存
     */
    public void showApprovalNotify(@NonNull FragmentActivity activity, long clockTime) {
        // Type 2 makes the success dialog's action open the offline upload screen.
        ClockRecordHelper.setLastClockTime(clockTime);
        showClockSuccessDialog(activity, 2, clockTime);
    }

    /**
     * 环境不安全提示
     */
    public void handleClockEnv(@NonNull FragmentActivity activity, String tip, SAClockEnvState state) {
        // Only the two unbound-device states get a second button for binding; every other state
        // gets a single confirm button.
        if (state != SAClockEnvState.UNSAFE_KIND_UNBIND_KIND && state != SAClockEnvState.UNSAFE_KIND_UNBIND_KIND_NO_FACE) {
            SACommTipDialog.newInstance(null, tip, -1, 16, null, ResourceUtils.getString(R.string.comm_str_know_it))
                    .show(activity.getSupportFragmentManager(), SACommTipDialog.TAG);
            return;
        }
        // 未绑定设备，提供绑定入口
        SACommTipDialog.newInstance(null, tip, -1, 16, ResourceUtils.getString(R.string.comm_str_know_it), ResourceUtils.getString(R.string.sa_bind_device))
                .setListener(which -> onEnvTipButtonClick(activity, which))
                .show(activity.getSupportFragmentManager(), SACommTipDialog.TAG);
    }

    /**
     * 选择班次
     */
    public void selectShift(FragmentActivity activity, int clockType, String groupId, int groupVersion, SAttendHomeViewModel sceneModel) {
        // A missing or finishing activity gets no shift request and no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ArrayList<SAClassInfo> shiftList = new ArrayList<>();
        // The no-shift entry is always first, ahead of any loaded shifts.
        shiftList.add(SAClassInfo.makeAllowSelectShiftNone());
        sceneModel.getConfigProvider().loadShiftList(groupId, groupVersion,
                (success, data, message) -> showSelectShiftDialog(shiftList, clockType, groupId, groupVersion, sceneModel, activity, success, data, message));
    }

    /**
     * 定时刷新列表或班次信息
     */
    public void onTimeTick(long currentTime, @NonNull SAttendHomeViewModel sceneModel) {
        final AttendDataProvider dataProvider = sceneModel.getFlowProvider();
        final long classRefreshTime = dataProvider.getClassRefreshTime();
        final long listRefreshTime = dataProvider.getListRefreshTime();
        // The list timer is checked first and returns early, so when both are due the class
        // refresh waits for the next tick.
        if (currentTime >= listRefreshTime && listRefreshTime > 0) {
            final SAttendConfig config = dataProvider.getAttendConfig();
            // The timer is cleared before the request so later ticks do not repeat it; it stays
            // cleared even when the config is invalid and no request is made.
            dataProvider.setListRefreshTime(-1);
            if (config != null && config.isValid()) {
                Logger.e("SmartAttend", "timing schedule refresh list:" + TimeUtils.format(new Date(currentTime)));
                sceneModel.getConfigProvider().refreshAttend(config, 0);
            }
            return;
        }
        if (classRefreshTime > 0 && currentTime >= classRefreshTime) {
            dataProvider.setClassRefreshTime(-1);
            Logger.e("SmartAttend", "timing schedule refresh class info:" + TimeUtils.format(new Date(currentTime)));
            // The class refresh passes the current config without checking that it is valid.
            sceneModel.getConfigProvider().refreshAttend(dataProvider.getAttendConfig(), 0);
        }
    }

    /**
     * True only when WiFi is matched. GPS-only states count as not OK here, so they depend on a
     * valid location in attend.
     */
    private boolean isGpsOrWifiOk(GPSWifiState state) {
        return state == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK || state == GPSWifiState.WIFI_ONLY_OK
                || state == GPSWifiState.BOTH_GPS_OK_WIFI_OK;
    }

    /**
     * The result is not read; only the loading dialog is dismissed.
     */
    private static void hideLoadingStatic(boolean success, Object data, String message) {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Same as hideLoadingStatic, for the location clock-in submit.
     */
    private static void hideLoadingCallback(boolean success, Object data, String message) {
        LoadingDialogManager.getInstance().dismiss();
    }

    private static void refreshAfterLocationClock(SAttendHomeViewModel sceneModel, AttendDataProvider dataProvider, boolean isInvalid) {
        // A valid clock-in refreshes with mode 1 and an invalid one with 0.
        sceneModel.getConfigProvider().refreshAttend(dataProvider.getAttendConfig(), !isInvalid ? 1 : 0);
    }

    private static void refreshAfterNoneRuleClock(SAttendHomeViewModel sceneModel, AttendDataProvider dataProvider, boolean isInvalid) {
        // Same mode choice as after a location clock-in.
        sceneModel.getConfigProvider().refreshAttend(dataProvider.getAttendConfig(), !isInvalid ? 1 : 0);
    }

    private static void onEnvTipButtonClick(FragmentActivity activity, int which) {
        // Button 2 is the bind button added in handleClockEnv.
        if (which == 2) {
            AttendanceNavigator.openMyDevice(activity);
        }
    }

    /**
     * -1 means no new location has been recorded yet, which refreshLocateState treats as no
     * throttle.
     */
    public long getLastLocationTime() {
        return lastLocationTime.get();
    }

    /**
     * Only refreshLocateState stamps this, and only for calls with a new location.
     */
    public void setLastLocationTime(long time) {
        lastLocationTime.set(time);
    }
}
