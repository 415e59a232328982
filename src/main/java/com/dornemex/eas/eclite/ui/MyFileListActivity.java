/*
 * Shows a list of files either for the current user's own categories (upload, download, collect)
 * or, when opened from a person's round icon, for that person. onCreate reads the intent extras
 * and settles the title, the person and the shared file before the title bar is built, then hands
 * them with a request type to MyFileListViewHolder. The activity forwards its create and destroy
 * steps to that holder. An OK result for request code 4 is passed straight back to the caller and
 * closes this screen.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder.RequestType;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import holder.BaseViewHolder;

public class MyFileListActivity extends SwipeBackActivity{
	private String titleName = null;
	private boolean fromShareIcon; // 从点击icon过来的
	private BaseViewHolder viewHolder;
	
	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
		titleBar.setTopTextColor(R.color.fc1);
		titleBar.setRightBtnTextColor(R.color.fc5);
		titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
		// When entered from the icon the right title button is hidden; otherwise it keeps whatever
		// state the superclass set up.
		if (fromShareIcon) {
	        titleBar.setRightBtnStatus(View.INVISIBLE);
		}
		titleBar.setTopTitle(titleName);
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results go to the superclass. OK results with request code 4 are returned
		// unchanged to this activity's caller before finishing, and OK results with any other code
		// are dropped.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case 4:
				setResult(resultCode, data);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtfile_share);
		// Expects the launching intent to carry extras; "titleName" may be missing, which leaves
		// titleName null.
		titleName = getIntent().getExtras().getString("titleName");
		// 是否从点击圆形icon进入
		fromShareIcon = getIntent().getBooleanExtra("filepersonshareiconkey", false);
		// 传进来共享文件对象
		KdFileInfo recentFile = null;
		PersonDetail personDetail = null;
		String openId = "";
		if (fromShareIcon) {
			personDetail = (PersonDetail)getIntent().getSerializableExtra("filepersondevoteuserid");
			recentFile = (KdFileInfo)getIntent().getSerializableExtra("filepersonshareiconinfokey");
			openId = getIntent().getStringExtra("extra_wbuserid_key");
			// A Cache lookup happens only when the icon path gave an openId but no PersonDetail
			// extra. The person's name is used as the title only when the "titleName" extra was
			// empty.
			if (!TextUtils.isEmpty(openId)) {
				if (personDetail == null) {
					personDetail = Cache.getPersonDetail(openId);
				}
				if (TextUtils.isEmpty(titleName) && personDetail != null) {
					titleName = personDetail.name;
				}
			}
		}
		// setupTitleBar reads titleName and fromShareIcon, so both are resolved before the title
		// bar is set up here.
		initTitleBar(this);
		viewHolder = new MyFileListViewHolder(this, resolveRequestType(fromShareIcon, titleName), recentFile, personDetail);
		viewHolder.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// viewHolder is only assigned in onCreate, so this relies on onCreate having run to its
		// end.
		viewHolder.onDestroy();
	}

	/**
	 * The icon path always gives TYPE_ALL, whatever the title. Otherwise the title is compared
	 * with three localized strings, and equals returns false for a null title. For example, a null
	 * or unrecognised title matches none of them and falls through to TYPE_UPLOAD.
	 */
	public RequestType resolveRequestType(boolean fromShareIcon, String title) {
		if (fromShareIcon) {
			return RequestType.TYPE_ALL;
		}
		if (getResources().getString(R.string.myfile_upload_byme).equals(title)) {
			// 上传
			return RequestType.TYPE_UPLOAD;
		} else if (getResources().getString(R.string.myfile_download_byme).equals(title)) {
			// 下载
			return RequestType.TYPE_DOWNLOAD;
		} else if (getResources().getString(R.string.myfile_collection_byme).equals(title)) {
			// 收藏
			return RequestType.TYPE_COLLECT;
		}
		return RequestType.TYPE_UPLOAD;
	}
	
}
