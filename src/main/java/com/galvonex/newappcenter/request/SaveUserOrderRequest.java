package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.List;

/**
 * Saves the user's app center order: the categories with their apps (appId, hidden) as sorted.
 */
public class SaveUserOrderRequest extends PureJSONRequest<Void> {

    private List<AppSortedEntity> orderData;

    public SaveUserOrderRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.buildUrl("appservice/threeTerminal/comApp/user/saveOrder"), listener);
    }

    public void setOrderData(List<AppSortedEntity> orderData) {
        this.orderData = orderData;
    }

    @Override
    public String getPureJSON() {
        return "{\"categories\":" + new Gson().toJson(orderData) + "}";
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
