package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import filehelper.FileExplorerHelper;

/**
 * File explorer: lists one folder (folders first, then files, by name), opens folders on tap and
 * lets the user pick up to FEConfig's maximum of files. The picks go back both as the activity
 * result (paths under {@link #EXTRA_SELECTED_PATHS}) and to the FileExplorerHelper listener.
 */
public class FileExplorerUI extends Activity {
    public static final String EXTRA_CONFIG = "extra_fe_config";
    public static final String EXTRA_SELECTED_PATHS = "extra_selected_paths";

    private FEConfig config;
    private File rootDir;
    private File currentDir;
    private final List<File> entries = new ArrayList<>();
    private final LinkedHashMap<String, File> selected = new LinkedHashMap<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private Button confirmButton;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (FEConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new FEConfig();
        }
        rootDir = OpenMode.of(config.getOpenPriorMode()) == OpenMode.YZJ_OWN
                ? ownFilesDir() : Environment.getExternalStorageDirectory();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        root.addView(pathView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(entries.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        confirmButton = new Button(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        confirmButton.setVisibility(config.isSelectOne() ? View.GONE : View.VISIBLE);
        root.addView(confirmButton);
        setContentView(root);
        showDir(rootDir);
    }

    private File ownFilesDir() {
        File dir = getExternalFilesDir(null);
        return dir != null ? dir : getFilesDir();
    }

    private void showDir(File dir) {
        currentDir = dir;
        entries.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File child : children) {
                if (!child.isHidden()) {
                    entries.add(child);
                }
            }
        }
        pathView.setText(dir.getAbsolutePath());
        refresh();
    }

    private void refresh() {
        List<String> rows = new ArrayList<>();
        for (File f : entries) {
            String mark = selected.containsKey(f.getAbsolutePath()) ? "[x] " : "";
            rows.add(f.isDirectory() ? f.getName() + "/" : mark + f.getName());
        }
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
        confirmButton.setText(getString(android.R.string.ok) + " (" + selected.size() + "/"
                + config.getMaxSelectCount() + ")");
        confirmButton.setEnabled(!selected.isEmpty());
    }

    private void onEntryClick(File file) {
        if (file.isDirectory()) {
            showDir(file);
            return;
        }
        if (config.isSelectOne()) {
            selected.clear();
            selected.put(file.getAbsolutePath(), file);
            confirm();
            return;
        }
        String key = file.getAbsolutePath();
        if (selected.containsKey(key)) {
            selected.remove(key);
        } else if (selected.size() < config.getMaxSelectCount()) {
            selected.put(key, file);
        }
        refresh();
    }

    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        List<FileBean> beans = new ArrayList<>();
        for (File f : selected.values()) {
            paths.add(f.getAbsolutePath());
            beans.add(new FileBean(f));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_SELECTED_PATHS, paths);
        setResult(RESULT_OK, data);
        delivered = true;
        FileExplorerHelper.deliver(beans);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks up to the folder the explorer opened in before it closes.
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!delivered && isFinishing()) {
            FileExplorerHelper.cancel();
        }
    }
}
