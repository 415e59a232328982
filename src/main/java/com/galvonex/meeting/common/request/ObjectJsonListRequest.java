package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A JSON request whose reply data is a list, parsed with the given type token.
 */
public class ObjectJsonListRequest<T> extends ObjectJsonRequest<List<T>> {

    private final TypeToken<List<T>> typeToken;

    public ObjectJsonListRequest(String url, Response.ResponseCallback<List<T>> listener, Object body, TypeToken<List<T>> typeToken) {
        super(url, listener, null, body);
        this.typeToken = typeToken;
    }

    @Override
    protected List<T> parse(String result) {
        return TextUtils.isEmpty(result) ? null : new Gson().fromJson(result, typeToken.getType());
    }

    /**
     * Sends the request on the calling thread and returns its response.
     */
    public Response<List<T>> post() {
        return NetManager.getInstance().performRequest(this);
    }
}
