/*
 * Hosts a file list screen whose content and result handling are delegated to
 * KdFileMainViewHolder, plus a search row that opens SearchYunFileActivity. Callers start it
 * through startForSelect, which passes mode and location extras via launchFileMain. It also
 * finishes itself on a "please_finish_yourself" broadcast, registered in onCreate and unregistered
 * in onDestroy, and forwards activity results to the view holder.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.search.yunfile.SearchYunFileActivity;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

import viewholder.PageViewHolder;

public class KdFileMainActivity extends SwipeBackActivity {
    private TextView searchEdit;
    private View searchClickTab;
    private PageViewHolder fileMainViewHolder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initTitleBar(this);
        initSearchBar();
        // Created after the title bar and search bar are set up, and destroyed in onDestroy.
        fileMainViewHolder = new KdFileMainViewHolder(this);
        fileMainViewHolder.initView();
        IntentFilter intentFilter = new IntentFilter();
        // Pairs with unregisterReceiver in onDestroy; without it the receiver would stay
        // registered after the activity is gone.
        intentFilter.addAction("please_finish_yourself");
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fileMainViewHolder.destroy();
        unregisterReceiver(finishReceiver);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The isFinishing check skips finish when the activity is already closing.
            if ("please_finish_yourself".equals(action) && !isFinishing()) {
                finish();
            }
        }
    };

    private void initSearchBar() {
        searchEdit = findViewById(R.id.txtSearchedit);
        searchClickTab = findViewById(R.id.search_click_tab);
        searchEdit.setHint(R.string.search_common_hint);
        searchClickTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KdFileMainActivity.this, SearchYunFileActivity.class);
                // Passing 0, 0 turns off the transition animation.
                startActivityForResult(intent, 0x16);
                overridePendingTransition(0, 0);
            }
        });
        searchClickTab.setVisibility(View.VISIBLE);
    }

    /**
     * isForPermissionValid is stored under "pptShare", jump2Chat under "is_jump_2_chatact", and
     * the path id and name under the "from_dir_" keys.
     */
    private static void launchFileMain(Activity ct, String groupId,
                                       final boolean selectFileMode, boolean isForPermissionValid,
                                       String displayPathID, String pathName, boolean jump2Chat, int requestCode) {
        final Intent intent = new Intent();
        intent.setClass(ct, KdFileMainActivity.class);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("pptShare", isForPermissionValid);
        intent.putExtra("from_dir_id", displayPathID);
        intent.putExtra("groupId", groupId);
        intent.putExtra("from_dir_name", pathName);
        intent.putExtra("is_jump_2_chatact", jump2Chat);
        ct.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true);
        titleBar.setTopTextColor(R.color.fc1);
        // The back button is hidden; the close button finishes the activity instead.
        titleBar.getTopLeftBtn().setVisibility(View.GONE);
        getTitleBar().setBtnClose(0);
        getTitleBar().getBtn_close().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTopTitle(R.string.myfile_yunpan);
        titleBar.setRightBtnText(R.string.file_send);
    }

    /**
     * Select mode is always on and isForPermissionValid is always false here.
     */
    public static void startForSelect(Activity ct, String groupId, String displayPathID, String pathName, boolean jump2Chat, final int requestCode) {
        launchFileMain(ct, groupId, true, false, displayPathID, pathName, jump2Chat, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the view holder; super is not called.
        fileMainViewHolder.handleActivityResult(requestCode, resultCode, data);
    }
}
