package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * Stand-in for the AMap search SDK's PoiSearch. AMap's servers cannot be reached here, so every
 * search is answered on the main thread with the SDK's "network unreachable" code (1804).
 */
public class PoiSearch {
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setBound(SearchBound bound) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(null, 1804);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Keyword, POI types ('|'-separated) and city code of a search, with its page. */
    public static class Query {
        public Query(String query, String ctgr, String city) {
        }

        public void setPageNum(int pageNum) {
        }

        public void setPageSize(int pageSize) {
        }
    }

    /** A circle (centre, radius in metres) the search keeps to. */
    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radiusInMeters) {
        }
    }
}
