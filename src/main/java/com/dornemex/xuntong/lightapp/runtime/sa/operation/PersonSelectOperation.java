/*
 * Lets a bridge call open a person picker and returns the chosen people to the page as a "persons"
 * JSON array. execute reads the options. When extra is "only" it opens the outside-friends screen;
 * otherwise it builds a bundle of UI settings, exclusion and preselection lists and opens the
 * contacts selector. onActivityResult sends both request codes to handleSelectResult, which takes
 * the chosen list from the shared PersonSelectionHolder. sendPersons converts the entries it can
 * answer locally and fetches details for the rest over the network before replying.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import person.PersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import util.DesCipher;
import ij.ListUtils;
import app.session.ServerEndpoints;
import logging.Logger;
import network.NetCallback;
import kd.ActivityResultListener;
import db.ActivityIntentTools;
import db.ActivityUtils;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.StringUtils;

public class PersonSelectOperation extends BaseOperation2 implements ActivityResultListener {

    public PersonSelectOperation(Activity activity) {
        super(activity);
    }

    /**
     * This is set on each execute and read only when the result comes back. When true, every
     * chosen person goes through the network lookup and receives an "email" key.
     */
    boolean needEmail;//选择参与人要邮箱

    /**
     * 处理用户选择结果
     */
    private void handleSelectResult(int resultCode, Intent data, boolean isExt) {
        // On RESULT_OK the selection comes from PersonSelectionHolder, not from the Intent. The
        // holder is cleared right away so a later pick cannot read this one's list. isExt is true
        // only for the outside-friends request code, and any other result code fails with the
        // user_cancel text.
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> persons = (List<PersonDetail>) PersonSelectionHolder.getInstance().getData();
            PersonSelectionHolder.getInstance().setData(null);
            // These openIds come back from the picker in the Intent and are appended to the output
            // as objects holding only openId.
            List<String> whitelist = (List<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            // A null list from the holder fails the call with an empty message.
            if (persons != null && persons.size() >= 0) {
                sendPersons(persons, whitelist, isExt, false);
            } else {
                response.fail("");
            }
        } else {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    /**
     * Splits the chosen people into two groups. Those with an openId, when no email is needed,
     * become JSON at once. Those without an openId, or all of them when needEmail is set, are
     * collected by person id for a detail lookup. For example, three people where one lacks an oid
     * give two local entries and one id sent to the server. Whitelist openIds are then appended
     * after the local entries.
     */
    private void sendPersons(List<PersonDetail> persons, List<String> whitelist, boolean isExt, boolean isSendWbUseId) {
        JSONArray personsJson = new JSONArray();
        List<String> wbPersonIds = new ArrayList<>();
        try {
            for (PersonDetail person : persons) {
                if (TextUtils.isEmpty(person.oid)
                    || needEmail) {
                    wbPersonIds.add(person.id);
                } else {
                    JSONObject personJson = toPersonJson(person, isExt, isSendWbUseId, "");
                    if (personJson != null) {
                        personsJson.put(personJson);
                    }
                }
            }

            if (whitelist != null && !whitelist.isEmpty()) {
                for (String openid : whitelist) {
                    if (!StringUtils.isEmpty(openid)) {
                        JSONObject personJson = new JSONObject();
                        personJson.put("openId", openid);
                        personsJson.put(personJson);
                    }
                }
            }

            // With no ids to look up, the reply goes out at once with the local and whitelist
            // entries.
            if (ListUtils.isEmpty(wbPersonIds)) {
                if (personsJson.length() >= 0) {
                    JSONObject result = new JSONObject();
                    result.put("persons", personsJson);
                    response.succeed(result);
                } else {
                    response.fail("");
                }
                return;
            }

            // The ids travel as a JSON array string in PersonDetailRequest.personIds, and the
            // reply arrives through the NetCallback below.
            JSONArray personIdsJson = new JSONArray(wbPersonIds);
            PersonDetailRequest personDetailRequest = new PersonDetailRequest();
            personDetailRequest.personIds = personIdsJson.toString();
            NetClient.send(personDetailRequest, new PersonInfoResponse(), new NetCallback<NetResponse>() {
                @Override
                public void onResponse(NetResponse response) {

                    // If the host activity is finishing, no answer is sent at all.
                    if (ActivityUtils.isActivityFinishing(activity)) return;

                    try {
                        // The parameter named response shadows the operation's own field, which is
                        // why the replies below go through PersonSelectOperation.this.response.
                        PersonInfoResponse personInfoResponse = (PersonInfoResponse) response;
                        // A failed lookup still replies with success, carrying the entries built
                        // before the request was sent.
                        if (response.isOk()) {
                            if (!ListUtils.isEmpty(personInfoResponse.persons)) {
                                for (PersonInfo personInfo : personInfoResponse.persons) {
                                    // Server records are turned back into PersonDetail and pass
                                    // through toPersonJson with the server's email. Local entries
                                    // pass an empty string instead.
                                    JSONObject personJson = toPersonJson(personInfo.parserToPerson(null), isExt, isSendWbUseId, personInfo.email);
                                    if (personJson != null) {
                                        personsJson.put(personJson);
                                    }
                                }
                            }
                        }

                        if (personsJson.length() >= 0) {
                            JSONObject result = new JSONObject();
                            result.put("persons", personsJson);
                            PersonSelectOperation.this.response.succeed(result);
                        } else {
                            PersonSelectOperation.this.response.fail("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // An exception thrown before a reply is only logged, so the page receives no answer in
            // that case.
            Logger.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }

    /**
     * Returns null, which makes the caller skip the person, when both openId and person id are
     * empty. Otherwise it always writes openId, name, eid and avatarUrl, using
     * ServerEndpoints.getPhotoUrl(null) for a blank avatar. isExt adds phone, personId and the two
     * remark fields, with empty strings for missing values. isSendWbUseId adds the encrypted,
     * lower-cased wbUserId when it is present, and needEmail adds the given email.
     */
    private JSONObject toPersonJson(PersonDetail person, boolean isExt, boolean isSendWbUseId, String email) {
        JSONObject personJson = new JSONObject();

        String openId = person.oid;
        String name = person.name;
        String avatarUrl = person.photoUrl;
        String defaultPhone = StringUtils.isEmpty(person.defaultPhone) ? "" : person.defaultPhone;
        String personId = person.id;
        String eid = person.eid;
        String remark_name = StringUtils.isEmpty(person.remark_name) ? "" : person.remark_name;
        String remark_companyname = StringUtils.isEmpty(person.remark_companyname) ? "" : person.remark_companyname;
        // This value is computed for every non-blank wbUserId but written only when isSendWbUseId
        // is set, and handleSelectResult passes false.
        String wbUseId = StringUtils.isBlank(person.wbUserId) ? "" : DesCipher.encrypt(person.wbUserId).toLowerCase();

        if (StringUtils.isEmpty(openId)
            && StringUtils.isEmpty(personId)) {
            return null;
        }

        try {
            personJson.put("openId", openId);
            personJson.put("name", name);
            personJson.put("eid", eid);
            personJson.put("avatarUrl", StringUtils.isBlank(avatarUrl) ? ServerEndpoints.getPhotoUrl(null)
                                                                       : avatarUrl);
            if (isExt) {
                personJson.put("phone", defaultPhone);
                personJson.put("personId", personId);
                personJson.put("remarkName", remark_name);
                personJson.put("remarkCompanyName", remark_companyname);
            }

            if (isSendWbUseId && !StringUtils.isBlank(wbUseId)) {
                personJson.put("wbUseId", wbUseId);
            }

            if(needEmail){
                personJson.put("email", email);
            }
        } catch (Exception e) {
            // Any failed put drops this person entirely rather than sending a partial object.
            e.printStackTrace();
            return null;
        }
        return personJson;
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject paramsJson = request.getParams();
        // This check returns before setAsync, so the error stays on a synchronous response and
        // send is never called.
        if (paramsJson == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);

        boolean isMulti = paramsJson.optBoolean("isMulti");
        String extra = paramsJson.optString("extra");
        boolean isShowMe = paramsJson.optBoolean("isShowMe");
        boolean isShowExt = paramsJson.optBoolean("isShowExt", false);
        boolean isShowLinkSpace = paramsJson.optBoolean("isShowEcosphere", false);
        boolean hideOrg = paramsJson.optBoolean("hideOrg", true);
        String title = paramsJson.optString("title");
        String buttonTitle = paramsJson.optString("buttonTitle");
        // The value is kept on the instance because it is needed again when the picker's result
        // returns, after execute has finished.
        needEmail = paramsJson.optBoolean("needEmail", false);
        boolean isShowJobTitle = paramsJson.optBoolean("isShowJobTitle", false);

        // When extra is exactly "only", the outside-friends screen opens with just the
        // multiple-choice flag. Every other option is ignored on that path.
        if ("only".equals(extra)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_extra_from_lightapp", true);
            bundle.putBoolean("is_multiple_choice", isMulti);
            ActivityIntentTools.startActivityForResultWithExtras(activity, OutSideFriendsActivity.class, bundle,
                    RequestCodes.SELECT_OUTSIDE_FRIENDS);
        } else {
            // "ignore" is checked first and "blacklist" is used only when it is absent. Empty
            // entries are dropped, and a missing key leaves the list null, so nothing goes into
            // the bundle.
            JSONArray blackJsonList = paramsJson.optJSONArray("ignore") != null ? paramsJson.optJSONArray("ignore")
                                                                                : paramsJson
                                              .optJSONArray("blacklist");
            final List<String> blacklist;
            if (blackJsonList != null) {
                blacklist = new ArrayList<>();
                for (int i = 0; i < blackJsonList.length(); i++) {
                    String openid = blackJsonList.optString(i);
                    if (!StringUtils.isEmpty(openid)) {
                        blacklist.add(openid);
                    }
                }
            } else {
                blacklist = null;
            }

            // The preselection list follows the same rules, with "selected" taking precedence over
            // "whitelist".
            JSONArray whiteJsonList = paramsJson.optJSONArray("selected") != null ? paramsJson.optJSONArray("selected")
                                                                                   : paramsJson
                                              .optJSONArray("whitelist");
            final List<String> whitelist;
            if (whiteJsonList != null) {
                whitelist = new ArrayList<>();
                for (int i = 0; i < whiteJsonList.length(); i++) {
                    String openid = whiteJsonList.optString(i);
                    if (!StringUtils.isEmpty(openid)) {
                        whitelist.add(openid);
                    }
                }
            } else {
                whitelist = null;
            }

            JSONArray rangeList = paramsJson.optJSONArray("range");
            String range = "";
            // An absent or empty range array is sent as an empty string. Otherwise the array's
            // JSON text is passed unchanged.
            if (rangeList != null && rangeList.length() > 0) {
                range = rangeList.toString();
            }

            Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
            intent.putExtra("intent_extra_extfriend", isShowExt);
            intent.putExtra("is_show_ext_recent_list", isShowExt);
            Bundle bundle = new Bundle();
            PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
            personContactResultBackType.setNeedPersonListBack(true);
            bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
            bundle.putString("intent_is_from_type_key", "is_from_lightapp");
            bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
            bundle.putBoolean("is_multiple_choice", isMulti);
            bundle.putString("js_selectpersons_range", range);

            // The value -1 means no minimum was given. It also decides below whether the bottom
            // button is shown while nothing is selected.
            int minSelect = paramsJson.optInt("minSelect", -1);
            bundle.putInt("intent_min_select_selectperson", minSelect);

            // hideOrg defaults to true, so the hidden-org flag is set unless the page passes
            // false. In that case the key is left out of the bundle entirely.
            if (hideOrg) {
                bundle.putBoolean("intent_is_org_hidden_mode", true);
            }

            // The value -1 is used when the key is absent and is passed to the UI info unchanged.
            int maxSelect = paramsJson.optInt("maxSelect", -1);

            PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
            personContactUIInfo.setShowOrganizationView(true);
            personContactUIInfo.setShowGroupView(true);
            personContactUIInfo.setShowMe(isShowMe);
            personContactUIInfo.setShowExtraFriendView(isShowExt);
            personContactUIInfo.setMaxSelect(maxSelect);
            personContactUIInfo.setShowLinkSpace(isShowLinkSpace);
            personContactUIInfo.setShowHeaderJobTitle(isShowJobTitle);
            if (!TextUtils.isEmpty(title)) {
                personContactUIInfo.setTitle(title);
            }
            if (!TextUtils.isEmpty(buttonTitle)) {
                personContactUIInfo.setBottomBtnText(buttonTitle);
            }
            if (minSelect == -1) {
                personContactUIInfo.setShowBottomBtnEmptySelected(false);
            } else {
                personContactUIInfo.setShowBottomBtnEmptySelected(true);
            }
            bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);

            if (blacklist != null && !blacklist.isEmpty()) {
                // Both casts hold because the lists were built as ArrayList above.
                bundle.putStringArrayList("extra_blacklist_lightapp", (ArrayList<String>) blacklist);
            }

            if (whitelist != null && !whitelist.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", (ArrayList<String>) whitelist);
            }

            intent.putExtras(bundle);
            // The answer returns through onActivityResult under SELECT_PERSONS, with isExt false.
            activity.startActivityForResult(intent, RequestCodes.SELECT_PERSONS);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and false is returned for every code.
        if (requestCode == RequestCodes.SELECT_OUTSIDE_FRIENDS) {
            handleSelectResult(resultCode, data, true);
        } else if (requestCode == RequestCodes.SELECT_PERSONS) {
            handleSelectResult(resultCode, data, false);
        }
        return false;
    }
}
