package com.galvonex.search.file.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import filesender.LastSender;

import java.util.List;

import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The persons who lately sent files in a group.
 */
public class FileLastSenderRequest extends PureJSONRequest<List<LastSender>> {

    public String groupId;
    public int count;

    public FileLastSenderRequest() {
        super(UrlUtils.buildUrl("docrest/doc/group/lastSenders"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject()
                .putOpt("groupId", groupId)
                .putOpt("count", count).toString();
    }

    @Override
    protected List<LastSender> parse(String result) {
        return new Gson().fromJson(result, new TypeToken<List<LastSender>>() {
        }.getType());
    }
}
