package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvonex.care.CareSettingFontActivity;
import com.galvonex.care.view.FontSliderView;
import com.galvonex.domain.LabEntry;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.web.ui.WebSettingActivity;
import com.melvenix.android.ui.activity.SwitchSettingActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.hybrid.WebCoreManager;
import app.team.settings.TeamPrefs;
import is.PortalConsoleHelper;
import care.BaseOperation;
import server.StandInServer;
import testing.OpenEndpoint;
import testing.QueryProvider;

/**
 * Settings screens: the care font screen (slider, preview, saving with a restart), a lab feature
 * switch, the developer settings (colour eggs) and the web core settings with the portal console
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
public class CareAndLabSettingScreensTest {

    @After
    public void tearDown() {
        BaseOperation.saveGrade(1);
        TeamPrefs.setBoolean("group_filter", false);
        WebCoreManager.getInstance().setCoreSetting(0);
        PortalConsoleHelper.INSTANCE.setPortalEnabled(false);
    }

    @Test
    public void savedFontGradeIsKeptAndHomeRestarts() {
        CareSettingFontActivity activity = Robolectric.buildActivity(CareSettingFontActivity.class).setup().get();
        FontSliderView slider = activity.findViewById(R.id.fontSlider);
        slider.setProgress(2);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 2, true);
        // grade 3: 16sp zoomed by 1.3
        assertEquals(16f * 1.3f, ((TextView) activity.findViewById(R.id.tvPreview1)).getTextSize()
                / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        activity.getTitleBar().getTopRightBtn().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, BaseOperation.loadGrade());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void labSwitchTogglesTheStoredSettingOnEachTap() {
        LabEntry entry = new LabEntry(0, "Message classify", "Classify messages", "Groups by kind", R.drawable.common_app_setting);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchSettingActivity.class).putExtra("template_param", entry);
        SwitchSettingActivity activity = Robolectric.buildActivity(SwitchSettingActivity.class, intent).setup().get();
        assertEquals("Message classify", activity.getTitleBar().getTopTitleView().getText().toString());
        CommonListItem item = activity.findViewById(R.id.switch_id);

        item.performClick();
        assertTrue(TeamPrefs.getBool("group_filter", false));
        item.performClick();
        assertFalse(TeamPrefs.getBool("group_filter", false));
    }

    /** The device's media store: every image it is asked for is the file at path. */
    public static class MediaStoreProvider extends QueryProvider {
        static String path;
        static int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            queries++;
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    @Test
    public void screenshotIsUploadedWhileTheAutoUploadSwitchIsOn() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshot_1.png");
            Files.write(shot.toPath(), "png".getBytes(StandardCharsets.UTF_8));
            MediaStoreProvider.path = shot.getPath();
            LabEntry entry = new LabEntry(4, "Screenshots", "Upload screenshots", "Each one is sent", R.drawable.common_app_setting);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchSettingActivity.class).putExtra("template_param", entry);
            SwitchSettingActivity activity = Robolectric.buildActivity(SwitchSettingActivity.class, intent).setup().get();
            CommonListItem item = activity.findViewById(R.id.switch_id);
            Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

            item.performClick();
            activity.getContentResolver().notifyChange(image, null);
            OpenEndpoint.await(() -> "png".equals(uploaded(server, "f-up-1")));

            // switched off, the media store is no longer watched
            item.performClick();
            int queries = MediaStoreProvider.queries;
            activity.getContentResolver().notifyChange(image, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(queries, MediaStoreProvider.queries);
        } finally {
            server.stop();
        }
    }

    /** The content the server keeps under fileId, or null. */
    private static String uploaded(StandInServer server, String fileId) {
        try (InputStream in = new URL(server.getBaseUrl() + "/docrest/doc/user/downloadfile?fileId=" + fileId).openStream()) {
            return OpenEndpoint.read(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Test
    public void webSettingStoresTheCoreAndGuardsThePortalConsoleWithAPassword() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebSettingActivity.start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        WebSettingActivity activity = Robolectric.buildActivity(WebSettingActivity.class, started).setup().get();

        ((RadioButton) activity.findViewById(R.id.act_web_setting_core_sys)).setChecked(true);
        assertEquals(2, WebCoreManager.getInstance().getCoreSetting());

        CheckBox console = activity.findViewById(R.id.act_web_setting_cb_portal_log);
        console.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(console.isChecked());
        assertFalse(PortalConsoleHelper.INSTANCE.isPortalEnabled());
    }

    @Test
    public void developerSettingsRouteOpensAndItsWebCoreRowOpensWebSettings() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        router.RouterUtils.navigate(host, "cloudhub://setting/eggs");
        Intent eggs = shadowOf(host).getNextStartedActivity();
        assertEquals(ColorEggsActivity.class.getName(), eggs.getComponent().getClassName());

        ColorEggsActivity activity = Robolectric.buildActivity(ColorEggsActivity.class, eggs).setup().get();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv_setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(WebSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
