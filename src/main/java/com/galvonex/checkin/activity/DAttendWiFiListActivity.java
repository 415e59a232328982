package com.galvonex.checkin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.checkin.data.DWifiAttendSetsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the WiFi networks the user's check-in group accepts, passed in as the
 * "checkin_group_wifi_list" extra: one row per network, name and access point address.
 */
public class DAttendWiFiListActivity extends Activity {

    public static final String EXTRA_WIFI_LIST = "checkin_group_wifi_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<DWifiAttendSetsBean> sets = getIntent().getParcelableArrayListExtra(EXTRA_WIFI_LIST);
        List<String> rows = new ArrayList<>();
        if (sets != null) {
            for (DWifiAttendSetsBean set : sets) {
                rows.add(set.getBssid() == null ? set.getSsid() : set.getSsid() + "  " + set.getBssid());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }
}
