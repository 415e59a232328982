package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.team.settings.AppPrefs;

/**
 * The hybrid colour-egg settings, opened as ColorEggsActivity opens them: the switch stores the
 * enable flag and shows the entries; entries added, edited and removed are stored as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridColorEggsScreenTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppPrefs.setHybridColorEggsEnable(false);
        AppPrefs.setHybridColorEggsSetting("{}");
    }

    private static HybridColorEggsActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(caller, HybridColorEggsActivity.class);
        return Robolectric.buildActivity(HybridColorEggsActivity.class, intent).setup().get();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void enabledEntriesAreEditedAndStored() throws Exception {
        HybridColorEggsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_setting_list);
        assertEquals(View.GONE, list.getVisibility());

        activity.findViewById(R.id.rl_enable_hybrid_setting).performClick();
        assertTrue(AppPrefs.getHybridColorEggsEnable());
        assertEquals(View.VISIBLE, list.getVisibility());

        activity.findViewById(R.id.btn_add_item).performClick();
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) row.findViewById(R.id.et_hybrid_app_id)).setText("10104");
        ((EditText) row.findViewById(R.id.et_hybrid_url)).setText("http://127.0.0.1/app.html");
        activity.finish();

        JSONObject entry = new JSONObject(AppPrefs.getHybridColorEggsSetting()).getJSONArray("list").getJSONObject(0);
        assertEquals("10104", entry.getString("appId"));
        assertEquals("http://127.0.0.1/app.html", entry.getString("url"));

        HybridColorEggsActivity again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_enable_hybrid_setting)).isChecked());
        RecyclerView list2 = again.findViewById(R.id.rv_setting_list);
        layout(list2);
        list2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_hybrid_remove).performClick();
        assertEquals(0, new JSONObject(AppPrefs.getHybridColorEggsSetting()).getJSONArray("list").length());
    }

    @Test
    public void malformedStoredSettingStartsEmpty() {
        AppPrefs.setHybridColorEggsEnable(true);
        AppPrefs.setHybridColorEggsSetting("{list:");
        HybridColorEggsActivity activity = open();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_setting_list)).getAdapter().getItemCount());
    }
}
