package com.galvonex.filemanager.ui.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import file.manager.FileManageNavigator;
import file.manager.StoreModelHolder;

/**
 * Storage management: the space the downloaded files take, with the way to the stored files and
 * to the default apps for files.
 */
public class FileStoreManageUI extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_store_manage);
        initTitleBar(this);
        titleBar.setTopTitle(getString(R.string.fm_store_manage));
        findViewById(R.id.rowStorageSection).setOnClickListener(v -> FileManageNavigator.openStorageSection(this));
        findViewById(R.id.rowOpenSetting).setOnClickListener(v -> FileManageNavigator.openLocalFileOpenSetting(this));
        TextView size = findViewById(R.id.tvStoreSize);
        StoreModelHolder.getInstance().loadStores(true, store -> size.setText(
                getString(R.string.fm_store_used, Formatter.formatShortFileSize(this, store.getTotalSize()))));
    }
}
