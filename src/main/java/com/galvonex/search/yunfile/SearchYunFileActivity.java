package com.galvonex.search.yunfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.YunFileListRequest;

import java.util.ArrayList;
import java.util.List;

import db.ToastUtils;
import logging.Logger;

/**
 * Searches the user's cloud-drive files by name. The search runs when the keyboard's search key
 * is pressed; tapping a found file ends the screen with it as "fileList".
 */
public class SearchYunFileActivity extends SwipeBackActivity {

    private static final String TAG = "SearchYunFileActivity";

    private final List<KdFileInfo> foundFiles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchInput;
    private TextView emptyTip;
    private String requestId;
    private int searchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_yunfile);
        searchInput = findViewById(R.id.search_yunfile_input);
        emptyTip = findViewById(R.id.search_yunfile_empty);
        ListView listView = findViewById(R.id.search_yunfile_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<KdFileInfo> chosen = new ArrayList<>();
                chosen.add(foundFiles.get(position));
                Intent data = new Intent();
                data.putExtra("fileList", chosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_yunfile_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An empty keyword clears the results without asking the server.
     */
    private void search(String keyword) {
        final int count = ++searchCount;
        if (requestId != null) {
            NetManager.getInstance().cancelRequest(requestId);
            requestId = null;
        }
        if (TextUtils.isEmpty(keyword)) {
            show(new ArrayList<KdFileInfo>());
            emptyTip.setVisibility(View.GONE);
            return;
        }
        YunFileListRequest request = new YunFileListRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected boolean isCanceled() {
                return count != searchCount;
            }

            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                show(result);
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.e(TAG, "search failed: " + exception.getErrorMessage());
                ToastUtils.show(SearchYunFileActivity.this, R.string.myfile_load_failed);
            }
        });
        request.setParams(null, keyword);
        requestId = NetManager.getInstance().sendRequest(request);
    }

    private void show(List<KdFileInfo> files) {
        foundFiles.clear();
        foundFiles.addAll(files);
        adapter.clear();
        for (KdFileInfo file : files) {
            adapter.add(file.getFileName());
        }
        emptyTip.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestId != null) {
            NetManager.getInstance().cancelRequest(requestId);
        }
    }
}
