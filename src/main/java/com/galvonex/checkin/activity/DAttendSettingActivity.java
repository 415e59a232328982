/*
 * Runs the attendance check-in settings screen. It chooses between an admin panel and a normal
 * panel from cached role flags, then sends three requests: smart sign-in state, the user's
 * attendance roles and whether network-based range setting is on. When the role response changes
 * any cached flag, the panels and title are rebuilt. Switch changes pass through onCheckedChanged,
 * which compares them with the last confirmed value so that switches set from code never send a
 * request. A one-time tip popup covers the screen after the window is attached, and back handling
 * closes that popup before it leaves the screen.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import logging.Logger;

import app.team.settings.AppPrefs;
import app.team.settings.PrefsManager;
import app.team.settings.TeamPrefs;

import org.greenrobot.eventbus.EventBus;

import events.ClearFlagEvent;
import events.FaceEnrollEvent;

import config.LaunchConfig;

import faceview.FaceEnrollDetailHelper;
import facecapture.FaceEnrollHelper;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.dialog.SignInGuideFour;
import com.galvonex.checkin.domain.AttendIntelliSignResult;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.model.BaseOperation;
import com.galvonex.checkin.request.DAttendBindDeviceIdRequest;
import com.galvonex.checkin.request.DAttendIntelliSignGetRequest;
import com.galvonex.checkin.request.DAttendIntelliSignSetRequest;
import com.galvonex.checkin.request.DAttendNetworkSetRequest;
import com.galvonex.checkin.request.DAttendRoleRequest;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.ShortcutBadgeHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import db.ActivityIntentTools;
import db.ActivityUtils;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import tips.TipUtils;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens for its own row clicks and switch toggles, and receives ClearFlagEvent through EventBus
 * while it is between onCreate and onDestroy.
 */
