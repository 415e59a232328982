package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the phone's address book and gets back the companies its people belong to, as
 * recommendations to join.
 */
public class UploadContactAndRecommendRequest extends PureJSONRequest<List<CompanyContact>> {

    private String userId;
    private List<ContactPerson> contacts;
    private String recommend;

    public UploadContactAndRecommendRequest(Response.ResponseCallback<List<CompanyContact>> listener) {
        super(UrlUtils.buildUrl("openaccess/newrest/uploadContactAndRecommend"), listener);
    }

    /**
     * @param recommend "true" to get recommended companies back
     */
    public void setParams(String userId, List<ContactPerson> contacts, String recommend) {
        this.userId = userId;
        this.contacts = contacts;
        this.recommend = recommend;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        JSONArray array = new JSONArray();
        if (contacts != null) {
            for (ContactPerson person : contacts) {
                if (person == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("name", person.name);
                item.put("phone", person.phone);
                array.put(item);
            }
        }
        json.put("contacts", array);
        json.put("recommend", recommend);
        return json.toString();
    }

    @Override
    protected List<CompanyContact> parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(result, new TypeToken<List<CompanyContact>>() {
        }.getType());
    }
}
