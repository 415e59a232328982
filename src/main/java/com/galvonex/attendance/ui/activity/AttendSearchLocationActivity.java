/*
 * Lets the user search for a place near a given location and returns the chosen place to the
 * caller as a result. Typing updates a LiveData keyword whose observer starts a fresh search, and
 * every search, retry and load-more request goes through searchPoi, which picks either the AMap
 * POI search or the server search from the fullMap and restart flags. A sequence counter shared by
 * search and onLoadMore drops callbacks from searches that a newer one has replaced. A reverse
 * geocode run at startup fills in the city code that the AMap query uses.
 */
package com.galvonex.attendance.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.attendance.request.poi.SAttendSearchPOIRequest;
import com.galvonex.attendance.ui.adapter.SABaseEndlessAdapter;
import com.galvonex.attendance.ui.adapter.SASimpleEndlessAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.AttendanceAlertHelper;
import com.galvonex.attendance.util.LocationCoordConverter;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.StatusBarStyler;
import com.galvonex.utils.dialog.DialogUtils;

import db.ResourceUtils;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mh.IdRes;
import mh.LayoutRes;
import mh.StringRes2;

import app.team.settings.TeamPrefs;

import app.resources.ColorRes2;

/**
 * Also acts as the adapter's load-more listener, so scrolling to the end of the list calls back
 * into onLoadMore here.
 */
public class AttendSearchLocationActivity extends SwipeBackActivity implements SABaseEndlessAdapter.OnLoadMoreListener {

    private RecyclerView recyclerView;
    private LocationAdapter adapter;
    private EditText searchEdit;
    private TextView searchButton;
    private View clearButton;

    /**
     * Holds the current search text; setting it from the TextWatcher is what starts each new
     * search through the observer in onCreate.
     */
    private MutableLiveData<String> keyword = new MutableLiveData<>();
    private YZJLocation location;
    /**
     * Set only by a successful reverse geocode, so it stays null until that returns, or for good
     * if geocoding fails, and AMap queries sent before then carry a null city.
     */
    private String cityCode;
    /**
     * When true, every search uses AMap with no distance bound and never falls back to the server.
     */
    private boolean fullMap;

    /**
     * Builds the launch intent; the extra keys here must match the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, YZJLocation location, boolean fullMap) {
        Intent intent = new Intent(context, AttendSearchLocationActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("is_full_map", fullMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_attend_search_location);
        StatusBarStyler styler = new StatusBarStyler();
        styler.setStatusBarMode(1);
        styler.setStatusBarColor(Color.TRANSPARENT);
        styler.setDarkIcon(true);
        styler.apply(this);

        location = (YZJLocation) getIntent().getSerializableExtra("location");
        fullMap = getIntent().getBooleanExtra("is_full_map", false);
        // Without a location neither the distance bound nor the server request can be built, so
        // the screen closes at once with an error toast.
        if (location == null) {
            finish();
            ToastUtils.show(this, "数据错误");
            return;
        }
        searchEdit = findViewById(IdRes.txtSearchedit);
        clearButton = findViewById(IdRes.search_header_clear);
        searchButton = findViewById(IdRes.searchBtn);
        recyclerView = findViewById(IdRes.recycler_view);
        View searchBar = findViewById(IdRes.search_bar);

        searchEdit.setHint(ResourceUtils.getString(StringRes2.sa_hint_search_around));
        // Keep the search bar below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(searchBar, new androidx.core.view.OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The cast assumes the search bar's parent is a FrameLayout; the top inset becomes
                // the margin each time insets are dispatched.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                v.setLayoutParams(params);
                return insets;
            }
        });
        adapter = new LocationAdapter();
        // The start page follows the backend in use: 0 for AMap, which is used while restart is
        // true, and 1 for the server.
        adapter.setStartPage(getPageStart());
        adapter.setPageSize(20);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // This listener comes from the adapter and drives onLoadMore; the second listener below
        // only hides the keyboard.
        recyclerView.addOnScrollListener(adapter.createScrollListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll (positive dy) hides the keyboard, so scrolling back up
                // leaves it as it is.
                if (dy > 0) {
                    AttendanceAlertHelper.hideSoftInput(AttendSearchLocationActivity.this);
                }
            }

        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, sets a new keyword and so starts a new
                // search.
                keyword.setValue(s.toString());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME action re-runs the current keyword from the AMap stage, even if the
                // keyword is unchanged.
                restart = true;
                search();
                AttendanceAlertHelper.hideSoftInput(AttendSearchLocationActivity.this);
                return true;
            }
        });
        // The button beside the field is labelled as cancel and closes the screen rather than
        // starting a search.
        searchButton.setText(StringRes2.corefoundation_dialog_cancel);
        searchButton.setTextColor(ResourcesCompat.getColorStateList(searchButton.getResources(), ColorRes2.selector_text_fc18_fc18_50, null));
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, so the keyword becomes empty and
                // search clears the list.
                searchEdit.setText("");
            }
        });
        keyword.observe(this, new Observer<String>() {

            @Override
            public void onChanged(@Nullable String s) {
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // A new keyword always resets restart, so each search starts with the AMap query
                // before any server fallback.
                restart = true;
                search();
            }
        });
        // The empty value reaches the observer once the activity is started, which hides the clear
        // button and leaves the list empty.
        keyword.setValue("");

        // The loading dialog covers only the reverse geocode; it is dismissed when the geocoder
        // cannot be created or when any result arrives.
        final Dialog dialog = DialogUtils.createLoadingDialog(this, null);
        dialog.show();
        GeocodeSearch geocodeSearch = null;
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
        if (geocodeSearch != null) {
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    dialog.dismiss();
                    // Codes 0 and 1000 are treated as success; on any other code the city code
                    // keeps its previous value.
                    if (rCode == 0 || rCode == 1000) {
                        cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                    }

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
            // Looks up the address within 200 meters of the location, with the coordinates given
            // as GPS coordinates.
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.GPS));

        }

    }

    /**
     * True while the next query should go to AMap; the fallback in search clears it so that the
     * retry, and any load-more after it, use the server.
     */
    boolean restart = true;

