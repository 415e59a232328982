/*
 * Shows a group's app messages with an optional filter by app. The activity implements the
 * AppSearchPresenter callbacks and keeps an AppMsgListPresenter under the AppSearchView type. That
 * object loads data and calls back into this view. A grid of apps slides down as a filter panel;
 * picking an app stores selectedAppId, retitles the screen and requests that app's messages.
 * Scrolling to the bottom requests the next page after the last loaded message, and pulling down
 * calls showAppInfo. Back first clears an active filter and reloads, and finishes only when no
 * filter is set.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.domain.AppLink;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.yhej.yzj.R;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import db.ResourceUtils;
import db.ToastUtils;

import app.session.UserSession;

import ui.adapter.AppGridAdapter;

import app.contacts.AppSearchPresenter;
import app.contacts.AppSearchView;

import app.namecard.AppMsgListPresenter;

import pullrefresh.PtrRefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchAppMsgActivity extends SwipeBackActivity implements AppSearchPresenter{

    private GridView gridView;

    /**
     * filterView is the panel container switched between VISIBLE and GONE; filterAnimationView is
     * the inner view that slides.
     */
    private View filterAnimationView, filterView;

    private Animation hideAnimation, showAnimation;

    private AppSearchView presenter;

    private LoadingFooter footer;

    private PtrV9TopLoadingFrameLayout ptrLayout;

    private AppGridAdapter appFilterAdapter;

    /**
     * The same list object is shared with appFilterAdapter, so showSearchResults refills it in
     * place and then notifies the adapter.
     */
    private List<AppInfo>  appList = null;
    private ListView listView;
    private SearchAppMsgAdapter appMsgAdapter;

    private View noDataView;

    /**
     * An empty string means no app is chosen; these start as "" rather than null because equals
     * and isEmpty are called on them.
     */
    private String selectedAppId = "";
    private String selectedAppName = "";

    /**
     * Set on any grid tap, even on the app already chosen; while true, back resets the filter
     * instead of closing the screen.
     */
    private boolean filtering = false;

    /**
     * Each animation is built once and reused; the panel stays visible while it slides and only
     * hideAnimation's end hides it.
     */
    private void initAnimations() {

        if (showAnimation == null) {
            // Slides the panel from one full height above into place (y from -1.0 to 0.0 of its
            // own height), then shows the cancel text and hides the left button.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topBar.setPopUpBtnStatus(View.VISIBLE);
                    topBar.setPopUpBtnText(ResourceUtils.getString(R.string.cancel));
                    topBar.setLeftBtnStatus(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            showAnimation.setDuration(200);
        }

        if (hideAnimation == null) {
            // Slides the panel up out of view, then sets it GONE and restores the back button and
            // category text.
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterView.setVisibility(View.GONE);
                    topBar.setLeftBtnStatus(View.VISIBLE);
                    topBar.setPopUpBtnText(ResourceUtils.getString(R.string.app_operator_category));
                    topBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            hideAnimation.setDuration(200);
        }

    }

    private void initFilterGrid() {
        gridView = (GridView)findViewById(R.id.user_main_gridview);
        filterView = findViewById(R.id.ll_filter);
        filterAnimationView = findViewById(R.id.ll_filter_animation);


        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });

        appList = new ArrayList<>();

        appFilterAdapter = new AppGridAdapter(this, appList);

        gridView.setAdapter(appFilterAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Resetting the footer to Idle matters because onScroll loads nothing more while
                // it is Loading or TheEnd.
                setFooterState(LoadingFooter.State.Idle);

                filtering = true;

                AppInfo info = (AppInfo) appFilterAdapter.getItem(position);

                if (info != null) {
                    // A new request is made only for a non-empty id that differs from the current
                    // one; tapping the current app just closes the panel.
                    if (!TextUtils.isEmpty(info.getAppid()) && !selectedAppId.equals(info.getAppid())) {
                        appFilterAdapter.setSelectedAppId(info.getAppid());
                        selectedAppId = info.getAppid();
                        selectedAppName = info.getAppName();

                        topBar.setTopTitle(selectedAppName);

                        // Passes an empty message id, where the scroll handler passes the last
                        // loaded one to fetch the next page.
                        presenter.showSearchResult(selectedAppId, "", 1, true, false);
                    }

                    hideFilter();
                }

            }
        });
    }

    private void initListView(){
        listView = (ListView) findViewById(R.id.search_app_msg_list);
        footer = new LoadingFooter(this);
        listView.addFooterView(footer.getView());
        appMsgAdapter = new SearchAppMsgAdapter(this);
        listView.setAdapter(appMsgAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The AppLink comes from the row's tag under R.id.search_app_msg_filter, so the
                // adapter must set it on each row.
                AppLink appLink = (AppLink) view.getTag(R.id.search_app_msg_filter);
                presenter.showAppList(appLink);
            }
        });

        ptrLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.common_ptr_layout);
        ptrLayout.setPtrHandler(new PtrRefreshHandler(){
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // The flag is true when no app is selected, so a refresh without a filter asks for
                // the unfiltered list.
                boolean isEmpty = TextUtils.isEmpty(selectedAppId);

                presenter.showAppInfo(selectedAppId,"",isEmpty);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // No paging until the user session is ready.
                if (!UserSession.isReady()) {
                    return;
                }
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                // Stops duplicate requests while one is in flight and any request after the last
                // page.
                if (footer.getState() == LoadingFooter.State.Loading || footer.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                if (!ptrLayout.isLoading()) {
                    // Bottom check: e.g. first 10, 5 visible, 15 total means the end is reached. A
                    // list holding only its footer row (total 1 with one footer and no headers)
                    // does not count.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        scrollEnd = true;

                    } else {
                        scrollEnd = false;
                    }
                }

                // Needs at least one message so getLastMessageId has something to page from.
                if (scrollEnd && appMsgAdapter.getCount() > 0) {
                    presenter.showSearchResult(selectedAppId, appMsgAdapter.getLastMessageId(), 1,false,false);
                }
            }
        });


        noDataView = findViewById(R.id.common_nodata_view);

        // The filter grid and animations are created here, before any click can call showFilter or
        // hideFilter.
        initFilterGrid();
        initAnimations();
    }

    private void toggleFilter() {

        if (filterView.getVisibility() == View.GONE) {
            showFilter();
        } else {
            hideFilter();
        }
    }

    /**
     * While filtering, this clears the selection, title and grid highlight, resets the footer and
     * reloads through presenter.start; otherwise it closes the screen.
     */
    private void handleBack() {

        if (filtering) {
            selectedAppId = "";
            selectedAppName = "";
            this.topBar.setLeftBtnStatus(View.VISIBLE);
            this.topBar.setPopUpBtnText(ResourceUtils.getString(R.string.app_operator_category));
            topBar.setTopTitle(getString(R.string.group_app_msg));
            appFilterAdapter.setSelectedAppId(null);
            filtering = false;
            setFooterState(LoadingFooter.State.Idle);
            presenter.start();
        } else {
            finish();
        }
    }

    private void showFilter() {

        // With no apps loaded, a toast is shown and the panel stays closed.
        if(appList != null && appList.size() <= 0){
            ToastUtils.showToast(SearchAppMsgActivity.this,getString(R.string.ext_234));
            return;
        }

        filterView.setVisibility(View.VISIBLE);
        filterAnimationView.startAnimation(showAnimation);
    }

    private void hideFilter() {
        filterAnimationView.startAnimation(hideAnimation);
    }

    // view
    @Override
    public void setPresenter(AppSearchView mPresenter) {
        presenter = mPresenter;
    }

    @Override
    public void showSearchEmpty() {
        // The no-data view stays hidden while the adapter still holds rows, even when the latest
        // search was empty.
        if(appMsgAdapter!=null&&appMsgAdapter.getDataList()!=null&&appMsgAdapter.getDataList().size()>0){
            noDataView.setVisibility(View.GONE);
        }else{
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshSearch() {
        ptrLayout.stopRefresh();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        topBar.setTopTitle(getString(R.string.group_app_msg));
        // Right button and category button start hidden; showSearchResults shows the category
        // button once apps exist.
        topBar.getTopRightBtn().setVisibility(View.GONE);
        topBar.setPopUpBtnStatus(View.GONE);
        topBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filtering) {
                    handleBack();
                } else {
                    finish();
                }
            }
        });

        topBar.setPopUpBtnText(ResourceUtils.getString(R.string.app_operator_category));
        topBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_app_msg);
        // The presenter is set before its first use on the next line.
        setPresenter(new AppMsgListPresenter(this));
        presenter.showAppTitle(getIntent().getStringExtra("groupId"));
        initActionBar(SearchAppMsgActivity.this);
        initListView();

        // Runs after initListView, since the callbacks touch the footer, adapters and no-data view
        // created there.
        presenter.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, so onBackPressed is not reached for it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void clearResults() {
        // Only the footer is set to Loading; the message list itself is not cleared here.
        footer.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void setResultCount(int length) {

    }

    @Override
    public void showSearchResults(List<AppInfo> results) {

        // Fills the filter grid's app list; the category button is shown only when at least one
        // app came back.
        appList.clear();

        if (results != null && results.size() > 0) {
            appList.addAll(results);
            topBar.setPopUpBtnStatus(View.VISIBLE);
        }else{
            topBar.setPopUpBtnStatus(View.GONE);
        }
        appFilterAdapter.notifyDataSetChanged();

    }

    @Override
    public void hideSearchEmpty() {

    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        footer.setState(state);
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public SearchAppMsgAdapter getAdapter() {
        return appMsgAdapter;
    }

    @Override
    public void showSearchLoading() {
        // Hides the no-data view whenever a load starts.
        noDataView.setVisibility(View.GONE);
    }
}
