/*
 * Hosts a search screen where typed text drives a presenter-backed search, results are appended to
 * a list adapter, and people can be picked for forwarding. onCreate builds the query, views,
 * listeners and text watcher before starting SearchTask with this activity as its view; the
 * presenter used afterwards arrives through setPresenter. A selection list seeded from
 * PersonSelectionHolder is shared by the adapter and ForwardingSelectHelper, and finishing writes
 * the helper's selection back to that holder for the caller. Scrolling to the end of the list
 * requests further pages, a broadcast can close the screen, and SearchTypeMoreEvent re-runs the
 * search for a single category.
 */
package com.galvonex.search.forwardingselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchInfo;

import event.SearchTypeMoreEvent;

import db.ActivityIntentTools;
import db.PersonSelectionHolder;

import ij.KeyboardUtils;
import ij.ListUtils;
import ij.MainHandler;
import util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.SearchPresenter;
import contract.SearchView;
import contract.SelectCallback;

import search.SearchAdapter;
import search.SearchItemClickListener;
import search.ui.SearchQuery;
import search.SearchTask;

import request.SearchRequest;

public class SearchCommonActivity extends SwipeBackActivity implements SearchView, SelectCallback {
    private View      searchBoxView;
    private TextView  cancelButton;
    private ImageView clearButton;
    private EditText	searchEdit;
    private View      noResultView;
    private ListView  resultListView;

    private List<PersonDetail> personList;
    private SearchAdapter      adapter;

    private SearchPresenter presenter;
    private SearchTask     searchThread;
    private SearchQuery    searchParam;
    private LoadingFooter  loadingFooter;
    private ForwardingSelectHelper selectHelper;
    private TextView searchingTips;

