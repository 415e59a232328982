/*
 * Lets a web page choose one or more chat groups and returns each group's id and name. The execute
 * method opens GroupSelectListActivity on the UI thread with request code 1, passing the "isMulti"
 * and "keyword" arguments. The chosen groups come back through the PersonSelectionHolder singleton
 * rather than the result intent. When the result arrives, buildGroupsResult reads the holder,
 * clears it and builds a {"groups":[...]} object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import kd.ActivityResultListener;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.yhej.yzj.R;

import db.PersonSelectionHolder;
import db.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupsOperation extends BaseJsOperation implements ActivityResultListener {
    /**
     * Fixed request code 1, which onActivityResult compares against to recognize its own result.
     */
    private final int requestCode = 1;

    public SelectGroupsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    private JSONObject buildGroupsResult() {
        // Items are copied before clear() so the result still has them, and clearing keeps them
        // from leaking into a later selection. Each element is read as a PersonDetail.
        List groups = PersonSelectionHolder.getInstance().getItems();
        List<PersonDetail> defaultGroups = new ArrayList<>();
        if (groups != null) {
            defaultGroups.addAll(groups);
        }
        PersonSelectionHolder.getInstance().clear();
        try {
            JSONArray arrays = new JSONArray();
            for (int i = 0; i < defaultGroups.size(); i++) {
                JSONObject oneObj = new JSONObject();
                oneObj.put("groupId", defaultGroups.get(i).id);
                oneObj.put("groupName", defaultGroups.get(i).name);
                // Two selected groups produce
                // {"groups":[{"groupId":id1,"groupName":n1},{"groupId":id2,"groupName":n2}]}, and
                // no selection produces an empty array.
                arrays.put(i, oneObj);
            }
            JSONObject obj = new JSONObject();
            obj.put("groups", arrays);
            return obj;
        } catch (JSONException e) {
            // On a JSONException, null is returned and passed straight to setResult.
            return null;
        }
    }

    @Override
    public void execute(final BridgeRequest request, JsResponse jsResponse) throws Exception {
        final JSONObject params = request.getArgs();
        response.setAsync(true);
        if (params == null) {
            // Missing arguments fail at once without opening the selection screen.
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, GroupSelectListActivity.class);
                intent.putExtra("forward_multi_mode", params.optBoolean("isMulti"));
                intent.putExtra("keyword", params.optString("keyword"));
                intent.putExtra("from_select_groups_bridge", true);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with any other request code also fails the response with an empty message.
        if (requestCode != this.requestCode) {
            response.fail("");
            return false;
        }
        // A non-OK result code fails with an empty message. RESULT_OK without data fails with
        // an empty message.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                response.setResult(buildGroupsResult());
            } else {
                response.fail("");
            }
        } else {
            response.fail("");
        }
        return false;
    }
}
