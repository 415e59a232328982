/*
 * Matches the phone's contacts against companies: once the user agrees, it reads the device
 * contacts in the background, uploads them and lists the companies the server returns. The screen
 * has four panels shown one at a time by showPart: initial, reading and uploading, results, and no
 * permission or read failure. The flow runs checkContactPermission, then a background read into
 * contactPersons, then uploadContacts, whose success saves the contacts locally, records the
 * upload start time and fills the list. The background task id and request tag are kept so
 * onDestroy can cancel whichever is pending.
 */
package com.melvenix.android.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UploadContactAndRecommendRequest;

import async.AsyncExecutor;
import db.ActivityIntentTools;
import db.ActivityUtils;
import db.ContactDbHelper;

import adapter.CompanyAdapter;

import java.util.ArrayList;
import java.util.List;

import app.team.settings.AppPrefs;
import indicator.ClickableTextSpan;

public class FindCompanyActivity extends SwipeBackActivity{
	/**
	 * These state values double as indexes into partIds and parts, so their order must match the
	 * ids listed below.
	 */
	private final int statePart0 = 0;// 初始状态
	private final int statePart1 = 1;// 正在读取并上传通讯录

	private final int statePart2 = 2;// 匹配结果
	private final int statePart3 = 3;// 没有通讯录权限或读取失败

	private View[] parts;
	/**
	 * Panel ids in state order, from index 0 for statePart0 to index 3 for statePart3.
	 */
	private final int[] partIds = new int[]{
			R.id.find_company_part_1,
			R.id.find_company_part_2,
			R.id.find_company_part_3,
			R.id.find_company_part_4};

	/**
	 * Set by the background read and used by uploadContacts and its success callback, so the read
	 * must finish before the upload starts.
	 */
	private List<ContactPerson> contactPersons = null;

	/**
	 * Hold placeholder values until a task or request starts; onDestroy passes them to cancel
	 * either way.
	 */
	private int requestId = -1;
	private String requestTag = "-1";
	private ImageView arrowView;
	private AnimationDrawable arrowAnimation = null;

	private int requestCode = 22;

	private View nullTips;
	private ListView listView;
	private CompanyAdapter adapter;
	private List<CompanyContact> companies;

