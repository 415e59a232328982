package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.room.appcenter.AppEntity;

import java.util.List;

/**
 * The apps the signed-in admin manages whose names hold the keyword; the reply's data is the list.
 */
public class SearchManageAppRequest extends SearchAppRequest {

    public SearchManageAppRequest(Response.ResponseCallback<List<AppEntity>> listener) {
        super("appservice/threeTerminal/comApp/searchManageApp", listener);
    }
}
