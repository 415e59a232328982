package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.domain.AppLink;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for one page of the messages one app sent, by message type and keyword (both may be empty).
 */
public class GetListAppMsgRequest extends PureJSONRequest<GetListAppMsgRequest.MsgResult> {

    private String appId;
    private String typeId;
    private String keyword;
    private int count;
    private int page;

    public GetListAppMsgRequest(Response.ResponseCallback<MsgResult> listener) {
        super(UrlUtils.buildUrl("openaccess/appmsg/listAppMsg"), listener);
    }

    public void setParams(String appId, String typeId, String keyword, int count, int page) {
        this.appId = appId;
        this.typeId = typeId;
        this.keyword = keyword;
        this.count = count;
        this.page = page;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .put("appId", appId)
                .put("type", typeId)
                .put("keyword", keyword)
                .put("count", count)
                .put("page", page)
                .toString();
    }

    @Override
    protected MsgResult parse(String result) throws ParseException {
        try {
            return new MsgResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** The messages of the page (as links to open) and whether another page follows. */
    public static class MsgResult {
        public final List<AppLink> items = new ArrayList<>();
        public final boolean hasMore;

        MsgResult(JSONObject json) {
            JSONArray list = json.optJSONArray("list");
            if (list != null) {
                items.addAll(Arrays.asList(new Gson().fromJson(list.toString(), AppLink[].class)));
            }
            hasMore = json.optBoolean("hasMore");
        }
    }
}