	private TextView searchEdit;
	private TextView openSettingTip;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a contact read or an upload that is still pending when the screen closes.
		AsyncExecutor.getInstance().getTaskManager().cancel(requestId, true);
		NetManager.getInstance().cancelRequest(requestTag);
		if (arrowAnimation != null)
			arrowAnimation.stop();
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.find_company_title);
		titleBar.setRightBtnStatus(View.INVISIBLE);
	}
	private boolean fromAbout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_company);
		initTitleBar(this);
		// fromAbout turns off company taps and hides the search header; it must be read before
		// initViews, which uses it.
		fromAbout = getIntent().getBooleanExtra("extra_from_about", false);
		fromWhere = getIntent().getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		findViewById(R.id.btn_agree_find).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is stored first, so later visits skip the agree button and check
				// permission straight from initViews.
				AppPrefs.setIfNeedShowAgreeBtn(false);
				checkContactPermission();
			}
		});
		findViewById(R.id.btn_hasopensetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Used after the user has changed settings: permission is checked again from the
				// start.
				checkContactPermission();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(fromAbout){
					return;
				}
				// List positions count header views, so the header count is subtracted to index
				// companies.
				CompanyContact company = companies.get(position - listView.getHeaderViewsCount());
				if (company == null) {
					return;
				}
				ActivityIntentTools.openCompanyIntroduce(FindCompanyActivity.this, company, 1,fromWhere);
			}
		});
		TextView otherWaySet = (TextView) findViewById(R.id.find_company_other_ways_set);
		ActivityUtils.setClickableText(otherWaySet, getString(R.string.find_company_tips_otherways), new ClickableTextSpan.OnSpanClickListener() {
			@Override
			public void onSpanClick(String tag) {
				FindCompanyActivity.this.finish();
			}
		});
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityIntentTools.openFindCompanySearch(FindCompanyActivity.this,fromWhere);
			}
		});
	}

	private void initViews() {
		parts = new View[partIds.length];
		for(int i = 0; i < partIds.length; i++){
			parts[i] = findViewById(partIds[i]);
		}

		// Starts in the initial panel; the permission check at the end of initViews may switch it
		// right away.
		showPart(statePart0);

		nullTips = findViewById(R.id.find_company_match_tips_null);

		listView = (ListView) findViewById(R.id.find_company_listview);
		companies = new ArrayList<CompanyContact>();
		adapter = new CompanyAdapter(this, companies);
		listView.setAdapter(adapter);
		arrowView = (ImageView) findViewById(R.id.find_company_arrow);
		// The arrow's drawable is cast to an AnimationDrawable; if it is null the arrow stays
		// still.
		arrowAnimation = (AnimationDrawable)arrowView.getDrawable();
		if(arrowAnimation != null){
			arrowAnimation.start();
		}
		findViewById(R.id.search_header).setVisibility(fromAbout?View.GONE:View.VISIBLE);
		searchEdit = (TextView) findViewById(R.id.txtSearchedit);
		searchEdit.setHint(R.string.find_company_search_hint);

		openSettingTip = (TextView) findViewById(R.id.find_company_opensetting);
		String highLightTitle = getString(R.string.find_company_tips_opensetting_highlight);
		String fullTitle = getString(R.string.find_company_tips_opensetting, highLightTitle);
		ActivityUtils.setHighlightText(openSettingTip, fullTitle, highLightTitle, null, R.color.black, false);
		// If the user already agreed earlier, permission is checked at once, which can start the
		// read and upload without any tap.
		if (!AppPrefs.getIfNeedShowAgreeBtn()) {
			checkContactPermission();
		}
	}

	private void checkContactPermission(){
		// Without permission the settings hint panel shows; with it the reading panel shows while
		// AsyncExecutor reads the contacts in the background.
		if(!ContactDbHelper.getInstance(this).hasContactPermission(this)){
			showPart(statePart3);

		}else{
			showPart(statePart1);
			requestId = AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {

				@Override
				public void onFail(String s, AbsException e) {
					// A failed read is shown the same way as a missing permission.
					showPart(statePart3);
				}

				@Override
				public void doInBackground(String s) throws AbsException {
					contactPersons = ContactDbHelper.getInstance(FindCompanyActivity.this).readContacts(FindCompanyActivity.this);
				}

				@Override
				public void onSuccess(String s) {
					// The upload starts only after the read has filled contactPersons.
					uploadContacts();
				}

			});
		}
	}

	/**
	 * Shows only the panel whose index equals state and hides the others; for example, state 2
	 * shows find_company_part_3.
	 */
	private void showPart(int state){
		for(int i = 0; i < partIds.length; i++){
			if(state == i){
				parts[i].setVisibility(View.VISIBLE);
			}else{
				parts[i].setVisibility(View.GONE);
			}
		}
	}

	private void uploadContacts(){
		// Taken before sending, so the saved upload time marks when the upload began rather than
		// when the answer came.
		final long startTime = System.currentTimeMillis();
		nullTips.setVisibility(View.GONE);
		UploadContactAndRecommendRequest request = new UploadContactAndRecommendRequest(
				new Response.ResponseCallback<List<CompanyContact>>() {

					@Override
					protected void onError(NetworkException e) {
						// On error the results panel still shows, with the empty hint and whatever
						// list was there before.
						showPart(statePart2);
						nullTips.setVisibility(View.VISIBLE);
					}

					@Override
					protected void onSuccess(List<CompanyContact> value) {
						// Contacts are saved locally only after the server has accepted the
						// upload.
						ContactDbHelper.getInstance(FindCompanyActivity.this).saveContacts(FindCompanyActivity.this,contactPersons);
						UserPrefs.setLastUploadContactTime(startTime);
						showPart(statePart2);
						if (value == null || value.isEmpty()) {
							nullTips.setVisibility(View.VISIBLE);
						} else {
							nullTips.setVisibility(View.GONE);
							// Clearing and refilling keeps the same list instance that the adapter
							// was built with.
							companies.clear();
							companies.addAll(value);
							adapter.notifyDataSetChanged();
						}
					}
				});
		// Sends the current user's id with the contacts read earlier, plus the string "true" as
		// the third argument.
		request.setParams(Me.get().getUserId(), contactPersons,
				"true");
		requestTag = NetManager.getInstance().sendRequest(request);
	}

	private String fromWhere = null;
}
