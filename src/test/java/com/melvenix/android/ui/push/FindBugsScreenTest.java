package com.melvenix.android.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galvonex.checkin.activity.ContLocationTestActivity;
import com.galvonex.ui.activity.ContinuousVibrationTestActivity;
import com.galvonex.ui.activity.DebugActivity_yimin;
import com.galvonex.ui.activity.DebugCoroutineActivity;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.DebugSqliteActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebSettingActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.DebugDataActivity;
import com.tencent.mmkv.MMKV;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.team.settings.AppPrefs;
import database.DatabaseManager;

/**
 * The hidden debug settings screen: the team push reminder switch, the rows that open the debug
 * screens (and what those screens do), the database encryption switch and the MMKV dump.
 */
@RunWith(RobolectricTestRunner.class)
public class FindBugsScreenTest {

    private final String[] abis = Build.SUPPORTED_ABIS;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        UserPrefs.setBindPhone("");
        UserPrefs.setCloudHomePushMessageChoice(false);
        AppPrefs.setEnableEncryptDb(true);
        DatabaseManager.reset();
    }

    private static FindBugsActivity open() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(FindBugsActivity.class).setup().get();
    }

    @Test
    public void teamPushRowShowsForAnAdminPhoneAndFlipsTheStoredChoice() {
        assertEquals(View.GONE, open().findViewById(R.id.layout_push_team_remind).getVisibility());

        UserPrefs.setBindPhone("13800000001");
        FindBugsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_push_team_remind).getVisibility());
        activity.findViewById(R.id.layout_push_team_remind).performClick();
        assertTrue(UserPrefs.getCloudHomePushMessageChoice());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.iv_push_team_remind)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_team_push_info).getVisibility());

        activity.findViewById(R.id.iv_push_team_remind).performClick();
        assertFalse(UserPrefs.getCloudHomePushMessageChoice());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_team_push_info).getVisibility());
    }

    @Test
    public void confirmingTheClearDialogOnlyHidesTheTeamPushText() {
        UserPrefs.setBindPhone("13800000000");
        UserPrefs.setCloudHomePushMessageChoice(true);
        FindBugsActivity activity = open();
        View info = activity.findViewById(R.id.tv_team_push_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.GONE, info.getVisibility());
        assertTrue(UserPrefs.getCloudHomePushMessageChoice());
    }

    @Test
    public void chatTitleBarImmerseModeStoresThePickedIndex() {
        FindBugsActivity activity = open();
        activity.onClickChatTitleBarImmerseMode(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, activity.getSharedPreferences("dev_sp", Context.MODE_PRIVATE).getInt("chatPageTitleBarImmerseMode", 0));
    }

    @Test
    public void rowsOpenTheDebugScreensTheyName() {
        FindBugsActivity activity = open();
        activity.findViewById(R.id.layout_pushsetting).performClick();
        activity.findViewById(R.id.layout_test).performClick();
        activity.findViewById(R.id.wan_jian_yi).performClick();
        activity.findViewById(R.id.layout_newcheckin).performClick();
        activity.findViewById(R.id.layout_file_manager).performClick();
        activity.findViewById(R.id.layout_debug_data).performClick();
        activity.findViewById(R.id.layout_jswebview_x5).performClick();
        activity.onClickLocalDBDebugTool(null);
        activity.onCLickContinuousVibTest(null);
        activity.onClickOpenCoroutineTestActivity(null);
        // the last started comes first
        Class<?>[] expected = {DebugCoroutineActivity.class, ContinuousVibrationTestActivity.class, DebugSqliteActivity.class,
                WebSettingActivity.class, DebugDataActivity.class, FileManageTestActivity.class, ContLocationTestActivity.class,
                ZyfAsosActivity.class, DebugActivity_yimin.class, PushSettingActivity.class};
        for (Class<?> screen : expected) {
            assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.layout_jsbridge).performClick();
        assertEquals("file:///android_asset/js/index.html", shadowOf(activity).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void settingRowsFlipTheFlagsTheyName() {
        FindBugsActivity activity = open();
        boolean remote = AppPrefs.getRemoteWebViewEnable();
        boolean recommend = AppPrefs.getRecommendShowContact();
        boolean camera = AppPrefs.getEnableCustomCamera();
        boolean flutterFd = AppPrefs.getEnableFlutterFd();
        boolean leakCanary = AppPrefs.getLeakcanaryEnable();
        int[] rows = {R.id.layout_remote_webview, R.id.layout_recommend_test, R.id.layout_custom_camera,
                R.id.layout_enable_flutter_fd, R.id.layout_switch_leakcanary_mode};
        for (int row : rows) {
            activity.findViewById(row).performClick();
        }
        assertEquals(!remote, AppPrefs.getRemoteWebViewEnable());
        assertEquals(!recommend, AppPrefs.getRecommendShowContact());
        assertEquals(!camera, AppPrefs.getEnableCustomCamera());
        assertEquals(!flutterFd, AppPrefs.getEnableFlutterFd());
        assertEquals(!leakCanary, AppPrefs.getLeakcanaryEnable());
        assertEquals(!leakCanary, ((SwitchCompat) activity.findViewById(R.id.sw_leakcanary_mode)).isChecked());
        for (int row : rows) {
            activity.findViewById(row).performClick();
        }
        assertEquals(remote, AppPrefs.getRemoteWebViewEnable());
        assertEquals(leakCanary, AppPrefs.getLeakcanaryEnable());
    }

    @Test
    public void sqliteScreenListsTheTablesOfTheAppDatabaseWithTheirRows() {
        DatabaseManager.getInstance().execSQL("CREATE TABLE IF NOT EXISTS debug_probe (v TEXT)");
        DatabaseManager.getInstance().execSQL("INSERT INTO debug_probe VALUES ('a')");
        DebugSqliteActivity activity = Robolectric.buildActivity(DebugSqliteActivity.class).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("debug_probe (1)"));
    }

    @Test
    public void vibrationScreenVibratesUntilTappedAgain() {
        Button button = (Button) ((android.view.ViewGroup) Robolectric.buildActivity(ContinuousVibrationTestActivity.class)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        button.performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        button.performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void locationTestScreenListsEachFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager system = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        org.robolectric.android.controller.ActivityController<ContLocationTestActivity> screen =
                Robolectric.buildActivity(ContLocationTestActivity.class).setup();
        ContLocationTestActivity activity = screen.get();
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("30.5, 114.25"));
        screen.destroy();
    }

    @Test
    public void dbEncryptionFlipsOnlyOnDevicesThatCanLoadIt() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"mips"});
        FindBugsActivity activity = open();
        activity.findViewById(R.id.layout_db_encrypt).performClick();
        assertTrue(AppPrefs.getEnableEncryptDb());

        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        activity.findViewById(R.id.layout_db_encrypt).performClick();
        assertFalse(AppPrefs.getEnableEncryptDb());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.sw_db_encrypt)).isChecked());
    }

    @Test
    public void mmkvDumpShowsEachKeyWithItsType() {
        FindBugsActivity activity = open();
        MMKV.mmkvWithID("melvenix_app", MMKV.MULTI_PROCESS_MODE).encode("probe_key", "probe");
        activity.onClickDumpMMKV(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugShowLongTextActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("text").contains("probe_key(String): probe\n"));
        MMKV.mmkvWithID("melvenix_app", MMKV.MULTI_PROCESS_MODE).remove("probe_key");
    }
}
