package com.galvonex.filemanager.ui.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import file.manager.StoreModelHolder;
import store.StoreModel;

/**
 * The files of the download store, each with its size.
 */
public class StorageSectionUI extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_storage_section);
        initTitleBar(this);
        titleBar.setTopTitle(getString(R.string.fm_storage_section));
        if (StoreModelHolder.getInstance().getStore() == null) {
            StoreModelHolder.getInstance().loadStores(true, null);
        }
        StoreModel store = StoreModelHolder.getInstance().getStore();
        List<String> rows = new ArrayList<>();
        for (YzjStorageData data : store.getStorageDataList()) {
            rows.add(data.fileName + "  " + Formatter.formatShortFileSize(this, data.fileSize));
        }
        ((ListView) findViewById(R.id.lvStorage)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