public class DAttendSettingActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set from the "fromWhere" extra; the value "fromLightApp" makes leaving this screen open the
     * daily attendance home page.
     */
    private String fromWhere;
    private View intelligentSignLayout;
    private SwitchCompat intelligentSignSwitch;
    /**
     * Last smart sign-in state confirmed by the server or the cache, not the switch's current
     * position; a toggle sends a request only when the two differ.
     */
    private boolean intelligentSignOpen;
    private SwitchCompat syncAlbumSwitch;
    /**
     * Mirrors the album-sync switch so that setting the switch from code to the same value is not
     * written back again.
     */
    private boolean syncAlbumOpen;
    /**
     * Passed in through the "show_face_recognize_entry" extra and may be null; it decides whether
     * the face entry row shows and where a click on it goes.
     */
    private DAFaceEnrollWrapper faceEnrollWrapper;
    /**
     * Holds the group-range tip once it is shown, so back, resume and the dismiss button can close
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * Chooses between the light app and the native group screen for range settings; it stays false
     * until the network-set request returns TRUE.
     */
    public boolean networkSetEnabled = false;
    /**
     * Starts true, so range settings open before the network-set request returns; only a failed
     * request blocks them, with a toast.
     */
    public boolean networkSetReady = true;

    /**
     * Binds this device's id on the server behind a blocking loading dialog, which is dismissed on
     * every outcome. A success shows its result from the boolean "data" field, where missing
     * counts as false; a null result closes the dialog with no message.
     */
    private void bindDeviceId() {
        LoadingDialogManager.getInstance().show(this, R.string.please_waiting);
        DAttendBindDeviceIdRequest request = new DAttendBindDeviceIdRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onFail(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                TipUtils.show(DAttendSettingActivity.this, R.string.sign_bind_failed);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                LoadingDialogManager.getInstance().dismiss();
                if (result != null) {
                    boolean success = result.optBoolean("data", false);
                    if (success) {
                        TipUtils.show(DAttendSettingActivity.this, R.string.sign_bind_success);
                    } else {
                        TipUtils.show(DAttendSettingActivity.this, R.string.sign_bind_failed);
                    }
                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Adds the check-in shortcut, then runs BaseOperation with this activity.
     */
    private void openShortcut() {
        ShortcutBadgeHelper.addCheckinShortcut();
        BaseOperation.execute(DAttendSettingActivity.this);
    }

    /**
     * A visible tip popup takes the first back press by itself. Otherwise the screen slides out to
     * the right, and when it was opened from the light app the home page is started too.
     */
    private void handleBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            finishWithTransition(R.anim.hold, R.anim.activity_out_to_right);

            // Calling equalsIgnoreCase on the constant makes a missing extra (null fromWhere)
            // count as not from the light app.
            if ("fromLightApp".equalsIgnoreCase(fromWhere)) {
                startActivity(new Intent(this, DailyAttendHomePageActivity.class));
            }

        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the tip when the user returns, for example from the group screen its tip button
        // opened.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private TranslateAnimation createArrowAnimation() {
        // Moves only on Y, from -8 to 6 pixels; REVERSE with INFINITE repeat makes a 14-pixel
        // bounce that lasts 500 ms per round trip.
        TranslateAnimation anim = new TranslateAnimation(0, 0, -8, 6);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(250);
        return anim;
    }

    /**
     * Applies a finished face enrollment only when the result is RESULT_OK, the extra is present,
     * this screen was given a wrapper, and that wrapper has face recognition open. The new data is
     * stored in the wrapper and also posted as a FaceEnrollEvent.
     */
    private void handleFaceEnrollResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT") != null) {
            final FaceEnrollWrapper enrollWrapper = ResourceUtils.cast(data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT"));
            if (faceEnrollWrapper != null && faceEnrollWrapper.isOpenFaceRecognize()) {
                // A result without enrollment data is ignored, so the stored wrapper keeps its old
                // enrollment.
                if (enrollWrapper != null && enrollWrapper.data != null) {
                    faceEnrollWrapper.setEnrollWrapper(enrollWrapper);
                    EventBus.getDefault().post(new FaceEnrollEvent(enrollWrapper));
                }
            }
        }
    }

    /**
     * Inflates the tip layout, hooks both of its buttons to onClick and starts the bouncing
     * pointer arrow. It shows the tip full screen from the title bar's top-left corner.
     */
    private void showGroupManageTip() {
        try {
            View windowView = LayoutInflater.from(this).inflate(R.layout.dialog_sign_group_manage_tip, null);
            windowView.findViewById(R.id.sign_group_set_tip).setOnClickListener(this);
            windowView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);

            windowView.findViewById(R.id.im_pointer).startAnimation(createArrowAnimation());

            popupWindow = new PopupWindow(windowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-focusable popup leaves key events to the activity, so the back key reaches
            // onBackPressed and handleBack dismisses the tip.
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            // The flag is set by reflection inside the try. If the lookup or call throws, the
            // exception is printed, and the popup is assigned to the field but never shown.
            Method m = PopupWindow.class.getMethod("setLayoutInScreenEnabled", new Class[]{Boolean.TYPE});
            m.invoke(this.popupWindow, Boolean.valueOf(true));
            popupWindow.showAtLocation(getTitleBar(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title depends on role flags, so every setup of the base title bar is followed by
     * refreshTopBar.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        refreshTopBar();
    }

    /**
     * Builds the visible panels from cached flags, reads the switches' stored states and wires row
     * clicks. It runs again from loadAttendRole, and switch values are re-read from preferences
     * each time.
     */
    private void refreshViewVisibility() {
        boolean sPointAdmin = TeamPrefs.contains("ATTEND_ADMIN_ROLE");
        boolean sMachineAdmin = TeamPrefs.contains("CAN_SET_ATTMACHINE");
        boolean sGroupAdmin = TeamPrefs.contains("CAN_SET_ATTPOINT");
        boolean openBuAdmin = PrefsManager.sharedEidPrefs().getBoolean("biz_daily_attend_BU_ADMIN_open");
        boolean isAdmin = Me.get().isAdmin();
        // Parsed as (!isAdmin && !sPointAdmin) || openBuAdmin. For example, an admin with BU admin
        // open falls here, and since the inner check needs !openBuAdmin, that admin sees only the
        // normal panel.
        if (!isAdmin && !sPointAdmin || openBuAdmin) { // 非管理员或已开启精细化管理
            findViewById(R.id.sign_admin_layout).setVisibility(View.GONE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.VISIBLE);
            //更多功能
            findViewById(R.id.sign_more_fuctions_layout).setVisibility(View.GONE);
            //状态管理
            findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
            //前端高级设置
            findViewById(R.id.sign_sign_adv_set_layout).setVisibility(View.GONE);

            //打卡机 签到管理
            if ((sMachineAdmin || sGroupAdmin) && !openBuAdmin) {
                // A user who is neither an admin nor a super attendance admin, but may set
                // machines or points, still gets the admin panel with just those rows. Example:
                // machine rights only shows the machine row and hides the group row.
                findViewById(R.id.sign_admin_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.sign_normal_layout).setVisibility(View.GONE);

                setLayoutVisible(sMachineAdmin, R.id.sign_machine_layout);
                setLayoutVisible(sGroupAdmin, R.id.sign_group_layout);
            }
        } else {
            // Admins and super attendance admins see every admin row with its click listener,
            // unless BU admin is open.
            findViewById(R.id.sign_admin_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.GONE);
            //打卡机 签到管理
            setLayoutVisible(true, R.id.sign_machine_layout);
            setLayoutVisible(true, R.id.sign_group_layout);
            //更多功能
            setLayoutVisible(true, R.id.sign_more_fuctions_layout);
            //状态管理
            setLayoutVisible(true, R.id.sign_state_layout);
            //前端高级设置
            setLayoutVisible(true, R.id.sign_sign_adv_set_layout);
        }


        // Both the admin and normal panels hold their own copy of these rows (the "_1" ids), and
        // both copies share the same onClick cases.
        findViewById(R.id.sign_remind_layout).setOnClickListener(this);
        findViewById(R.id.shortcut_layout).setOnClickListener(this);
        findViewById(R.id.deviceid_layout).setOnClickListener(this);
        findViewById(R.id.sign_remind_layout_1).setOnClickListener(this);
        findViewById(R.id.shortcut_layout_1).setOnClickListener(this);
        findViewById(R.id.deviceid_layout_1).setOnClickListener(this);
        findViewById(R.id.rl_checkin_sdk_change).setOnClickListener(this);
        findViewById(R.id.rl_checkin_sdk_change_1).setOnClickListener(this);
        intelligentSignLayout = findViewById(R.id.rl_intelligent_sign);
        intelligentSignSwitch = (SwitchCompat) findViewById(R.id.switch_intelligent_sign);
        syncAlbumSwitch = (SwitchCompat) findViewById(R.id.switch_sync_album);
        //兼容之前版本
        if (UserPrefs.isHideIntelligentSignView()) {
            // A hide flag from the old user-pref key is copied into person prefs and the old key
            // is removed, so the migration runs once.
            PrefsManager.sharedPersonPrefs().putBoolean("biz_daily_attend_intelligent_hide", true);
            UserPrefs.removeHideIntelligentSignViewKey();
        }
        boolean hideIntelligentSignOpen = PrefsManager.sharedPersonPrefs().getBoolean("biz_daily_attend_intelligent_hide");
        intelligentSignLayout.setVisibility(hideIntelligentSignOpen ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_intelligent_sign_question).setOnClickListener(this);
        intelligentSignOpen = PrefsManager.sharedPersonPrefs().getBoolean("biz_daily_attend_intelligent_open");
        intelligentSignSwitch.setChecked(intelligentSignOpen);
        syncAlbumOpen = LaunchConfig.isSyncClockPhotoAlbum();
        syncAlbumSwitch.setChecked(syncAlbumOpen);
        findViewById(R.id.rl_sign_show_feature).setOnClickListener(this);

        // The face entry row always gets a listener, but it shows only when LaunchConfig accepts
        // the wrapper passed in at launch.
        View vFaceEntryView = findViewById(R.id.rl_face_entry);
        boolean showFaceRecognizeEntry = LaunchConfig.shouldShowFaceEntry(faceEnrollWrapper);
        vFaceEntryView.setVisibility(showFaceRecognizeEntry ? View.VISIBLE : View.GONE);
        vFaceEntryView.setOnClickListener(this);

        findViewById(R.id.rl_sign_update_log).setVisibility(View.VISIBLE);
        // The "new" marker on the update-log row stays until the log has been opened once.
        findViewById(R.id.rtv_update_log_new).setVisibility(AppPrefs.getCheckInUpdateLogOpen() ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_sign_update_log).setOnClickListener(this);

        // Listeners are attached last so the setChecked calls above do not reach onCheckedChanged
        // during the first build.
        intelligentSignSwitch.setOnCheckedChangeListener(this);
        syncAlbumSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Fetches the server's smart sign-in state. A failure leaves the cached state shown by
     * refreshViewVisibility unchanged.
     */
    private void loadIntelligentSign() {
        DAttendIntelliSignGetRequest request = new DAttendIntelliSignGetRequest(new Response.ResponseCallback<AttendIntelliSignResult>() {
            @Override
            protected void onFail(NetworkException error) {
            }

            @Override
            protected void onSuccess(AttendIntelliSignResult result) {
                // The server's hide flag replaces the cached one and the legacy key is removed
                // before the switch is updated.
                if (result != null) {
                    boolean isHide = result.isHide();
                    PrefsManager.sharedPersonPrefs().putBoolean("biz_daily_attend_intelligent_hide", isHide);
                    UserPrefs.removeHideIntelligentSignViewKey();
                    intelligentSignLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
                    applyIntelligentSignState(result);
                } else {
                    // With no result the row is shown and the switch is forced off. The field is
                    // cleared first so that onCheckedChanged sees no change and sends nothing.
                    intelligentSignLayout.setVisibility(View.VISIBLE);
                    intelligentSignOpen = false;
                    intelligentSignSwitch.setChecked(false);
                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Asks the server to turn smart sign-in on or off. On failure or an empty result, the field
     * and switch return to the opposite of the request; the field is set first, so that change
     * sends no new request.
     */
    private void setIntelligentSign(final boolean on) {
        DAttendIntelliSignSetRequest request = new DAttendIntelliSignSetRequest(new Response.ResponseCallback<AttendIntelliSignResult>() {
            @Override
            protected void onFail(NetworkException error) {
                intelligentSignOpen = !on;
                intelligentSignSwitch.setChecked(intelligentSignOpen);
                ToastUtils.show(R.string.ext_128);
            }

            @Override
            protected void onSuccess(AttendIntelliSignResult result) {
                // Runs on any success, including a null result.
                TeamPrefs.setCheckinShowIntelligentSignTips(false);
                if (result != null) {
                    int status = result.getStatus();
                    String msg = result.getMessage();
                    // Status 0 means on, and any other status means off, so the server's answer
                    // can override what the user chose.
                    intelligentSignOpen = status == 0 ? true : false;
                    intelligentSignSwitch.setChecked(intelligentSignOpen);
                    PrefsManager.sharedPersonPrefs().putBoolean("biz_daily_attend_intelligent_open", intelligentSignOpen);
                    UserPrefs.removeIntelligentCheckInKey();
                    if (!StringUtils.isBlank(msg)) {
                        ToastUtils.show(msg);
                    }
                } else {
                    intelligentSignOpen = !on;
                    intelligentSignSwitch.setChecked(intelligentSignOpen);
                    ToastUtils.show(R.string.ext_128);
                }
            }
        });
        // The wanted state rides on the request itself.
        request.setAutomaticSignIn(on);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Refreshes the four role flags from the server and saves them. Views are rebuilt only when
     * one of them changed.
     */
    private void loadAttendRole() {
        DAttendRoleRequest request = new DAttendRoleRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onFail(NetworkException error) {

            }

            // Reports the request as canceled once the activity is destroyed, so the refresh below
            // does not touch views that are gone.
            @Override
            protected boolean isCanceled() {
                return ActivityUtils.isDestroyed(DAttendSettingActivity.this);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    if (result != null) {
                        // getBoolean throws when "success" is missing, and a missing "data" object
                        // makes the optBoolean calls throw. Both end in the catch below with no
                        // update.
                        boolean requestSuccess = result.getBoolean("success");
                        if (requestSuccess) {
                            // Missing keys inside "data" read as false and so remove that role.
                            JSONObject dataObject = result.optJSONObject("data");
                            boolean isAttendAdmin = dataObject.optBoolean("isCanSetAttPoint");
                            boolean isAttMachineAdmin = dataObject.optBoolean("isCanSetAttMachine");
                            boolean isSuperAttAdmin = dataObject.optBoolean("isSuperAttAdmin");
                            boolean newIsOpenBuAdmin = dataObject.optBoolean("isOpenBuAdmin");
                            boolean oldIsAttendAdmin = TeamPrefs.contains("CAN_SET_ATTPOINT");
                            boolean oldIsAttMachineAdmin = TeamPrefs.contains("CAN_SET_ATTMACHINE");
                            boolean oldIsSuperAttAdmin = TeamPrefs.contains("ATTEND_ADMIN_ROLE");
                            boolean oldOpenBuAdmin = PrefsManager.sharedEidPrefs().getBoolean("biz_daily_attend_BU_ADMIN_open");

                            TeamPrefs.setBoolean("CAN_SET_ATTPOINT", isAttendAdmin);
                            TeamPrefs.setBoolean("CAN_SET_ATTMACHINE", isAttMachineAdmin);
                            TeamPrefs.setBoolean("ATTEND_ADMIN_ROLE", isSuperAttAdmin);
                            PrefsManager.sharedEidPrefs().putBoolean("biz_daily_attend_BU_ADMIN_open", newIsOpenBuAdmin);
                            // The comparison of negated attend-admin values gives the same result
                            // as comparing them directly; any single changed flag triggers the
                            // rebuild.
                            if (oldIsAttMachineAdmin != isAttMachineAdmin || (!oldIsAttendAdmin) != (!isAttendAdmin)
                                    || oldIsSuperAttAdmin != isSuperAttAdmin || newIsOpenBuAdmin != oldOpenBuAdmin) {
                                refreshViewVisibility();
                                refreshTopBar();

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }


    /**
     * Decides how the group range row is handled, through networkSetEnabled and networkSetReady.
     */
    private void loadNetworkSet() {
        DAttendNetworkSetRequest request = new DAttendNetworkSetRequest(new Response.ResponseCallback<Boolean>() {
            @Override
            protected void onFail(NetworkException error) {
                Logger.log("checkin", "Attendance_NetworkSet_Effect:false");
                networkSetReady = false;
            }

            @Override
            protected void onSuccess(Boolean result) {
                Logger.log("checkin", "Attendance_NetworkSet:" + result);
                // A null result counts as not enabled, but the request still counts as ready.
                networkSetEnabled = Boolean.TRUE.equals(result);
                networkSetReady = true;
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Applies a fetched state. Status 0 sets the field, switch and cached preference to on, and
     * anything else to off; the field is set before the switch so no request follows.
     */
    private void applyIntelligentSignState(AttendIntelliSignResult result) {
        int status = result.getStatus();
        intelligentSignOpen = status == 0;
        intelligentSignSwitch.setChecked(status == 0);
        PrefsManager.sharedPersonPrefs().putBoolean("biz_daily_attend_intelligent_open", status == 0);
        UserPrefs.removeIntelligentCheckInKey();
    }

    /**
     * Shows a row and routes its clicks to onClick, or hides it. A hidden row keeps any listener
     * it already had.
     */
    private void setLayoutVisible(boolean visible, int resId) {
        if (visible) {
            findViewById(resId).setVisibility(View.VISIBLE);
            findViewById(resId).setOnClickListener(this);
        } else {
            findViewById(resId).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the device id in a confirm dialog; only the bind button sends the request.
     */
    private void showBindDeviceDialog(String deviceId) {
        DialogUtils.showDialog(this, getResources().getString(R.string.kind_tip),
                getResources().getString(R.string.sign_bind_tip, deviceId), getResources().getString(R.string.cancel), null,
                getResources().getString(R.string.sign_bind), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        bindDeviceId();
                    }
                }, true, true);
    }

    /**
     * Builds the launch intent. The wrapper travels under "show_face_recognize_entry", which
     * onCreate reads back, and "showTips" later triggers the tip popup.
     */
    public static void start(Context context, boolean showTips, boolean showGuide, DAFaceEnrollWrapper wrapper) {
        Intent intent = new Intent();
        intent.putExtra("show_guide", showGuide);
        intent.putExtra("show_face_recognize_entry", wrapper);
        intent.putExtra("showTips", showTips);
        intent.setClass(context, DAttendSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 finishing with result 11 closes this screen with no animation. Request 101
        // matches the code passed to FaceEnrollHelper.startEnroll.
        if (10 == requestCode) {
            if (11 == resultCode) {
                finishWithTransition(0, 0);
            }
        } else if (requestCode == 101) {
            handleFaceEnrollResult(resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Waits for attachment because showAtLocation needs the title bar to be in a window.
        if (getIntent().getBooleanExtra("showTips", false)) {
            // The extra is cleared on this intent, so later attach calls in the same activity do
            // not show the tip again.
            getIntent().putExtra("showTips", false);
            showGroupManageTip();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == intelligentSignSwitch) {
            // The field is not changed here. The request's callback sets it, and until then a
            // second toggle back to the confirmed value sends nothing.
            if (intelligentSignOpen != isChecked) {
                setIntelligentSign(intelligentSignSwitch.isChecked());
            }
        } else if (buttonView == syncAlbumSwitch) {
            // Album sync is stored locally at once, with no server request.
            if (syncAlbumOpen != isChecked) {
                syncAlbumOpen = isChecked;
                PrefsManager.sharedUserPrefs().putBoolean("biz_daily_attend_sync_clock_photo_album", syncAlbumOpen);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFlagEvent(ClearFlagEvent event) {
        // Only type 100 counts, and it acts like back, so a visible tip closes first instead of
        // the screen.
        if (event.getType() == 100) {
            handleBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: //返回
                handleBack();
                break;
            case R.id.rl_checkin_sdk_change:
            case R.id.rl_checkin_sdk_change_1:
                ActivityIntentTools.startActivityOrNewTask(this, DAttendSwitchMapActivity.class);
                break;
            // Blocks with a toast only if the network-set request failed. Otherwise an enabled
            // network set opens light app "10711" and anything else opens the native group screen.
            case R.id.sign_group_layout: { //签到范围设置
                if (!networkSetReady) {
                    ToastUtils.show(this, getResources().getString(R.string.sign_set_attendance_networkset_failed));
                } else {
                    if (networkSetEnabled) {
                        LightAppUIHelper.goToApp(this, "10711"); //跳新版
                    } else {

                        CheckinGroupManageActivity.start(this, false);
                    }
                }

                break;
            }
            // The tip's own button always opens the native group screen with true, whatever the
            // network-set state.
            case R.id.sign_group_set_tip: //签到范围设置
                CheckinGroupManageActivity.start(this, true);
                break;
            case R.id.sign_group_set_dismiss:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.sign_remind_layout:
            case R.id.sign_remind_layout_1:
                ActivityIntentTools.startActivityOrNewTask(this, MobileSignReminderActivity.class);
                break;
            case R.id.deviceid_layout:
            case R.id.deviceid_layout_1:
                String deviceId = DeviceIdManager.getInstance().getDeviceId();
                showBindDeviceDialog(deviceId);
                break;
            case R.id.shortcut_layout:
            case R.id.shortcut_layout_1:
                openShortcut();
                break;
            case R.id.iv_intelligent_sign_question:
                LightAppUIHelper.goToUrl(this, UrlUtils.buildUrl("/attendancelight/guidance/Intelligent-attendance.html"), getResources().getString(R.string.mobile_check_in_intelligent_sign));
                break;
            case R.id.rl_face_entry:
                // An enrolled user sees details keyed by enrollment time; anyone else starts
                // enrollment, whose result comes back as request 101.
                if (LaunchConfig.hasFaceEnrolled(faceEnrollWrapper)) {
                    FaceEnrollDetailHelper.show(this, faceEnrollWrapper.getEnrollData().getCreateTime());
                } else {
                    FaceEnrollHelper.startEnroll(this, 101);
                }
                break;
            case R.id.rl_sign_show_feature:
                LightAppUIHelper.goToUrl(this, UrlUtils.buildUrl("/attendance-mobile/static/intro/index.html"), getResources().getString(R.string.mobile_check_in_show_feature));
                break;
            case R.id.sign_machine_layout:
                LightAppUIHelper.goToApp(this, "10612");
                break;
            case R.id.sign_more_fuctions_layout:
                LightAppUIHelper.goToUrl(this, UrlUtils.buildUrl("/attendance-mobile/static/more-set/index.html"), getResources().getString(R.string.sign_date_manage));
                break;
            case R.id.sign_state_layout:
                LightAppUIHelper.goToUrl(this, UrlUtils.buildUrl("/attendance-mobile/setting"), getResources().getString(R.string.sign_state_manage));
                break;
            case R.id.sign_sign_adv_set_layout:
                CheckinGroupSetupActivity.start(this);
                break;
            case R.id.rl_sign_update_log:
                // The log is marked as read before opening it, and the marker is hidden directly
                // because the row is not rebuilt.
                if (!AppPrefs.getCheckInUpdateLogOpen()) {
                    AppPrefs.setCheckInUpdateLogOpen(true);
                }
                LightAppUIHelper.goToUrl(this, UrlUtils.buildUrl("/attendance-mobile/static/log/index.html"), getResources().getString(R.string.checkin_update_log));
                findViewById(R.id.rtv_update_log_new).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The "setup" title goes to admins and point setters, and "setting" to everyone else. The left
     * title button is routed to onClick, where the back case is handled.
     */
    private void refreshTopBar() {
        if (Me.get().isAdmin() || TeamPrefs.contains("CAN_SET_ATTPOINT")) {
            titleBar.setTopTitle(R.string.mobile_checkin_setup);
        } else {
            titleBar.setTopTitle(R.string.mobile_checkin_setting);
        }
        titleBar.setTopTextColor(R.color.black);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setTopLeftClickListener(this);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }


    /**
     * The order matters here. Intent extras are read first, because refreshViewVisibility needs
     * faceEnrollWrapper. Views are then built from cached flags before the three requests can
     * refresh them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_manage);
        // Paired with the unregister in onDestroy; the registration lets ClearFlagEvent close this
        // screen.
        EventBus.getDefault().register(this);
        initTitleBar(this);
        Intent data = getIntent();
        if (data != null) {
            fromWhere = data.getStringExtra("fromWhere");
            faceEnrollWrapper = ResourceUtils.cast(data.getSerializableExtra("show_face_recognize_entry"));
            // routeToPoint opens the native group screen right away on top of this one.
            boolean routeToPoint = data.getBooleanExtra("routeToPoint", false);
            if (routeToPoint) {
                CheckinGroupManageActivity.start(this, false);
            }
            // The guide dialog gets the same wrapper as the face entry row.
            boolean showGuide = data.getBooleanExtra("show_guide", false);
            if (showGuide) {
                SignInGuideFour ft = new SignInGuideFour();
                ft.setFaceEnrollWrapper(faceEnrollWrapper);
                ft.show(getSupportFragmentManager(), "signInGuideFour");
            }

        }

        refreshViewVisibility();
        loadIntelligentSign();
        loadAttendRole();
        loadNetworkSet();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
