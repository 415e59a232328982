package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.utils.FilePathUtils;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileOpenHelper;

/**
 * The files the user has downloaded. Tapping one opens it; with "selectFileMode" the user checks
 * files instead and sends them back as the list "fileList" (the extras "pLink" and "type" of the
 * caller go back with them).
 */
public class MyFileActivity extends SwipeBackActivity {

    private final List<KdFileInfo> files = new ArrayList<>();
    private boolean selectMode;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectMode = getIntent().getBooleanExtra("selectFileMode", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_file);
        initTitleBar(this);
        List<String> names = new ArrayList<>();
        File[] downloaded = new File(FilePathUtils.getExternalDownloadPath()).listFiles();
        if (downloaded != null) {
            for (File file : downloaded) {
                if (file.isFile() && !file.getName().endsWith(".tmp")) {
                    files.add(toFileInfo(file));
                    names.add(file.getName());
                }
            }
        }
        listView = (ListView) findViewById(R.id.my_file_list);
        listView.setChoiceMode(selectMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<>(this, selectMode ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        if (!selectMode) {
            listView.setOnItemClickListener((parent, view, position, id) ->
                    FileOpenHelper.openFile(this, files.get(position), false));
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.my_file_title);
        if (selectMode) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnText(R.string.my_file_send);
            titleBar.setTopRightClickListener(v -> sendChecked());
        }
    }

    private void sendChecked() {
        ArrayList<KdFileInfo> checked = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(files.get(i));
            }
        }
        Intent data = new Intent();
        data.putExtra("fileList", checked);
        data.putExtra("pLink", getIntent().getBooleanExtra("pLink", false));
        data.putExtra("type", getIntent().getStringExtra("type"));
        setResult(RESULT_OK, data);
        finish();
    }

    /** A download is kept as "name_key.ext" (see FileCacheManager): key is the file id. */
    private static KdFileInfo toFileInfo(File file) {
        String name = file.getName();
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            ext = name.substring(dot + 1);
            name = name.substring(0, dot);
        }
        KdFileInfo info = new KdFileInfo();
        int underscore = name.lastIndexOf('_');
        if (underscore > 0) {
            info.setFileId(name.substring(underscore + 1));
            name = name.substring(0, underscore);
        }
        info.setFileName(name);
        info.setFileExt(ext);
        info.setFileLength(file.length());
        return info;
    }
}
