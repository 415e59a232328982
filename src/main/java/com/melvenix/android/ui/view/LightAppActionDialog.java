package com.melvenix.android.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which app carries out a light app's action: the undertakers by name.
 */
public class LightAppActionDialog extends Dialog {

    private final ArrayAdapter<String> adapter;
    private ListView listView;
    private AdapterView.OnItemClickListener listener;

    public LightAppActionDialog(Activity activity) {
        super(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_light_app_action);
        setTitle(R.string.light_app_action_title);
        listView = (ListView) findViewById(R.id.lv_light_app_action);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    public void setUndertakers(List<GetActionUnderTakerParams.UnderTaker> undertakers) {
        adapter.clear();
        for (GetActionUnderTakerParams.UnderTaker undertaker : undertakers) {
            adapter.add(undertaker.name == null ? "" : undertaker.name);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }
}
