/*
 * Searches companies by keyword and pages the results 20 at a time into a list that ends with a
 * LoadingFooter. search either starts fresh, clearing the list and resetting offset to 0, or loads
 * more from the stored offset, which each non-empty page moves on by pageSize. The scroll listener
 * loads more once the last row is visible and the footer is Idle, while the keyboard's search
 * action or Enter starts a new search. When the screen is opened from the create-or-join flow, a
 * failed search or an empty first page opens the create-enterprise screen and closes this one; one
 * particular fromWhere value with an initial keyword searches as soon as the screen opens.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.LoadingFooter.State;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SearchNetworksRequest;

import app.session.UserSession;
import db.ActivityIntentTools;
import db.ActivityUtils;
import db.StringUtils;

import adapter.CompanySearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class FindCompanySearchActivity extends SwipeBackActivity {

	private EditText searchEdit;
	private ImageView clearButton;
	private TextView cancelButton;
	private View emptyView;
	private TextView createTip;
	private LinearLayout bottomBar;
	private Button confirmButton;

	private LoadingFooter footer;

	private ListView listView;
	private CompanySearchAdapter adapter;
	private List<CompanyContact> results;
	/**
	 * Sent as the count; a response shorter than this ends paging.
	 */
	private int pageSize = 20;

	/**
	 * Tag of the pending search; each new search cancels it before sending the next, so only one
	 * request is live.
	 */
	private String searchRequestId = "-1";
	/**
	 * Last keyword searched, reused by load-more and by the create tip.
	 */
	private String keyword = null;
	/**
	 * Start index of the next page; for example, after two full pages it is 40.
	 */
	private int offset = 0;
	private String initialKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_company_search);
		initTitleBar(this);
		readIntentExtras();
		initViews();
		bindListeners();

		// Only this entry point fills in the box and searches at once; for other callers
		// initialKeyword goes unused.
		if ("company_details_from_createenterpreise_first".equals(fromWhere)) {// 从第一次点击一次创建跳转过来
			if (!StringUtils.isBlank(initialKeyword)) {
				searchEdit.setText(initialKeyword);
				searchEdit.setSelection(initialKeyword.length());
				// The keyword is trimmed the same way as a typed search.
				search(searchEdit.getText().toString().trim(), false);
			}
		}
	}

	private String fromWhere = null;

	private void readIntentExtras() {
		fromWhere = getIntent().getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");// 之前所在的界面
		initialKeyword = getIntent().getStringExtra("company_search_values");
		// fromCreate hides the empty view and sends failed searches, and empty first pages, on to
		// the create screen.
		fromCreate = getIntent().getBooleanExtra("intent_is_from_create_or_join_enterprise", false);
	}

	private boolean fromCreate = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a search that is still in flight when the screen closes.
		NetManager.getInstance().cancelRequest(searchRequestId);
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.txtSearchedit);
		searchEdit.setHint(R.string.find_company_search_hint);
		cancelButton = (TextView) findViewById(R.id.searchBtn);
		cancelButton.setText(R.string.btn_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		clearButton = (ImageView) findViewById(R.id.search_header_clear);

		bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_search);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		emptyView = findViewById(R.id.find_company_search_null);
		createTip = (TextView) findViewById(R.id.find_company_search_tips_null_create);

		listView = (ListView) findViewById(R.id.find_company_search_listview);
		footer = new LoadingFooter(this);
		// The footer is a list footer, so it is counted in getCount and in the scroll listener's
		// totalItemCount.
		listView.addFooterView(footer.getView());
		results = new ArrayList<CompanyContact>();
		adapter = new CompanySearchAdapter(this, results);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		createTip.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the footer row has a position equal to results.size() and is ignored;
				// no header view is added here, so other positions index results directly.
				if (position >= results.size()) {
					return;
				}
				CompanyContact company = results.get(position);
				if (company == null) {
					return;
				}
				ActivityIntentTools.openCompanyIntroduce(FindCompanySearchActivity.this, company, 2,fromWhere);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!UserSession.isReady()) {
					return;
				}
				if (footer.getState() == State.Loading || footer.getState() == State.TheEnd) {
					return;
				}

				// Carries on only when the last row is on screen; for example, with the first row
				// at 10, 8 rows visible and 20 in total, it returns here.
				if (firstVisibleItem + visibleItemCount < totalItemCount) {
					return;
				}

				// An empty list, or one that holds only the footer, has nothing to page from.
				if (totalItemCount == 0 || totalItemCount == (listView.getHeaderViewsCount() + listView.getFooterViewsCount())) {
					return;
				}

				// getCount includes the footer view, so for example 20 results count as 21.
				if (listView.getCount() >= pageSize) {
					search(keyword, true);
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Enter key also triggers a search, with the text trimmed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(searchEdit.getText().toString().trim(), false);
					return true;
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = searchEdit.getText().toString();

				if (text == null || text.length() <= 0) {
					// The clear button shows only while there is text.
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button uses the raw text in the box, not the last keyword searched.
				ActivityIntentTools.openCreateEnterpriseDefault(FindCompanySearchActivity.this, searchEdit.getText().toString());
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.searchBtn:
					finish();
					break;
				case R.id.find_company_search_tips_null_create:
					// The create tip uses the last keyword searched, which may differ from the
					// text now in the box.
					ActivityIntentTools.openCreateEnterpriseDefault(FindCompanySearchActivity.this, keyword);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sends one SearchNetworksRequest for the keyword and does nothing for an empty one. A new
	 * search (loadMore false) clears the list and starts at offset 0, while loadMore carries on
	 * from the stored offset.
	 */
	private void search(final String keyword, final boolean loadMore) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		if (!loadMore) {
			results.clear();
			adapter.notifyDataSetChanged();
		}
		emptyView.setVisibility(View.GONE);
		// The previous request is dropped before its tag is replaced by the new one.
		NetManager.getInstance().cancelRequest(searchRequestId);
		this.keyword = keyword;
		adapter.setKeyword(keyword);
		ActivityUtils.hideSoftInput(this);
		footer.setState(State.Loading);
		SearchNetworksRequest searchCompanyReq = new SearchNetworksRequest(
				new Response.ResponseCallback<List<CompanyContact>>() {

					@Override
					protected void onError(NetworkException e) {
						// A failed first search empties the list and ends paging; a failed
						// load-more puts the footer back to Idle so that scrolling can try again.
						if (!loadMore) {
							results.clear();
							adapter.notifyDataSetChanged();
							footer.setState(State.TheEnd);
							if (!fromCreate) {// 来自创建的 搜索 ，不显示
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							bottomBar.setVisibility(View.GONE);
						} else {
							footer.setState(State.Idle);
						}
						// From the create flow, a failed first search or load-more both open the
						// create screen and close this one.
						if (fromCreate) {// 来自创建企业，直接跳转到不存在的 界面
							ActivityIntentTools.openCreateEnterpriseDefault(FindCompanySearchActivity.this, FindCompanySearchActivity.this.keyword);
							FindCompanySearchActivity.this.finish();
						}
					}

					@Override
					protected void onSuccess(List<CompanyContact> value) {
						if (value == null || value.isEmpty()) {
							if (!loadMore) {
								if (!fromCreate) {// 来自创建的 搜索 ，不显示
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}
								bottomBar.setVisibility(View.GONE);
							}
							footer.setState(State.TheEnd);
							// Unlike an error, an empty load-more page only ends paging and keeps
							// the screen open.
							if (fromCreate && !loadMore) {// 来自创建企业，直接跳转到不存在的 界面
								ActivityIntentTools.openCreateEnterpriseDefault(FindCompanySearchActivity.this, FindCompanySearchActivity.this.keyword);
								FindCompanySearchActivity.this.finish();
							}
						}
						else {
							emptyView.setVisibility(View.GONE);
							bottomBar.setVisibility(View.VISIBLE);
							if (!loadMore) {
								results.clear();
							}
							// Moves on by a full page; for example, 0 becomes 20 after the first
							// page and is the begin value of the next load-more.
							offset += pageSize;
							results.addAll(value);
							adapter.notifyDataSetChanged();

							// For example, 20 results set Idle to allow another page, while 7 set
							// TheEnd.
							if (value.size() < pageSize) {
								footer.setState(State.TheEnd);
							} else {
								footer.setState(State.Idle);
							}
						}
					}
				});
		// The reset comes after the callback is built but before the begin value is set, so every
		// new search asks from 0.
		if (!loadMore) {
			offset = 0;
		}
		searchCompanyReq.setKeywords(keyword);
		searchCompanyReq.setBegin(offset);
		searchCompanyReq.setCount(pageSize);
		searchRequestId = NetManager.getInstance().sendRequest(searchCompanyReq);
	}

}
