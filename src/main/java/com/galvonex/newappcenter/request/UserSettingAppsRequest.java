package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's app center categories in the user's order; the reply's data is the list.
 */
public class UserSettingAppsRequest extends PureJSONRequest<List<AppSortedEntity>> {

    public UserSettingAppsRequest(Response.ResponseCallback<List<AppSortedEntity>> listener) {
        super(UrlUtils.buildUrl("appservice/threeTerminal/comApp/user/settingApps"), listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected List<AppSortedEntity> parse(String result) {
        List<AppSortedEntity> categories = new Gson().fromJson(result, new TypeToken<List<AppSortedEntity>>() {
        }.getType());
        return categories == null ? new ArrayList<>() : categories;
    }
}
