package com.galvonex.attendance.request.poi;

import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server search for places around a clock-in point (keyword, radius in metres, page from 1); the
 * reply's "list" holds lat, lng, name and address of each place.
 */
public class SAttendSearchPOIRequest extends Request<SAttendSearchPOIRequest.SearchResponse> {

    public SAttendSearchPOIRequest(String url, Response.ResponseCallback<SearchResponse> listener) {
        super(GET, url, listener);
    }

    public static String createUrl(YZJLocation location, int pageSize, int pageNum, String keyword, int radius) {
        return Uri.parse(UrlUtils.buildUrl("attendance-mobile/sign/searchPoi")).buildUpon()
                .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("lng", String.valueOf(location.getLongitude()))
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("radius", String.valueOf(radius))
                .appendQueryParameter("pageNum", String.valueOf(pageNum))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .build().toString();
    }

    @Override
    protected SearchResponse parse(String result) throws ParseException {
        SearchResponse response = new SearchResponse();
        if (TextUtils.isEmpty(result)) {
            return response;
        }
        try {
            JSONArray list = new JSONObject(result).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                YZJLocation location = new YZJLocation();
                location.setLatitude(item.optDouble("lat"));
                location.setLongitude(item.optDouble("lng"));
                location.setFeatureName(item.optString("name"));
                location.setAddress(item.optString("address"));
                response.locations.add(location);
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return response;
    }

    public static class SearchResponse {
        private final List<YZJLocation> locations = new ArrayList<>();

        public List<YZJLocation> getLocations() {
            return locations;
        }
    }
}
