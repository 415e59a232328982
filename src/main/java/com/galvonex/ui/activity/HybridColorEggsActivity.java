/*
 * Edits a persisted list of SettingEntity items and an enable switch, both kept in AppPrefs.
 * onCreate parses the list from stored JSON before the views exist, then binds listeners and hands
 * the list to the adapter. Each add, remove and finish writes the whole list back as JSON through
 * saveSettings, and the stored switch state decides whether the add row and the list are shown.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.yhej.yzj.R;
import com.galvonex.ui.adapter.HybridColorEggsSettingAdapter;

import app.filepicker.GsonHolder;
import app.team.settings.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class HybridColorEggsActivity extends SwipeBackActivity {

    private RecyclerView settingList;
    private RelativeLayout enableLayout;
    private SwitchCompat enableSwitch;

    private RelativeLayout addItemLayout;
    private Button addItemButton;

    /**
     * loadSettings may replace this list with the parsed one, and init then passes the current
     * list to the adapter.
     */
    private List<SettingEntity> settings = new ArrayList<>();
    private HybridColorEggsSettingAdapter settingAdapter;

    private View.OnClickListener clickListener;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.hybrid_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hybrid_color_eggs);
        initTitleBar(this);
        // loadSettings must run before init, which gives the current list to the adapter, and
        // bindListeners must run before init, which uses settingAdapter.
        loadSettings();
        findViews();
        bindListeners();
        init();
    }

    private void bindListeners() {

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved first because refreshVisibility reads it back from AppPrefs,
                // not from isChecked.
                AppPrefs.setHybridColorEggsEnable(isChecked);
                refreshVisibility();
            }
        });

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.rl_enable_hybrid_setting) {
                    // Tapping the row toggles the switch, which fires the change listener above.
                    enableSwitch.setChecked(!enableSwitch.isChecked());
                } else if (id == R.id.btn_add_item) {
                    // A blank entry is appended and the list is saved at once.
                    SettingEntity entity = new SettingEntity();
                    settings.add(entity);
                    settingAdapter.notifyDataSetChanged();
                    saveSettings();
                }
            }
        };

        enableLayout.setOnClickListener(clickListener);
        addItemButton.setOnClickListener(clickListener);

        settingAdapter = new HybridColorEggsSettingAdapter();
        settingAdapter.setOnItemRemoveListener(new HybridColorEggsSettingAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position, SettingEntity entity) {
                // Removes by position from the activity's list, then saves.
                settings.remove(position);
                settingAdapter.notifyDataSetChanged();
                saveSettings();
            }
        });

    }

    @Override
    public void finish() {
        // Saves on each finish, so the stored JSON matches the list when the screen closes.
        saveSettings();
        super.finish();
    }

    private void refreshVisibility() {
        boolean res = AppPrefs.getHybridColorEggsEnable();
        addItemLayout.setVisibility(res ? View.VISIBLE : View.GONE);
        settingList.setVisibility(res ? View.VISIBLE : View.GONE);
        settingList.setVisibility(res ? View.VISIBLE : View.GONE);
    }

    /**
     * Overwrites the stored value with the whole list each call.
     */
    private void saveSettings() {
        HybridSetting setting = new HybridSetting();
        setting.setList(settings);
        AppPrefs.setHybridColorEggsSetting(GsonHolder.getInstance().toJson(setting));
    }

    private void init() {
        enableSwitch.setChecked(AppPrefs.getHybridColorEggsEnable());
        refreshVisibility();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        settingList.setLayoutManager(linearLayoutManager);
        settingList.setAdapter(settingAdapter);
        settingAdapter.setSettings(settings);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Missing or empty JSON, a null parse result, a null list or malformed JSON all keep the
     * initial empty list; a syntax error is only printed.
     */
    private void loadSettings() {
        String json = AppPrefs.getHybridColorEggsSetting();
        if (!TextUtils.isEmpty(json)) {
            try {
                HybridSetting setting = GsonHolder.getInstance().fromJson(json, HybridSetting.class);
                if (setting != null && setting.getList() != null) {
                    settings = setting.getList();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    private void findViews() {
        settingList = findViewById(R.id.rv_setting_list);
        enableLayout = findViewById(R.id.rl_enable_hybrid_setting);
        enableSwitch = findViewById(R.id.sw_enable_hybrid_setting);
        addItemLayout = findViewById(R.id.rl_add_item);
        addItemButton = findViewById(R.id.btn_add_item);
    }

}
