/*
 * Opens a group member picker through the router and returns the chosen people to the web page.
 * execute checks groupId, clamps limitCount, passes any preselected open IDs in a Bundle and waits
 * for the router result. sendSelectedPersons then turns each PersonDetail into a JSON item and
 * resolves the response with a "persons" array. Cancelling rejects with user_cancel, and an empty
 * selection or a router failure rejects with an empty message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.framework.router.RouterRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import bridge.BridgeRequest;
import pc.JsResponse;
import app.callback2.ResultCallback;
import util.DesCipher;
import db.ResourceUtils;
import db.StringUtils;
import app.session.ServerEndpoints;
import logging.Logger;

public class SelectPersonOperation2 extends BaseJsOperation {
    public SelectPersonOperation2(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // Null parameters fail before the response is marked asynchronous. A blank groupId fails
        // after that point, so that path calls finish().
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);

        int limitCount = params.optInt("limitCount");
        String groupId = params.optString("groupId");
        if (StringUtils.isBlank(groupId)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.groudid_can_not_empty));
            response.finish();
            return;
        }

        // optInt gives 0 when limitCount is absent, and negative values are also clamped to 0.
        // That value is passed as maxSelectCount.
        if (limitCount < 0) {
            limitCount = 0;
        }

        JSONArray checkJson = params.optJSONArray("selected");
        ArrayList<String> checkedPersonIds = null;
        // Each element is cast to String. An empty array gives an empty list, which the check
        // below keeps out of the bundle.
        if (checkJson != null) {
            checkedPersonIds = new ArrayList<>();
            for (int i = 0; i < checkJson.length(); ++i) {
                checkedPersonIds.add((String) checkJson.opt(i));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putBoolean("showSelectAll", false);
        bundle.putInt("maxSelectCount", limitCount);
        bundle.putString("title", ResourceUtils.getString(R.string.choose_receive_person));

        // Only a non-empty list reaches the picker as selectedOpenIds.
        if(CollectionUtils.isNotEmpty(checkedPersonIds)){
            bundle.putStringArrayList("selectedOpenIds", checkedPersonIds);
        }

        RouterRequest.create(activity, "cloudhub://group_person/select/data/back")
                .withExtras(bundle).forResult(new ResultCallback<List<PersonDetail>>() {
            @Override
            public void onDone(boolean result, List<PersonDetail> persons) {
                if (result) {
                    if (CollectionUtils.isNotEmpty(persons)) {
                        sendSelectedPersons(persons);
                    } else {
                        // A completed pick with no persons rejects with an empty message.
                        SelectPersonOperation2.this.response.reject("");
                    }
                } else {
                    SelectPersonOperation2.this.response.reject(ResourceUtils.getString(R.string.user_cancel));
                }
            }

            @Override
            public void onFailure(Object o) {
                SelectPersonOperation2.this.response.reject("");
            }
        });
    }

    /**
     * Entries with neither oid nor id are skipped, and openId falls back to id, so oid "" with id
     * "p1" gives openId "p1". A blank photo URL is replaced by ServerEndpoints.getPhotoUrl(null).
     * The key "wbUseId", spelled as written, holds the lower-cased DesCipher encoding of wbUserId
     * and is left out when that is blank.
     */
    private void sendSelectedPersons(List<PersonDetail> persons) {
        JSONArray array = new JSONArray();
        try {
            for (PersonDetail personDetail : persons) {
                String openId = personDetail.oid;
                String name = personDetail.name;
                String photoUrl = personDetail.photoUrl;
                StringUtils.isEmpty(personDetail.defaultPhone);
                String id = personDetail.id;
                StringUtils.isEmpty(personDetail.remark_name);
                StringUtils.isEmpty(personDetail.remark_companyname);
                String wbUserId = StringUtils.isBlank(personDetail.wbUserId) ? "" : DesCipher.encode(personDetail.wbUserId).toLowerCase();
                if (StringUtils.isEmpty(openId) && StringUtils.isEmpty(id)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("openId", StringUtils.isEmpty(openId) ? id : openId);
                item.put("name", name);
                item.put("avatarUrl", StringUtils.isBlank(photoUrl) ? ServerEndpoints.getPhotoUrl(null) : photoUrl);
                if (!StringUtils.isBlank(wbUserId)) {
                    item.put("wbUseId", wbUserId);
                }
                array.put(item);
            }

            if (array.length() >= 0) {
                JSONObject result = new JSONObject();
                result.put("persons", array);
                response.resolve(result);
            } else {
                response.reject("");
            }
        } catch (Exception e) {
            // An exception while building the array is only logged, and the response then receives
            // neither resolve nor reject.
            Logger.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
}
