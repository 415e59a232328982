/*
 * Shows a developer settings screen made of action and toggle rows, plus a hidden title-bar
 * gesture. buildSettingItems wraps each SettingItem in an AdapterItem of NORMAL type and passes
 * the list to the shared CommonAdapter, which the RecyclerView from initRecyclerView displays.
 * Every row carries the same clickListener, which dispatches on the row's string resource id.
 * Depending on the row, it flips a preference, opens another screen, clears mini-app data, or
 * stops and restarts MarsManager. onCreate must set the layout before the recycler view and title
 * bar are looked up.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ao.MarsManager;

import com.didi.drouter.annotation.Router;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.android.coloreggs.AppEnvCheckActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.log.LogUploader;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebSettingActivity;

import db.ActivityIntentTools;
import db.ClickUtils;
import db.ResourceUtils;
import db.ToastUtils;

import ij.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kv.OnItemClickListener;

import app.team.settings.AppPrefs;
import app.team.settings.PrefsManager;
import app.team.settings.TeamPrefs;

@Router(uri = "cloudhub://setting/eggs")
public class ColorEggsActivity extends SwipeBackActivity {

    private RecyclerView recyclerView;
    private CommonAdapter adapter = new CommonAdapter();
    /**
     * Rows in display order, filled once by buildSettingItems and handed to the adapter.
     */
    private List<jv.AdapterItem> items = new ArrayList<>();
    /**
     * Dispatches on item.id, the string resource id the row was built with, so a new row needs a
     * matching case here. Toggle cases invert the stored preference but leave the row's value and
     * the adapter unchanged.
     */
    private OnItemClickListener<SettingItem> clickListener = new OnItemClickListener<SettingItem>() {
        @Override
        public void onItemClick(SettingItem item, int position) {
            switch (item.id) {
                case R.string.webview_remote_debug_mode:
                    TeamPrefs.setOpenWebViewRemoteDebug(!TeamPrefs.isOpenWebViewRemoteDebug());
                    break;
                case R.string.about_findbugs_js_bridge_test_text:
                    LightAppUIHelper.goToUrl(ColorEggsActivity.this, "file:///android_asset/js/index.html");
                    break;
                case R.string.about_findbugs_use_fps_trace_text:
                    Toast.makeText(ColorEggsActivity.this, "非 debug 模式的包不可开启！", Toast.LENGTH_SHORT).show();
                    break;
                case R.string.about_findbugs_use_yzj_file_download_text:
                    AppPrefs.setUseYzjFileDownloadEnable(!AppPrefs.getUseYzjFileDownloadEnable());
                    break;
                case R.string.xlog_upload_open:
                    LogUploader.getInstance().upload(ColorEggsActivity.this);
                    break;
                // Below API 23 a dialog is shown and the method returns. Otherwise, if the package
                // is not yet exempt from battery optimization, or PowerManager is null, it opens
                // the system request screen for package:<name> and returns. Only an app that is
                // already exempt reaches the confirmation dialog. These return statements leave
                // onItemClick, not just the switch.
                case R.string.about_findbugs_add_yzj_to_battery_optimize_whitelist:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(ColorEggsActivity.this);
                        builder.setMessage("您的系统版本无需进行设置");
                        builder.setPositiveButton(android.R.string.ok, (android.content.DialogInterface.OnClickListener) null);
                        builder.show();
                        return;
                    }
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    boolean hasIgnored = powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    if (!hasIgnored) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        return;
                    }
                    CommonDialog.Builder builder = new CommonDialog.Builder(ColorEggsActivity.this);
                    builder.setMessage("已成功设置");
                    builder.setPositiveButton(android.R.string.ok, (android.content.DialogInterface.OnClickListener) null);
                    builder.show();
                    break;
                case R.string.about_findbugs_tv_private_check_text:
                    ActivityIntentTools.startActivityOrNewTask(ColorEggsActivity.this, AppEnvCheckActivity.class);
                    break;
                case R.string.web_core:
                    WebSettingActivity.start(ColorEggsActivity.this);
                    break;
                case R.string.about_findbugs_tv_pushsetting_text:
                    ActivityIntentTools.startActivityOrNewTask(ColorEggsActivity.this, PushSettingActivity.class);
                    break;
                // Deletes the mini-app folder named by the current user's open_eid, clears every
                // key in the mini-app MMKV store, then shows a fixed snackbar message.
                case R.string.about_findbugs_clear_miniapp:
                    FileUtils.delete(new File(FilePathUtils.getMiniAppPath(), Me.get().open_eid));
                    PrefsManager.sharedMiniAppPrefs().getMmkv().clearAll();
                    Snackbar.make(recyclerView, "资源包已清除，请杀进程重启应用后尝试打开小程序。", Snackbar.LENGTH_LONG).show();
                    break;
                // Flips the backup-port preference first, then stops and starts MarsManager, so
                // the restart happens with the new value already stored.
                case R.string.about_findbugs_use_mars_backup_ports:
                    boolean useBackupPorts = AppPrefs.getUseBackupPorts();
                    AppPrefs.setUseBackupPorts(!useBackupPorts);
                    MarsManager.getInstance().stop();
                    MarsManager.getInstance().start();
                    break;
                case R.string.hybrid_setting:
                    Intent intent = new Intent(ColorEggsActivity.this, HybridColorEggsActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Before API 23 the overlay permission is granted at install time, so true is returned without
     * a check.
     */
    private boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        } else {
            return true;
        }
    }

    /**
     * Adds seven rows in this order: push settings, private check, web core, hybrid setting,
     * file-download toggle, mini-app clear and backup-port toggle. Action rows carry a null value,
     * and the two toggles read their Boolean from AppPrefs at this moment. The adapter is already
     * attached, so notifyDataSetChanged redraws it. Calling this again would append duplicates,
     * since items is never cleared.
     */
    private void buildSettingItems() {
        jv.AdapterItem<SettingItem> pushsettingItem = new jv.AdapterItem<>();
        pushsettingItem.viewType = kv.SettingItemTypes.Type.NORMAL;
        SettingItem<Boolean> pushsetting = new SettingItem<>(R.string.about_findbugs_tv_pushsetting_text, null, clickListener);
        pushsettingItem.data = pushsetting;
        items.add(pushsettingItem);

        jv.AdapterItem<SettingItem> privateCheckItem = new jv.AdapterItem<>();
        privateCheckItem.viewType = kv.SettingItemTypes.Type.NORMAL;
        SettingItem<Boolean> privateCheck = new SettingItem<>(R.string.about_findbugs_tv_private_check_text, null, clickListener);
        privateCheckItem.data = privateCheck;
        items.add(privateCheckItem);

        jv.AdapterItem<SettingItem> webCoreItem = new jv.AdapterItem<>();
        webCoreItem.viewType = kv.SettingItemTypes.Type.NORMAL;
        SettingItem<Boolean> webCore = new SettingItem<>(R.string.web_core, null, clickListener);
        webCoreItem.data = webCore;
        items.add(webCoreItem);

        jv.AdapterItem<SettingItem> hybridItem = new jv.AdapterItem<>();
        hybridItem.viewType = kv.SettingItemTypes.Type.NORMAL;
        SettingItem<Boolean> hybridSetting = new SettingItem<>(R.string.hybrid_setting, null, clickListener);
        hybridItem.data = hybridSetting;
        items.add(hybridItem);

        jv.AdapterItem<SettingItem> useYzjFileDownloadItem = new jv.AdapterItem<>();
        useYzjFileDownloadItem.viewType = kv.SettingItemTypes.Type.NORMAL;
        SettingItem<Boolean> useYzjFileDownload = new SettingItem<>(R.string.about_findbugs_use_yzj_file_download_text, AppPrefs.getUseYzjFileDownloadEnable(), clickListener);
        useYzjFileDownloadItem.data = useYzjFileDownload;
        items.add(useYzjFileDownloadItem);


        jv.AdapterItem<SettingItem> clearMiniAppItem = new jv.AdapterItem<>();
        clearMiniAppItem.viewType = kv.SettingItemTypes.Type.NORMAL;
        SettingItem<Boolean> clearMiniApp = new SettingItem<>(R.string.about_findbugs_clear_miniapp, null, clickListener);
        clearMiniAppItem.data = clearMiniApp;
        items.add(clearMiniAppItem);

        jv.AdapterItem<SettingItem> useBackupPortItem = new jv.AdapterItem<>();
        useBackupPortItem.viewType = kv.SettingItemTypes.Type.NORMAL;
        SettingItem<Boolean> useBackupPort = new SettingItem<>(R.string.about_findbugs_use_mars_backup_ports, AppPrefs.getUseBackupPorts(), clickListener);
        useBackupPortItem.data = useBackupPort;
        items.add(useBackupPortItem);

        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    private void initExtras() {

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_setting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Logs every result. For request code 2 it shows a toast if overlay permission is still
     * missing when the result arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("matrix", String.format("requestCode:%s resultCode:%s", requestCode, resultCode));
        if (requestCode == 2 && !canDrawOverlays()) {
            Toast.makeText(this, "fail to request ACTION_MANAGE_OVERLAY_PERMISSION",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * setContentView comes first so that initTitleBar and the findViewById in initRecyclerView
     * find their views. Rows are built last, once the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_color_eggs);
        initTitleBar(this);
        initRecyclerView();
        initExtras();
        buildSettingItems();


    }

    /**
     * Sets the title. Only for the account whose open_eid equals the fixed id below, it also adds
     * a hidden title click handler.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.contact_develop_setting_open);
        if ("14504481".equals(Me.get().open_eid)) {
            titleBar.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When ClickUtils.isContinuousClick(view, 10, 2000) returns true, the
                    // skip-device-auth preference is inverted and read back. The toast follows the
                    // new value: when skipping is on it shows the close-check message, and when
                    // off it shows the open-check message.
                    if (ClickUtils.isContinuousClick(view, 10, 2000)) {
                        boolean is = AppPrefs.getLoginSkipAuthDevice();
                        AppPrefs.setLoginSkipAuthDevice(!is);
                        if (AppPrefs.getLoginSkipAuthDevice()) {
                            ToastUtils.showToast(ColorEggsActivity.this, ResourceUtils.getString(R.string.close_login_device_check));
                        } else {
                            ToastUtils.showToast(ColorEggsActivity.this, ResourceUtils.getString(R.string.open_login_device_check));
                        }
                    }
                }
            });
        }
    }

    /**
     * Row model. id is the string resource id that clickListener switches on, value is null for
     * action rows and a Boolean for toggles, and listener is a raw-typed click handler.
     */
    public static class SettingItem<Value> {
        public int id;
        public Value value;
        public OnItemClickListener listener;

        public SettingItem(int id, Value value, OnItemClickListener listener) {
            this.id = id;
            this.value = value;
            this.listener = listener;
        }
    }
}
