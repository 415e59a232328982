package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.galvonex.room.base.RoomDatabaseManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's app center categories in the user's order; the reply's data is the list. Their apps
 * are stored as the app center's (AppCenterCache), hidden ones with their flag.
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
        if (categories == null) {
            return new ArrayList<>();
        }
        for (AppSortedEntity category : categories) {
            if (category.apps != null) {
                RoomDatabaseManager.getAppDao().saveApps(category.apps);
            }
        }
        return categories;
    }
}
