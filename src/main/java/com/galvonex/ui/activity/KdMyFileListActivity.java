/*
 * Shows one file list, either one of the user's own lists (uploaded, downloaded or collected,
 * picked by comparing the title) or all files tied to a person when opened from person details,
 * and can act as a picker for files to send. onCreate reads the intent extras, fills in the person
 * and title, then builds a KdMyFileListViewHolder that does the listing, sending and exit
 * handling. initTitleBar reads the same title and mode fields. A RESULT_OK coming back for request
 * code 20 is returned straight to this screen's caller.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.ui.viewHolder.KdMyFileListViewHolder;

@Router(uri = "cloudhub://kdfile/myfile/list")
public class KdMyFileListActivity extends SwipeBackActivity {

    /**
     * Taken from the "titleName" extra; when opened from person details with no title, it becomes
     * the person's name. It also decides the request type in getRequestType.
     */
    private String titleName;
    /**
     * 从个人详情进入
     */
    private boolean previewFromPerson;
    /**
     * 是否是选择文件模式
     */
    private boolean selectFileMode;

    private KdMyFileListViewHolder viewHolder;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.topBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        this.topBar.setTopTextColor(R.color.fc1);
        this.topBar.setRightBtnTextColor(R.color.theme_fc18);
        // In select mode the back arrow is swapped for a close icon.
        if (selectFileMode) {
            this.topBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        }
        // The send button stays visible only in select mode when not opened from person details;
        // e.g. selectFileMode true and previewFromPerson false leaves it shown.
        if (previewFromPerson || !selectFileMode) {
            this.topBar.setRightBtnStatus(View.INVISIBLE);
        }
        this.topBar.setTopTitle(titleName);
        this.topBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button calls handleExit with 0 and then finishes itself, whereas the
                // back key passes 1 and does not call finish here.
                viewHolder.handleExit(false, 0);
                finish();
            }
        });
        this.topBar.setRightBtnText(R.string.file_send);
        this.topBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.sendSelectedFiles(false);
            }
        });
    }

    /**
     * Results other than RESULT_OK go to the superclass; a RESULT_OK for any request code other
     * than 20 is dropped without reaching it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 下级界面返回成功时，把结果直接传回并关闭本界面
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (requestCode == 20) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        titleName = getIntent().getStringExtra("titleName");
        previewFromPerson = getIntent().getBooleanExtra("filePreviewFromPerson", false);
        selectFileMode = getIntent().getBooleanExtra("selectFileMode", false);
        PersonDetail personDetail = null;
        KdFileInfo kdFileInfo = null;
        // The person and file extras are read only in this mode, so outside it both stay null when
        // passed to the view holder.
        if (previewFromPerson) {
            personDetail = (PersonDetail) getIntent().getSerializableExtra("filePreviewPersonInfokey");
            kdFileInfo = (KdFileInfo) getIntent().getSerializableExtra("filePreviewFileInfokey");
            String wbPersonId = getIntent().getStringExtra("extra_wbuserid_key");

            // Without a non-empty id there is no cache lookup and no fallback title, even if the
            // person extra is missing.
            if (!TextUtils.isEmpty(wbPersonId)) {

                if (personDetail == null) {
                    personDetail = Cache.getPersonDetail(wbPersonId);
                }

                if (TextUtils.isEmpty(titleName) && personDetail != null) {
                    titleName = personDetail.name;
                }
            }

        }
        // The title and mode fields are already set here, so title bar code that uses them sees
        // the intent values.
        initActionBar(this);
        // The request type is worked out from the final title, so a title filled from the person's
        // name is used here too.
        viewHolder = new KdMyFileListViewHolder(this, titleName, getRequestType(previewFromPerson, titleName),
                kdFileInfo, personDetail);
        viewHolder.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view holder is released after the superclass teardown.
        viewHolder.release();
    }

    /**
     * Compares the title with localized strings; e.g. a title equal to the myfile_download_byme
     * text gives TYPE_DOWNLOAD, while a null or unmatched title falls back to TYPE_UPLOAD. Person
     * mode always gives TYPE_ALL, whatever the title.
     */
    public KdMyFileListViewHolder.RequestType getRequestType(boolean previewFromPerson, String titleName) {
        if (previewFromPerson) {
            return KdMyFileListViewHolder.RequestType.TYPE_ALL;
        } else {
            if (getResources().getString(R.string.myfile_upload_byme).equals(titleName)) {
                return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
            } else if (getResources().getString(R.string.myfile_download_byme).equals(titleName)) {
                return KdMyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
            } else if (getResources().getString(R.string.myfile_collection_byme).equals(titleName)) {
                return KdMyFileListViewHolder.RequestType.TYPE_COLLECT;
            } else {
                return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass, so leaving the screen on back depends on the view holder.
        viewHolder.handleExit(false, 1);
    }

}
