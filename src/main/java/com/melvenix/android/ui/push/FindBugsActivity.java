/*
 * Developer settings screen that toggles debug flags kept in AppPrefs and UserPrefs and opens test
 * screens, web pages, Flutter routes and a mini app. onCreate inflates the layout, binds views and
 * wires listeners, then shows the team-push row only for a bound phone listed in adminPhones. One
 * onClick switch serves every view registered with this; public onClickXxx(View) methods and a few
 * inline listeners cover the rest. Switches that mirror a setting are seeded from prefs and
 * written back on each toggle. The activity registers with EventBusHelper in onCreate and
 * unregisters in onDestroy.
 */
package com.melvenix.android.ui.push;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import logging.Logger;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.binderpool.BinderPoolManager;
import com.melvenix.android.ui.DebugDataActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.mmkv.MMKV;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.checkin.activity.ContLocationTestActivity;
import com.galvonex.ui.activity.ContinuousVibrationTestActivity;
import com.galvonex.ui.activity.DebugActivity_yimin;
import com.galvonex.ui.activity.DebugCoroutineActivity;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.DebugSqliteActivity;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebSettingActivity;

import db.ActivityIntentTools;
import db.ClickUtils;
import db.ResourceUtils;
import db.ToastUtils;

import router.RouterUtils;
import browser.IBrowserService;
import app.session.ServerEndpoints;
import app.team.settings.AppPrefs;
import app.team.settings.PrefsManager;
import device.DeviceUtils;
import eventbus.EventBusHelper;
import app.miniapp.MiniAppRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class FindBugsActivity extends SwipeBackActivity implements View.OnClickListener, View.OnLongClickListener, EventBusHelper.EventBusListener {
    private View fileManagerLayout;
    private RelativeLayout recommendTestLayout;
    private RelativeLayout pushSettingLayout;
    private RelativeLayout pushTeamRemindLayout;
    private RelativeLayout debugCaseH5Layout;
    private TextView teamPushInfoText;
    private SwitchCompat pushTeamRemindSwitch;
    private RelativeLayout jsBridgeLayout;
    private RelativeLayout remoteWebviewLayout;
    private RelativeLayout jsWebviewX5Layout;

    private RelativeLayout leakCanaryModeLayout;
    private RelativeLayout debugDataLayout;
    private RelativeLayout newCheckinLayout;

    /**
     * Unlike the other three switches, this one stays clickable, so both it and its row are wired
     * to onClick.
     */
    private SwitchCompat leakCanarySwitch;
    private RelativeLayout dbEncryptLayout;
    private SwitchCompat dbEncryptSwitch;
    private SwitchCompat customCameraSwitch;
    private SwitchCompat flutterFdSwitch;
    /**
     * Built once per instance from ServerEndpoints.baseUrl. The layout_debug_case_h5 click appends
     * the current open_eid, so eid 123 gives baseUrl + "/manage/changeTeam/index.html?eid=123".
     */
    private String changeTeamUrl = ServerEndpoints.baseUrl + "/manage/changeTeam/index.html?eid=";
    /**
     * Bound phone numbers for which checkBindPhoneAdmin reveals the team-push reminder row.
     * Matching is exact string equality.
     */
    private static String[] adminPhones = {"13800000000", "13800000001","13800000002","13800000003"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_findbugs);
        // initViews must run before initListeners and checkBindPhoneAdmin, because both use the
        // fields it assigns.
        initTitleBar(this);
        initViews();
        initListeners();
        checkBindPhoneAdmin();
        // Paired with the unregister call in onDestroy, so the registration lasts only as long as
        // the activity.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * 远程WebView相关
     */
    private void toggleRemoteWebview() {
        // Flips the stored flag. The toast uses the new value (!remoteEnable), so it reports the
        // state just switched to.
        boolean remoteEnable = AppPrefs.getRemoteWebViewEnable();
        AppPrefs.setRemoteWebViewEnable(!remoteEnable);
        String stateText = ResourceUtils.getString(!remoteEnable ? R.string.open : R.string.close);
        ToastUtils.show(getBaseContext(), ResourceUtils.getString(R.string.about_findbugs_remote_webview) + "  " + stateText + ")");
    }

    private void openX5WebSettings() {
        WebSettingActivity.start(this);
    }

    private void openJsBridgeDemo() {
        Intent intent = new Intent();
        // With the remote WebView flag on, the page opens through an IBrowserService fetched
        // asynchronously from BinderPoolManager with code 0; otherwise it opens in-process through
        // LightAppUIHelper. A RemoteException from the service is only printed.
        if (AppPrefs.getRemoteWebViewEnable()) {
            BinderPoolManager.getBinderAsync(0, new BinderPoolManager.ResultCallback<IBrowserService>() {
                @Override
                public void onResult(IBrowserService service) {
                    try {
                        service.openUrl(null, null, "file:///android_asset/js/index.html", null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LightAppUIHelper.goToUrl(this, "file:///android_asset/js/index.html");
        }
    }

    /**
     * 确认后隐藏团队推送消息
     */
    private void showClearTeamMessageDialog() {
        // The confirm button only hides teamPushInfoText and changes no stored setting, so a later
        // refreshTeamPushState can show it again.
        DialogUtils.showConfirmDialog(this, ResourceUtils.getString(R.string.tip),
                "你确定清除示例办公团队推送消息吗？", ResourceUtils.getString(R.string.timeline_menu_cancel), null,
                ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        teamPushInfoText.setVisibility(View.GONE);
                    }
                });
    }

    private void checkBindPhoneAdmin() {
        String phone = UserPrefs.getBindPhone();
        // With no bound phone, the reminder row keeps the visibility it has in the layout.
        if (phone == null) return;
        // Compares against every entry. A match shows the row and syncs the switch and info text
        // from the stored choice.
        for (int i = 0; i < adminPhones.length; i++) {
            if (adminPhones[i].equals(phone)) {
                //是管理员,取出标志位看是否需要提示
                pushTeamRemindLayout.setVisibility(View.VISIBLE);
                refreshTeamPushState();
            }
        }
    }

    private void initListeners() {
        pushSettingLayout.setOnClickListener(this);
        pushTeamRemindLayout.setOnClickListener(this);
        teamPushInfoText.setOnLongClickListener(this);
        pushTeamRemindSwitch.setOnClickListener(this);
        jsBridgeLayout.setOnClickListener(this);

        remoteWebviewLayout.setOnClickListener(this);

        jsWebviewX5Layout.setOnClickListener(this);
        debugDataLayout.setOnClickListener(this);
        debugCaseH5Layout.setOnClickListener(this);

        leakCanarySwitch.setOnClickListener(this);
        leakCanaryModeLayout.setOnClickListener(this);
        recommendTestLayout.setOnClickListener(this);

        dbEncryptLayout.setOnClickListener(this);
        // These three switches are not clickable. Taps on their rows toggle them in onClick, and
        // their starting state is read from AppPrefs here.
        dbEncryptSwitch.setClickable(false);
        dbEncryptSwitch.setChecked(AppPrefs.getEnableEncryptDb());
        customCameraSwitch.setClickable(false);
        customCameraSwitch.setChecked(AppPrefs.getEnableCustomCamera());
        flutterFdSwitch.setClickable(false);
        flutterFdSwitch.setChecked(AppPrefs.getEnableFlutterFd());
        // These rows are looked up directly rather than kept in fields, because only the click
        // handler needs their IDs.
        findViewById(R.ViewIds.layout_custom_camera).setOnClickListener(this);
        findViewById(R.ViewIds.layout_enable_flutter_fd).setOnClickListener(this);

        newCheckinLayout.setOnClickListener(this);
        fileManagerLayout.setOnClickListener(this);
    }

    private void refreshTeamPushState() {
        // The stored choice drives both the switch and the info text, so a caller can flip the
        // pref and then call this to bring the UI in line.
        boolean teamPushState = UserPrefs.getCloudHomePushMessageChoice();
        if (teamPushState) {
            pushTeamRemindSwitch.setChecked(true);
            teamPushInfoText.setVisibility(View.VISIBLE);
            showEmptyPushHint();
        } else {
            pushTeamRemindSwitch.setChecked(false);
            teamPushInfoText.setVisibility(View.GONE);
        }
    }

    private void showEmptyPushHint() {
        new ArrayList<>();
        // Sets a fixed empty-state message whenever the push choice is on.
        teamPushInfoText.setText("暂时没有来自示例办公团队与的推送消息。");
    }

    private void initViews() {
        recommendTestLayout = (RelativeLayout) findViewById(R.ViewIds.layout_recommend_test);
        pushSettingLayout = (RelativeLayout) findViewById(R.ViewIds.layout_pushsetting);
        pushTeamRemindLayout = (RelativeLayout) findViewById(R.ViewIds.layout_push_team_remind);
        teamPushInfoText = (TextView) findViewById(R.ViewIds.tv_team_push_info);
        pushTeamRemindSwitch = (SwitchCompat) findViewById(R.ViewIds.iv_push_team_remind);
        jsBridgeLayout = (RelativeLayout) findViewById(R.ViewIds.layout_jsbridge);
        remoteWebviewLayout = (RelativeLayout) findViewById(R.ViewIds.layout_remote_webview);
        jsWebviewX5Layout = (RelativeLayout) findViewById(R.ViewIds.layout_jswebview_x5);
        debugCaseH5Layout = (RelativeLayout) findViewById(R.ViewIds.layout_debug_case_h5);
        debugDataLayout = (RelativeLayout) findViewById(R.ViewIds.layout_debug_data);
        leakCanaryModeLayout = (RelativeLayout) findViewById(R.ViewIds.layout_switch_leakcanary_mode);
        leakCanarySwitch = (SwitchCompat) findViewById(R.ViewIds.sw_leakcanary_mode);
        newCheckinLayout = (RelativeLayout) findViewById(R.ViewIds.layout_newcheckin);

        // The leak-detection switch starts from the stored flag; the other setting switches are
        // seeded in initListeners.
        boolean flag = AppPrefs.getLeakcanaryEnable();

        leakCanarySwitch.setChecked(flag);

        dbEncryptLayout = (RelativeLayout) findViewById(R.ViewIds.layout_db_encrypt);
        dbEncryptSwitch = (SwitchCompat) findViewById(R.ViewIds.sw_db_encrypt);
        customCameraSwitch = (SwitchCompat) findViewById(R.ViewIds.sw_custom_camera);
        flutterFdSwitch = (SwitchCompat) findViewById(R.ViewIds.sw_flutter_fd);
        findViewById(R.ViewIds.layout_test).setOnClickListener(this);
        // This button has its own listener and opens ZyfAsosActivity without going through
        // onClick.
        findViewById(R.ViewIds.wan_jian_yi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindBugsActivity.this, ZyfAsosActivity.class);
                startActivity(intent);
            }
        });
        fileManagerLayout = findViewById(R.ViewIds.layout_file_manager);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.contact_hide_setting);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title gets a click listener only when the current user's open_eid equals this fixed
        // value; for anyone else, title taps do nothing here.
        if ("14504481".equals(Me.get().open_eid)) {
            titleBar.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skip-device-check flag flips only once ClickUtils.isContinuousClick(v,
                    // 10, 2000) accepts the tap. The toast reads the flag back: skip on shows the
                    // close-check text, skip off shows the open-check text.
                    if (ClickUtils.isContinuousClick(v, 10, 2000)) {
                        AppPrefs.setLoginSkipAuthDevice(!AppPrefs.getLoginSkipAuthDevice());
                        if (AppPrefs.getLoginSkipAuthDevice()) {
                            ToastUtils.show(FindBugsActivity.this, ResourceUtils.getString(R.string.close_login_device_check));
                        } else {
                            ToastUtils.show(FindBugsActivity.this, ResourceUtils.getString(R.string.open_login_device_check));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.ViewIds.iv_push_team_remind:
                // SwitchCompat toggles itself on tap, but refreshTeamPushState then sets it from
                // the flipped stored value, so the switch always ends up matching the pref.
                boolean temp = UserPrefs.getCloudHomePushMessageChoice();
                temp = !temp;
                UserPrefs.setCloudHomePushMessageChoice(temp);
                refreshTeamPushState();
                break;
            case R.ViewIds.layout_custom_camera:
                // Toggles first and then stores isChecked, so the pref receives the new state.
                customCameraSwitch.toggle();
                AppPrefs.setEnableCustomCamera(customCameraSwitch.isChecked());
                break;
            case R.ViewIds.layout_db_encrypt:
                // On an unsupported device nothing is toggled or stored; only the toast appears.
                if (DeviceUtils.isDbEncryptNotSupported()) {
                    ToastUtils.show(this, "该设备不支持数据库加密");
                } else {
                    dbEncryptSwitch.toggle();
                    AppPrefs.setEnableEncryptDb(dbEncryptSwitch.isChecked());
                    String type = ResourceUtils.getString(dbEncryptSwitch.isChecked() ? R.string.encryption : R.string.unencryption);
                    // The message joins the already-changed text, the chosen mode text and the
                    // restart text with no separators.
                    ToastUtils.show(this, ResourceUtils.getString(R.string.already_change) + type + ResourceUtils.getString(R.string.restart_work));
                }
                break;
            case R.ViewIds.layout_debug_case_h5:
                String eid = Me.get().open_eid;
                // The page title comes from the create-team menu string; the URL is changeTeamUrl
                // plus the current eid.
                LightAppUIHelper.goToUrl(this, changeTeamUrl + eid, getResources().getString(R.string.menu_left_create_team));
                break;
            case R.ViewIds.layout_debug_data:
                ActivityIntentTools.startActivityOrNewTask(FindBugsActivity.this, DebugDataActivity.class);
                break;
            case R.ViewIds.layout_enable_flutter_fd:
                flutterFdSwitch.toggle();
                AppPrefs.setEnableFlutterFd(flutterFdSwitch.isChecked());
                break;
            case R.ViewIds.layout_file_manager:
                startActivity(new Intent(this, FileManageTestActivity.class));
                break;
            case R.ViewIds.layout_jsbridge:
                openJsBridgeDemo();
                break;
            case R.ViewIds.layout_jswebview_x5:
                openX5WebSettings();
                break;
            case R.ViewIds.layout_newcheckin:
                ActivityIntentTools.startActivityOrNewTask(FindBugsActivity.this, ContLocationTestActivity.class);
                break;
            case R.ViewIds.layout_push_team_remind:
                // Same flip-and-resync as the switch case above, here for taps on the row itself.
                boolean Push = UserPrefs.getCloudHomePushMessageChoice();
                Push = !Push;
                UserPrefs.setCloudHomePushMessageChoice(Push);
                refreshTeamPushState();
                break;
            case R.ViewIds.layout_pushsetting:// 消息推送设置
                ActivityIntentTools.startActivityOrNewTask(FindBugsActivity.this, PushSettingActivity.class);
                break;
            case R.ViewIds.layout_recommend_test:
                // The toast names the mode being switched to: normal when forced contact display
                // turns off, forced when it turns on.
                if (AppPrefs.getRecommendShowContact()) {
                    ToastUtils.show(this, ResourceUtils.getString(R.string.normal_type));
                    AppPrefs.setRecommendShowContact(false);
                } else {
                    ToastUtils.show(this, ResourceUtils.getString(R.string.force_show_contacts));
                    AppPrefs.setRecommendShowContact(true);
                }
                break;
            case R.ViewIds.layout_remote_webview:
                toggleRemoteWebview();
                break;
            case R.ViewIds.layout_switch_leakcanary_mode:
                // A row tap sets the switch to the opposite of what it shows and stores that same
                // value.
                if (leakCanarySwitch.isChecked()) {
                    leakCanarySwitch.setChecked(false);
                    AppPrefs.setLeakcanaryEnable(false);
                } else {
                    leakCanarySwitch.setChecked(true);
                    AppPrefs.setLeakcanaryEnable(true);
                }
                break;
            case R.ViewIds.sw_leakcanary_mode:
                // The switch has already toggled itself, so store what it now shows.
                AppPrefs.setLeakcanaryEnable(leakCanarySwitch.isChecked());
                break;
            case R.ViewIds.layout_test:
                Intent intent = new Intent(this, DebugActivity_yimin.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Public with a single View parameter, the signature a layout android:onClick handler needs;
     * the onClickXxx methods below share this form.
     */
    public void onCLickContinuousVibTest(View view) {
        startActivity(new Intent(this, ContinuousVibrationTestActivity.class));
    }

    public void onClickOpenCoroutineTestActivity(View view) {
        Intent intent = new Intent(this, DebugCoroutineActivity.class);
        startActivity(intent);
    }

    public void onClickChatTitleBarImmerseMode(View view) {
        // The mode is kept in the private "dev_sp" file as the index of the chosen item, 0 to 2,
        // with 0 as the default.
        SharedPreferences sharedPreferences = getSharedPreferences("dev_sp", MODE_PRIVATE);
        int immerseMode = sharedPreferences.getInt("chatPageTitleBarImmerseMode", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The stored index preselects its item. Each choice is saved at once with apply, and this
        // code does not dismiss the dialog.
        builder.setSingleChoiceItems(new String[]{"无效果", "飞书效果", "反向Chrome效果"}, immerseMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = getSharedPreferences("dev_sp", MODE_PRIVATE);
                sharedPreferences.edit().putInt("chatPageTitleBarImmerseMode", which).apply();
            }
        });
        ICareService.Companion.getInstance().assistAlertDialog(builder.show());
    }

    public void onClickLocalDBDebugTool(View view) {
        Intent intent = new Intent(this, DebugSqliteActivity.class);
        startActivity(intent);
    }

    public void onClickOpenFlutter(View view) {
        RouterUtils.openRoute(this,"cloudhub://flutter/route?yzj_flt_page=/setting/debug");
    }

    public void onClickOpenFlutterWithParams(View view) throws JSONException {
        final String page = "/setting/about?a=abc&b=123&c=呵呵呵";
        final String name = "我是安卓";
        final String list = "666";
        final String json = "{\"changelog\":\"AGP打包测试\",\"name\":\"示例办公\",\"iconFile\":\"./src/main/res/drawable-xhdpi/app_icon.png\"}";
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("a");
        jsonArray.put("b");
        jsonArray.put("c");

        // page, json, jsonArray and the web URL go through Uri.encode, so their own ?, & and =
        // stay inside one query parameter; name and list are appended as they are.
        final String url = "cloudhub://flutter/route?yzj_flt_page=/setting/debug/list" +
                "&page=" + Uri.encode(page) + "&name=" + name + "&list=" + list + "&json=" + Uri.encode(json) + "&jsonArray=" + Uri.encode(jsonArray.toString()) +
                "&webviewUrl2=" + Uri.encode("https://www.worksuite.example/online-docs/ws.html?f=https%3A%2F%2Fwwo.wps.cn%2Foffice%2Ff%2F62208351bc1bc500014eabc3%3F_w_sid%3DYOUR_SESSION_ID%26_w_watermark2%3Dtester%26_w_watermark1%3D%25E7%25A4%25BA%25E4%25BE%258B%25E5%258A%259E%25E5%2585%25AC%26_w_cb%3DYOUR_CALLBACK_TOKEN%26_w_eid%3D14504481%26_w_fileId%3D62208351bc1bc500014eabc3%26_w_ef%3DYOUR_EF_TOKEN%26_w_fileUserId%3DYOUR_FILE_USER_ID%26_w_fileType%3Df%26_w_appid%3DYOUR_WPS_APP_ID%26_w_signature%3DYOUR_SIGNATURE");
        // The callback handles only RESULT_OK with non-null data. It reads each typed extra by key
        // and shows them joined in one debug log line and one long toast.
        RouterUtils.openRouteForResult(this, url, Bundle.EMPTY, new RouterUtils.ActivityResultCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    String string = bundle.getString("string");
                    boolean bool = bundle.getBoolean("bool");
                    int i = bundle.getInt("int");
                    long l = bundle.getLong("long");
                    ArrayList<String> listStr = bundle.getStringArrayList("listStr");
                    // These casts assume each serializable extra holds the collection type its
                    // variable declares.
                    List<List<String>> listListStr = (List<List<String>>) bundle.getSerializable("listListStr");
                    List<Integer> listInt = (List<Integer>) bundle.getSerializable("listInt");
                    Map<String, String> mapStr = (Map<String, String>) bundle.getSerializable("mapStr");
                    Map<String, String> mapObj  = (Map<String, String>) bundle.getSerializable("mapObj");
                    String text = "flutter result: string="+string+";boolean="+bool+";int="+i+";long="+l;
                    String text2 = ";listStr="+listStr+";listInt="+listInt+";listListStr="+listListStr+";mapStr="+mapStr+";mapObj="+mapObj;
                    Logger.d(text + text2);
                    ToastUtils.showLong(text + text2);
                }
            }
        });
    }

    public void onClickDumpMMKV(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each item index maps to a store: 0 user, 1 person and 2 company take their prefs names,
        // and 3 uses the fixed "melvenix_app" ID.
        String[] items = {"user", "person", "company", "app"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String id = null;
                switch (which) {
                    case 0:
                        id = PrefsManager.sharedUserPrefs().getName();
                        break;
                    case 1:
                        id = PrefsManager.sharedPersonPrefs().getName();
                        break;
                    case 2:
                        id = PrefsManager.sharedEidPrefs().getName();
                        break;
                    case 3:
                        id = "melvenix_app";
                        break;
                    default:
                        break;
                }
                // An index outside 0 to 3 leaves id null, and the handler returns without a dump.
                if (id == null) {
                    return;
                }
                // Opened with MULTI_PROCESS_MODE; all of its keys are then listed.
                MMKV kv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
                String[] allKeys = kv.allKeys();
                String log = items[which] + " mmkv:\n\n";
                // A null or empty key list still opens the viewer with only the header line.
                if (allKeys != null && allKeys.length > 0) {
                    for (String key : allKeys) {
                        // Empty keys are skipped and get no line in the dump.
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        // Probing order matters: string set first, then string, then the numeric
                        // reads. Each key gets one line with the guessed type in parentheses.
                        Set<String> stringSet = kv.getStringSet(key, null);
                        if (stringSet != null) {
                            log += key + "(StringSet): " + stringSet.toString();
                        } else {
                            String valStr = kv.getString(key, null);
                            if (valStr != null) {
                                // A non-empty string is printed as is. An empty one gets the
                                // "String or bool" label and the fixed text "" or false.
                                if (!TextUtils.isEmpty(valStr)) {
                                    log += key + "(String): " + valStr;
                                } else {
                                    log += key + "(String or bool): " + "\"\" or false";
                                }
                            } else {
                                // MMKV 不记录值类型，用哨兵默认值区分 float/long 与 int/bool
                                float v = kv.getFloat(key, 0.012345f);
                                // If getFloat returns anything other than the sentinel, the key is
                                // printed as both a float and a long. Otherwise it is printed as a
                                // long and a boolean, in a line such as "k(int or bool): 3 or
                                // true".
                                if (v != 0.012345f) {
                                    log += key + "(float or long): " + v + " or " + kv.getLong(key, 0);
                                } else {
                                    // Locale.US keeps the number formatting independent of the
                                    // device locale.
                                    log += key + "(int or bool): " + String.format(Locale.US, "%d or %s", kv.getLong(key, 0), kv.getBoolean(key, false));
                                }
                            }
                        }
                        // Each key's entry ends with a new line, so the viewer shows one key per
                        // line.
                        log += "\n";
                    }
                }
                // The whole dump goes to DebugShowLongTextActivity as a single string.
                startActivity(DebugShowLongTextActivity.createIntent(FindBugsActivity.this, log));
            }
        });
        ICareService.Companion.getInstance().assistAlertDialog(builder.show());
    }

    public void onClickMiniAppActivity(View view) {
        // The builder carries a title, an app ID and a miniapp URL built from that same ID before
        // MiniAppRouter starts it.
        MiniAppParams.Builder miniAppParams = new MiniAppParams.Builder()
                .setTitle("test")
                .setAppId("101091429")
                .setUrl("miniapp://101091429");
        MiniAppRouter.startMiniAppFromBuilder(this,miniAppParams);

        miniAppParams = new MiniAppParams.Builder()
                .setTitle("test")
                .setAppId("101091429")
                .setUrl("miniapp://101091429");
        MiniAppRouter.startMiniAppFromBuilder(this,miniAppParams);
    }

    @Override
    public boolean onLongClick(View v) {
        showClearTeamMessageDialog();
        // Returning false marks the long click as not consumed.
        return false;
    }
}
