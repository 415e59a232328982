package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a colleague's full person info (as an admin edits it); the reply data is the person.
 */
public class GetPersonInfoRequest extends PureJSONRequest<PersonInfo> {

    public String personId;

    public GetPersonInfoRequest(Response.ResponseCallback<PersonInfo> listener) {
        super(UrlUtils.buildUrl("openaccess/contacts/personInfo"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("personId", personId);
        return json.toString();
    }

    @Override
    protected PersonInfo parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);
            PersonInfo info = new PersonInfo();
            info.id = data.optString("id", personId);
            info.name = data.optString("name");
            info.photoUrl = data.optString("photoUrl");
            info.jobTitle = data.optString("jobTitle");
            info.jobNo = data.optString("jobNo");
            info.gender = data.optInt("gender");
            info.orgInfoId = data.optString("orgInfoId");
            info.customerId = data.optString("customerId");
            info.defaultPhone = data.optString("defaultPhone");
            info.email = data.optString("email");
            info.department = data.optString("department");
            info.userName = data.optString("userName");
            info.hireDate = data.optString("hireDate");
            info.mLoginContacts = contacts(data.optJSONArray("loginContacts"));
            info.mOtherContacts = contacts(data.optJSONArray("otherContacts"));
            JSONArray leaders = data.optJSONArray("defaultLeaders");
            if (leaders != null) {
                info.defaultLeaderList = new ArrayList<>();
                for (int i = 0; i < leaders.length(); i++) {
                    info.defaultLeaderList.add(new PersonInfo(leaders.getJSONObject(i)));
                }
            }
            JSONArray orgs = data.optJSONArray("orgInfo");
            if (orgs != null) {
                info.mPersonOrgInfo = new ArrayList<>();
                for (int i = 0; i < orgs.length(); i++) {
                    JSONObject org = orgs.getJSONObject(i);
                    PersonOrgInfo orgInfo = new PersonOrgInfo();
                    orgInfo.orgId = org.optString("orgId");
                    orgInfo.orgName = org.optString("orgName");
                    orgInfo.isPartJob = org.optInt("isPartJob");
                    orgInfo.jobTitle = org.optString("jobTitle");
                    orgInfo.viceJobTitle = org.optString("viceJobTitle");
                    orgInfo.isOrgHeader = org.optInt("isOrgHeader");
                    info.mPersonOrgInfo.add(orgInfo);
                }
            }
            return info;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** Contacts sent as {name, value, type}; null when the reply has none. */
    private static List<LoginContact> contacts(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<LoginContact> contacts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject contact = array.getJSONObject(i);
            contacts.add(new LoginContact(contact.optString("type"), contact.optString("name"), contact.optString("value")));
        }
        return contacts;
    }
}
