package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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

import app.hybrid.WebCoreManager;
import app.team.settings.TeamPrefs;
import is.PortalConsoleHelper;
import care.BaseOperation;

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