    /**
     * Incremented by every new or cleared search, so a callback whose captured value no longer
     * matches belongs to a replaced search.
     */
    private int searchSeq;

    /**
     * Starts a search for the current keyword from the first page and handles the one-time
     * fallback from AMap to the server.
     */
    private void search() {
        String value = keyword.getValue();
        // Bumping the counter here also discards any search still in flight for the earlier,
        // non-empty keyword.
        if (TextUtils.isEmpty(value)) {
            ++searchSeq;
            adapter.clearData();
            return;
        }
        adapter.showLoading();
        adapter.setStartPage(getPageStart());
        // For example, typing "a" then "ab" gives sequence 1 then 2, so when the result for "a"
        // arrives it is ignored.
        final int seq = ++searchSeq;
        searchPoi(value, getPageStart(), 20, new SearchCallback() {

            @Override
            public void onResult(boolean success, @Nullable List<YZJLocation> list) {
                // Stale results are dropped before any retry, so an old callback can never change
                // restart or the list.
                if (seq != searchSeq) {
                    return;
                }
                // When the first search fails or finds nothing, retry once with the server search
                if (success) {
                    // For example, with fullMap false, an AMap search for a keyword that finds
                    // nothing clears restart and calls search again, which moves the start page to
                    // 1 and sends page 1 to the server under a new sequence number.
                    if (ResourceUtils.isEmpty(list) && !fullMap) {
                        if (restart) {
                            restart = false;
                            search();
                            return;
                        }
                    }
                    // The first argument is 0 for results of a fresh search, while onLoadMore
                    // passes 1 for later pages.
                    adapter.onDataLoaded(0, list);
                } else {
                    // A failed AMap search takes the same single retry; once restart is false, a
                    // failure is shown as a load error.
                    if (!fullMap) {
                        if (restart) {
                            restart = false;
                            search();
                            return;
                        }
                    }
                    adapter.onLoadFailed();
                }
            }
        });
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    private void searchPoi(String value, int pageNum, final int pageSize, final SearchCallback callback) {
        // With restart true and fullMap false this is the first stage of a search; fullMap sends
        // every query here.
        if (fullMap || restart) {
            // Limits results to a pipe-separated list of POI category names, within the city code
            // from the reverse geocode when one is known.
            PoiSearch.Query query = new PoiSearch.Query(value, "公司企业|政府机构及社会团体|商务住宅|科教文化服务|金融保险服务|医疗保健服务|生活服务|体育休闲服务|购物服务|住宿服务|风景名胜|餐饮服务|交通设施服务|道路附属设施|地名地址信息|汽车服务|汽车销售|汽车维修|摩托车服务|公共设施|事件活动|通行设施|室内设施", cityCode);
            query.setPageNum(pageNum);
            query.setPageSize(pageSize);
            PoiSearch poiSearch = null;
            try {
                poiSearch = new PoiSearch(this, query);
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is reported synchronously, so search may retry with the server
                // before this method returns.
                callback.onResult(false, null);
            }
            if (poiSearch != null) {
                if (!fullMap) {
                    // A zero latitude or longitude leaves the search unbounded; otherwise results
                    // are kept within AttendUtils' radius of the location.
                    if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), AttendUtils.getSearchRadius());
                        poiSearch.setBound(searchBound);
                    }
                }
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                    @Override
                    public void onPoiSearched(PoiResult poiResult, int code) {
                        // Null items are skipped, so the list may be shorter than the page AMap
                        // returned.
                        if (code == 0 || code == 1000) {
                            ArrayList<PoiItem> list = poiResult.getPois();
                            ArrayList<YZJLocation> arr = new ArrayList<>();
                            if (list != null) {
                                for (PoiItem item : list) {
                                    if (item != null) {
                                        arr.add(LocationCoordConverter.toYZJLocation(item));
                                    }
                                }
                            }
                            // A success with an empty list is what lets search fall back to the
                            // server.
                            callback.onResult(true, arr);
                        } else {
                            callback.onResult(false, null);
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int code) {

                    }
                });
                poiSearch.searchPOIAsyn();
            }
        } else {
            // The server search uses its own radius setting from TeamPrefs, not the radius used
            // for the AMap bound.
            int radius = TeamPrefs.getSignOutSearchRadius();
            String url = SAttendSearchPOIRequest.createUrl(location, pageSize, pageNum, value, radius);
            NetManager.getInstance().sendRequest(new SAttendSearchPOIRequest(url, new Response.ResponseCallback<SAttendSearchPOIRequest.SearchResponse>() {

                @Override
                protected void onSuccess(SAttendSearchPOIRequest.SearchResponse searchResponse) {
                    List<YZJLocation> list = null;
                    if (searchResponse != null) {
                        list = searchResponse.getLocations();
                    }
                    // A null response is still reported as success, with a null list.
                    callback.onResult(true, list);
                }

                @Override
                protected void onFail(NetworkException networkException) {
                    callback.onResult(false, null);
                }
            }));
        }
    }

    /**
     * Loads the given page with whichever backend restart currently selects, so paging continues
     * on the same backend that produced the first page.
     */
    @Override
    public void onLoadMore(int currentPage) {
        adapter.showLoading();
        // Reads the counter without bumping it, so a new keyword makes this page's result stale
        // while the page itself cannot cancel the search.
        final int seq = searchSeq;
        searchPoi(keyword.getValue(), currentPage, 20, new SearchCallback() {

            @Override
            public void onResult(boolean success, @Nullable List<YZJLocation> list) {
                if (seq != searchSeq) {
                    return;
                }
                if (success) {
                    adapter.onDataLoaded(1, list);
                } else {
                    adapter.onLoadFailed();
                }
            }
        });
    }


    /**
     * Page numbers start at 0 for AMap and at 1 for the server, chosen by the same flag that picks
     * the backend in searchPoi.
     */
    private int getPageStart() {
        return restart ? 0 : 1;
    }

    /**
     * Receives the outcome from either backend; success is false only when the request failed, not
     * when it found nothing.
     */
    interface SearchCallback {
        void onResult(boolean success, @Nullable List<YZJLocation> list);
    }

    /**
     * Shows every result with a single item layout, hence the constant view type below.
     */
    class LocationAdapter extends SASimpleEndlessAdapter<YZJLocation> {

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layout_select_location_item, parent, false);
            return new LocationViewHolder(itemView);
        }

        @Override
        public int getDataItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((LocationViewHolder) holder).bind(position);
        }

        class LocationViewHolder extends RecyclerView.ViewHolder {

            TextView featureText;
            TextView addressText;
            View selectArea;

            /**
             * The location icon and the selection area of the shared item layout are hidden
             * because a tap returns the item at once.
             */
            LocationViewHolder(View itemView) {
                super(itemView);
                itemView.findViewById(IdRes.iv_loc).setVisibility(View.GONE);
                featureText = itemView.findViewById(IdRes.tv_feature);
                addressText = itemView.findViewById(IdRes.tv_address);
                selectArea = itemView.findViewById(IdRes.select_area);
                selectArea.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tapped item goes back to the caller under "location_data" with
                        // RESULT_OK, and the screen closes.
                        YZJLocation poiItem = outerAdapter().dataList.get(getLayoutPosition());
                        Intent intent = new Intent();
                        intent.putExtra("location_data", poiItem);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }

            /**
             * Reads the item from the enclosing adapter's data list by the position it is given.
             */
            void bind(int position) {
                YZJLocation location = dataList.get(position);
                featureText.setText(location.getFeatureName());
                addressText.setText(location.getAddress());
            }

            /**
             * Returns the adapter instance that encloses this holder, which the click handler uses
             * to reach its data list.
             */
            final LocationAdapter outerAdapter() {
                return LocationAdapter.this;
            }

        }

    }

}
