/*
 * Runs a search screen for picking a forwarding target; it is built like the common search screen
 * but has no selection handling, no paging and no loading footer. onCreate reads the query from
 * the launching Intent, builds views and listeners, then starts SearchTask with this activity as
 * its view; the presenter used afterwards arrives through setPresenter. Typed text drives
 * presenter searches whose results are appended to the adapter, and SearchTypeMoreEvent re-runs
 * the search for one category. finishWithResult(Intent) and onFinishWithIntent bypass the
 * overridden finish() and return the given data unchanged.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.search.entity.SearchInfo;

import event.SearchTypeMoreEvent;

import db.ActivityIntentTools;
import db.PersonSelectionHolder;

import ij.KeyboardUtils;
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

public class SearchForwardingSelectActivity extends SwipeBackActivity implements SearchView, SelectCallback {
    
    private View      searchBoxView;
    private TextView  cancelButton;
    private ImageView clearButton;
    private EditText  searchEdit;
    private View      noResultView;
    private ListView  resultListView;
    /**
     * Hidden once a non-empty query is typed; nothing in this class shows it again.
     */
    private TextView tipsView;

    private List<PersonDetail> personList;
    private SearchAdapter      adapter;

    private SearchPresenter presenter;
    private SearchTask      searchThread;
    private SearchQuery searchParam;

    private boolean receiverRegistered = false;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // finish() is overridden, so finishWithResult(false) decides the final result after
            // this RESULT_OK.
            if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing()) {
                    SearchForwardingSelectActivity.this.setResult(RESULT_OK);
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

    private void initAdapter() {
        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //任何情况下点击了list  都进行判断，
                if (getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        adapter = new SearchAdapter(this, searchParam);

        // The holder value is cast without a type check, so it must be a List of PersonDetail or
        // null.
        @SuppressWarnings("unchecked")
        List<PersonDetail> selectedList = (List<PersonDetail>) PersonSelectionHolder.getInstance().getSelected();
        personList = new ArrayList<PersonDetail>();
        if (selectedList != null) {
            personList.addAll(selectedList);
        }
        // The holder is emptied once its contents are copied into personList, which only feeds the
        // adapter here.
        PersonSelectionHolder.getInstance().clear();
        adapter.setData(personList);
        resultListView.setAdapter(adapter);
        
    }

    private void startSearchThread() {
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
        tipsView = (TextView) findViewById(R.id.search_tips);

        searchBoxView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        // initAdapter runs after every view has been looked up, since it needs resultListView.
        initAdapter();
    }

    @Override
    public void onSuggestions(List<SearchInfo> suggestions, String keywrod) {
        return;
    }

    @Override
    public void onFooterStateChanged(LoadingFooter.State state) {

    }

    @Override
    public void onFinishWithIntent(Intent data) {
        // super.finish() skips the overridden finish(), so data is returned as given.
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onClearResults() {
        // Only the adapter and the scroll position are reset; there are no searching tips or
        // footer to update here.
        adapter.clear();
        resultListView.setSelection(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.applyDefaultStatusBar();
        setContentView(R.layout.fag_search_forward);

        // searchParam must be read before initViews, because initAdapter creates the adapter from
        // it and bindListeners hands it to the click listener; the search thread starts only once
        // the views exist.
        initSearchParam();
        initViews();
        bindListeners();
        bindTextWatcher();
        startSearchThread();
        registerFinishReceiver();

        // Registration lets searchMore receive SearchTypeMoreEvent; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelSearch(true);
        }

        // The receiver is unregistered only if registerFinishReceiver ran.
        if (receiverRegistered) {
            unregisterReceiver(finishReceiver);
        }
        receiverRegistered = false;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    protected void bindListeners() {

        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 所有情况下监听机械键盘的回车，向数字键盘的确定键靠拢
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter key-down hides the keyboard each time; returning false lets the
                    // EditText handle the key too.
                    KeyboardUtils.hideKeyboard(SearchForwardingSelectActivity.this);
                }
                return false;
            }
        });

        SearchItemClickListener clickListener = new SearchItemClickListener(this, adapter, searchParam);
        resultListView.setOnItemClickListener(clickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchTypeMoreEvent event) {
        // Offline, only a toast is shown. Otherwise 120 shows persons, 140 groups and 210 orgs
        // only; any other type keeps the current flags and still sends a new request.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(SearchForwardingSelectActivity.this, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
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
        presenter.setQuery(searchParam);
        adapter.bindQuery(searchParam);
        SearchRequest request = new SearchRequest(searchParam.getRequestParams());
        presenter.requestSearch(request);
    }

    @Override
    public void onPersonSelected(PersonDetail person, boolean selectOrUnselect) {
        // Selection callbacks are ignored; this screen keeps no selection of its own.
        return;
    }

    @Override
    public void onResult(int requestCode, Intent data) {
        setResult(requestCode, data);
    }

    @Override
    public synchronized void onSearchResult(int tag, List<SearchInfo> results, String query, boolean local) {
        // Results that arrive after finishing or before the adapter exists are dropped; empty
        // batches show the no-result view only while the adapter is empty.
        if(this.isFinishing()) return;
        if(adapter == null) return;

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

    @SuppressWarnings("ConstantConditions")
    private void initSearchParam() {
        Intent intent = getIntent();
        // The caller must supply the query in the "search_param" extra; no default is built here.
        searchParam = intent.getParcelableExtra("search_param");
    }

    private void bindTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String edString = searchEdit.getText().toString();
                if (edString != null && edString.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed input: a non-empty keyword hides the tips and searches, while empty or
                // whitespace-only input restores all categories, cancels the search and clears the
                // adapter.
                String query = s.toString().trim();
                searchParam.setKeyword(query);
                updateListVisibility();

                if (query.length() > 0) {
                    tipsView.setVisibility(View.GONE);
                    presenter.search(query);
                } else {
                    applySearchParam();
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
            // Cancel goes through the overridden finish(); clear empties the box, which triggers
            // the watcher's empty-input path.
            if (id == R.id.searchBtn) {
                finish();
            } else if (id == R.id.search_header_clear) {
                searchEdit.setText("");
            }
        }
    };

    private void applySearchParam() {
        // Restores the three categories that searchMore may have narrowed.
        searchParam.setShowPersons(true);
        searchParam.setShowGroups(true);
        searchParam.setShowOrgs(true);

        presenter.setQuery(searchParam);
        adapter.bindQuery(searchParam);
    }

    protected void updateListVisibility() {
        // Shows the list only while the adapter has rows.
        if (adapter != null && adapter.getCount() > 0) {
            resultListView.setVisibility(View.VISIBLE);
        } else {
            resultListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void finish() {
        finishWithResult(false);
    }

    public void finishWithResult(boolean isFinishConfirm) {
        // In forward mode, with isFinishConfirm set, a confirm-only query returns the
        // confirm-to-end flag and any other returns the forward contact-select intent; without it
        // an empty Intent is returned. There is no locked check and no selection is written to the
        // holder here.
        if (searchParam != null && searchParam.isFromForward()) {
            Intent data = new Intent();
            if (isFinishConfirm) {
                if (searchParam.isConfirmOnly()) {
                    data.putExtra("intent_is_confirm_to_end", true);
                } else {
                    data = ActivityIntentTools.openForwardContactSelect(this, searchParam.getForwardIntent());
                }
            }
            setResult(RESULT_OK, data);
        } else {
            // Outside forward mode the result is RESULT_OK with no data.
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Ends the search with data as its result (e.g. the search info picked).
     */
    public void finishWithResult(Intent data) {
        // Returns the given data directly, without the forward-mode handling that finish()
        // applies.
        setResult(RESULT_OK, data);
        super.finish();
    }
}