    /**
     * Guards onDestroy so unregisterReceiver is only attempted after registerFinishReceiver has
     * run.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // finish() is overridden here, so finishWithResult(false) sets the final result and
            // stores the selection after this RESULT_OK.
            if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing()) {
                    SearchCommonActivity.this.setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        registerReceiver(finishReceiver, filter);
        receiverRegistered = true;
    }

    private void addLoadingFooter() {
        loadingFooter = new LoadingFooter(this);
        // The footer is added as a non-selectable row and starts in TheEnd, so the scroll listener
        // requests no page until onClearResults or onFooterStateChanged moves it to another state.
        resultListView.addFooterView(loadingFooter.getView(), null, false);
        loadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    @SuppressWarnings("ConstantConditions")
    private void initSearchParam() {
        Intent intent = getIntent();
        // A query supplied by the caller is used as it is; a default is built only when the extra
        // is absent.
        searchParam = intent.getParcelableExtra("search_param");

        if (searchParam != null) return;

        // The default includes persons, groups, external people and contacts, ten per request; the
        // scroll listener also needs at least 10 rows in the list before it asks for another page.
        searchParam = new SearchQuery();
        searchParam.setIncludePersons(true);
        searchParam.setIncludeGroups(true);
        searchParam.setLimit(10);
        searchParam.setIncludeExternal(true);
        searchParam.setIncludeContacts(true);

    }

    private void initListView() {
        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //任何情况下点击了list  都进行判断，
                if (KeyboardUtils.isShowing(SearchCommonActivity.this)) {
                    KeyboardUtils.hideKeyboard(SearchCommonActivity.this);
                }
                // Returning false lets the ListView still handle the touch for scrolling and item
                // clicks.
                return false;
            }
        });

        adapter = new SearchAdapter(this, searchParam);

        personList = new ArrayList<PersonDetail>();
        // Previously selected people are taken from the holder; a value that is not a List is
        // ignored, and the holder is emptied right after, so this screen holds the selection until
        // finishWithResult writes it back.
        Object selectedPersons = PersonSelectionHolder.getInstance().getSelected();
        if (selectedPersons instanceof List) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> selectedPersionList = (List<PersonDetail>) selectedPersons;
            if (selectedPersionList != null) {
                personList.addAll(selectedPersionList);
            }
        }
        PersonSelectionHolder.getInstance().clear();
        // This same personList instance is handed to ForwardingSelectHelper in initSelectHelper,
        // so the adapter and the helper work on one list.
        adapter.setData(personList);
        resultListView.setAdapter(adapter);
    }

    private void startSearchThread() {
        // SearchTask gets this activity as its view and the shared query object, which later
        // setters in this class change in place.
        searchThread = new SearchTask(this, searchParam);
        searchThread.start();
    }

    private void initViews() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        noResultView = findViewById(R.id.search_common_noresult);

        resultListView = (ListView) findViewById(R.id.search_listview);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);

        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView)findViewById(R.id.search_header_clear);

        searchBoxView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        searchingTips = (TextView) findViewById(R.id.tv_searching);
        searchingTips.setVisibility(View.GONE);

        // initListView creates the adapter that addLoadingFooter's list, bindListeners and
        // onClearResults all rely on.
        initListView();
        addLoadingFooter();
    }

    @Override
    public void onFinishWithIntent(Intent data) {
        // Calls super.finish() directly, skipping the overridden finish(), so data is returned
        // exactly as given.
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onClearResults() {

        // These visibility changes are posted through the views and run later on the UI thread;
        // the adapter is cleared directly below.
        searchingTips.post(new Runnable() {
            @Override
            public void run() {
                searchingTips.setVisibility(View.VISIBLE);
            }
        });

        noResultView.post(new Runnable() {
            @Override
            public void run() {
                noResultView.setVisibility(View.GONE);
            }
        });

        adapter.clear();
        resultListView.setSelection(0);

        // Paging resumes (footer to Loading) only while the query reports more results; otherwise
        // the footer keeps its current state.
        if (!searchParam.isFinished())
            loadingFooter.setState(LoadingFooter.State.Loading);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_common);
        this.applyDefaultStatusBar();
		
        // Order matters: searchParam must exist before initViews builds the adapter from it, and
        // the adapter and personList must exist before bindListeners and initSelectHelper use
        // them.
        initSearchParam();
        initViews();
        bindListeners();
        bindTextWatcher();

        startSearchThread();
        initSelectHelper();

        registerFinishReceiver();

        // The soft keyboard is shown 350 ms after creation rather than at once.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.show(SearchCommonActivity.this);
            }
        }, 350);

        // Registration is what lets searchMore receive SearchTypeMoreEvent; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    private void initSelectHelper() {
        selectHelper = new ForwardingSelectHelper(this, searchParam, personList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null if setPresenter was never called, so cancellation is skipped then.
        if (presenter != null) { 
            presenter.cancelSearch(true);
        }

        if (receiverRegistered) {
            // Any exception from unregistering is swallowed so that destruction goes on.
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception ignored) {

            }
        }
        receiverRegistered = false;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (KeyboardUtils.isShowing(this)) {
            KeyboardUtils.hideKeyboard(SearchCommonActivity.this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchTypeMoreEvent event) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(SearchCommonActivity.this, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (event.type) {
            case 120:
                searchParam.setShowPersons(true);
                searchParam.setShowGroups(false);
                searchParam.setShowOrgs(false);
                break;
            case 140:
                searchParam.setShowPersons(false);
                searchParam.setShowGroups(true);
                searchParam.setShowOrgs(false);
                break;
            case 210:
                searchParam.setShowPersons(false);
                searchParam.setShowGroups(false);
                searchParam.setShowOrgs(true);
                break;
        }

        // The changed query goes to both presenter and adapter before a fresh SearchRequest is
        // built from its request params.
        presenter.setQuery(searchParam);
        adapter.bindQuery(searchParam);
        SearchRequest request = new SearchRequest(searchParam.getRequestParams());
        presenter.requestSearch(request);
    }

    @Override
    public void onPersonSelected(PersonDetail person, boolean selectOrUnselect) {
        if (selectHelper != null) {
            if (searchParam != null && searchParam.isConfirmOnly()) {
                checkSubPersonAndAdd(person, selectOrUnselect);
            } else {
                selectHelper.addPerson(person, selectOrUnselect);
            }
        }
    }

    private void checkSubPersonAndAdd(final PersonDetail detail, final boolean selectOrUnselect) {
        // On true the person is added or removed as requested; on false or a network failure only
        // a toast is shown and the selection stays as it was.
        IsSubPersonRequest request = new IsSubPersonRequest(new Response.ResponseCallback<Boolean>() {
            @Override
            protected void onSuccess(Boolean data) {
                if (data) {
                    selectHelper.addPerson(detail, selectOrUnselect);
                } else {
                    Toast.makeText(SearchCommonActivity.this, getString(R.string.contact_error_concern_no_permission), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailure(NetworkException exception) {
                Toast.makeText(SearchCommonActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setPersonId(detail.id);
        // NetManager delivers the callback later, so the outcome is not known when this method
        // returns.
        NetManager.getInstance().sendRequest(request);
    }

    protected void bindListeners() {

        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 所有情况下监听机械键盘的回车，向数字键盘的确定键靠拢
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(KeyboardUtils.isShowing(SearchCommonActivity.this))
                        KeyboardUtils.hideKeyboard(SearchCommonActivity.this);
                }
                return false;
            }
        });

        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing is requested once the query is finished, while offline, or while the
                // footer is Loading or TheEnd.
                if (searchParam.isFinished()) {
                    return;
                }
                if(!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                if (searchParam == null) return;
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    // Fires when the last visible row reaches the end, the list holds more than
                    // its header and footer rows, and getCount() is at least 10. Example: 12
                    // results plus 1 footer give totalItemCount 13; first visible 5 with 8 visible
                    // gives 5+8=13≥13, so the next page is requested and the footer set to
                    // Loading, which blocks repeat requests until onFooterStateChanged changes it.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                            && totalItemCount != resultListView.getHeaderViewsCount()
                            + resultListView.getFooterViewsCount() && resultListView.getCount() >= 10) {
                        SearchRequest request = new SearchRequest(searchParam.getRequestParams());
                        presenter.requestSearch(request);
                        loadingFooter.setState(LoadingFooter.State.Loading);
                    }
                }
            }
        });

        // This local variable shadows the clickListener field; the item listener gets this
        // activity, the adapter and the query.
        SearchItemClickListener clickListener = new SearchItemClickListener(this, adapter, searchParam);
        resultListView.setOnItemClickListener(clickListener);
    }

    @Override
    public void onResult(int requestCode, Intent data) {
        setResult(requestCode, data);
    }

    @Override
    public void onSuggestions(List<SearchInfo> suggestions, String keywrod) {
    }

    @Override
    public synchronized void onSearchResult(int tag, List<SearchInfo> results, String query, boolean local) {
        // Results that arrive after finishing, or before the adapter exists, are dropped.
        if(this.isFinishing()) return;
        if(adapter == null) return;

        searchingTips.setVisibility(View.GONE);
        // Non-empty results are appended, never replacing rows; an empty batch shows the no-result
        // view only when the adapter is also empty, so an empty later page keeps earlier rows.
        if (results != null && results.size() > 0) {
            adapter.appendResults(results, false);
            adapter.notifyDataSetChanged();
            noResultView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        } else {
            if (adapter.getCount() <= 0) {
                noResultView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
            }
        }
    }

    private void bindTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds text.
                String edString = searchEdit.getText().toString();
                if (edString != null && edString.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so whitespace-only input counts as empty: it restores
                // all categories, cancels the search and clears the adapter instead of searching.
                String query = s.toString().trim();
                searchParam.setKeyword(query);
                // Visibility here reflects the adapter's contents before the new search returns
                // anything.
                updateListVisibility();

                if (query.length() > 0) {
                    presenter.search(query);
                } else {
                    applySearchParam();
                    searchingTips.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    presenter.cancelSearch(false);
                    adapter.clear();
                }
            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Cancel goes through the overridden finish(); clear empties the box, which runs the
            // text watcher's empty-input path.
            if (id == R.id.searchBtn) {
                finish();
            } else if (id == R.id.search_header_clear) {
                searchEdit.setText("");
            }
        }
    };

    private void applySearchParam() {
        // Re-enables all three categories that searchMore may have narrowed.
        searchParam.setShowPersons(true);
        searchParam.setShowGroups(true);
        searchParam.setShowOrgs(true);

        presenter.setQuery(searchParam);
        adapter.bindQuery(searchParam);
    }

    protected void updateListVisibility() {
        if (adapter != null && adapter.getCount() > 0) {
            resultListView.setVisibility(View.VISIBLE);
        } else {
            resultListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFooterStateChanged(LoadingFooter.State state) {
        // Footer updates are ignored after finishing or once the query is finished.
        if(isFinishing()) return;
        if(loadingFooter == null || searchParam.isFinished())
            return;

        loadingFooter.setState(state);
    }

    @Override
    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    public void refreshList() {
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateKeywords(List<String> keywords) {
        if (adapter != null) {
            adapter.setKeywords(keywords);
        }
    }

    @Override
    public void finish() {
        finishWithResult(false);
    }

    public void finishWithResult(boolean isFinishConfirm) {
        // In forward mode, when the query is not locked, the selection is stored in the holder;
        // the result Intent carries the confirm-to-end flag (confirm-only) or the forward
        // contact-select intent only when isFinishConfirm is true, and is otherwise empty.
        if (searchParam != null && searchParam.isFromForward() && !searchParam.isLocked()) {
            Intent data = new Intent();
            if (selectHelper != null) {
                PersonSelectionHolder.getInstance().setSelected(selectHelper.getSelectedList());
            }
            if (isFinishConfirm) {
                if (searchParam.isConfirmOnly()) {
                    data.putExtra("intent_is_confirm_to_end", true);
                } else {
                    data = ActivityIntentTools.openForwardContactSelect(this, searchParam.getForwardIntent());
                }
            }
            setResult(RESULT_OK, data);
        } else {
            // Outside forward mode a non-empty selection is still saved in the holder, and the
            // result is RESULT_OK with no data.
            if (selectHelper != null && !ListUtils.isEmpty(selectHelper.getSelectedList())) {
                PersonSelectionHolder.getInstance().setSelected(selectHelper.getSelectedList());
                Intent data = new Intent();
                data.putExtra("selectGroups", true);
            }
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
