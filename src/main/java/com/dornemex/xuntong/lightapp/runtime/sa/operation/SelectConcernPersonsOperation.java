/*
 * Lets a web page pick people through the organization picker and get their details back.
 * parseArgsAndRun reads the options into fields. Then, on the main thread, fetchPersonsAndStart
 * loads the preselected people in the background and launches OrganStructureActivity. When the
 * activity result arrives, onSelectResult and sendPersons turn it into the JSON reply. The fields
 * are the state shared along this path, so they must be set before fetching starts.
 * PersonSelectionHolder carries data both ways: it hands the preselected details to the picker and
 * holds the picker's choice when the result arrives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

import async.AsyncExecutor;
import app.session.ServerEndpoints;
import logging.Logger;
import db.ActivityUtils;
import db.LoadingDialogManager;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.StringUtils;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectConcernPersonsOperation extends BaseJsOperation implements ActivityResultListener {

    /**
     * Ids shown as already selected, filled from "selected", or from "ignore" when "selected" is
     * absent.
     */
    private List<String> selectedIds;
    /**
     * Ids passed to the picker as a blacklist; the list is created as an ArrayList, which the cast
     * in startSelectActivity relies on.
     */
    private List<String> ignoredIds;
    private boolean isMultiChoice;
    private boolean showMe;
    /**
     * The raw "concernType" from the request, 0 when absent, passed straight to the picker.
     */
    private int concernType;

    public SelectConcernPersonsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Builds the picker intent from the parsed fields and stores personDetails in the
     * PersonSelectionHolder singleton before starting the picker, so it can show them as
     * preselected; null is stored when nothing was preselected.
     */
    private void startSelectActivity(List<PersonDetail> personDetails) {
        Intent intent = new Intent();
        intent.setClass(activity, OrganStructureActivity.class);
        intent.putExtra("is_multiple_choice", isMultiChoice);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_is_showMe", showMe);
        intent.putExtra("intent_is_from_select_concernpersons", true);
        intent.putExtra("intent_concernPersons_type", concernType);
        intent.putExtra("intent_is_selectmodel", true);
        if (ignoredIds != null) {
            intent.putStringArrayListExtra("intent_select_persons_blacklist", (ArrayList<String>) ignoredIds);
        }
        PersonSelectionHolder.getInstance().setData(personDetails);
        intent.putExtra("intent_isfrom_light_app_selectPerson", false);
        // The result comes back through onActivityResult, which does not check this request code.
        activity.startActivityForResult(intent, RequestCodes.SELECT_CONCERN_PERSONS);
    }

    /**
     * Reads the shared holder and then clears it so a later selection does not see stale people.
     * An OK result with no people fails with an empty message, and any other result fails as a
     * user cancel.
     */
    private void onSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> detailList = (List<PersonDetail>) PersonSelectionHolder.getInstance().getData();
            PersonSelectionHolder.getInstance().setData(null);
            //处理选择结果
            if (detailList != null && detailList.size() > 0) {
                sendPersons(detailList);
            } else {
                response.fail("");
            }

        } else {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    /**
     * Builds one JSON object per person with a non-blank openId, replacing an empty photo URL with
     * ServerEndpoints.getPhotoUrl(null). If every person is skipped, the reply is a failure with
     * null data. An exception while building is only logged, and no reply is sent for it.
     */
    private void sendPersons(List<PersonDetail> personDetails) {
        JSONArray personsJA = new JSONArray();
        try {
            for (PersonDetail person : personDetails) {
                String openId = person.oid;
                String name = person.name;
                String photoUrl = person.photoUrl;
                if (!StringUtils.isBlank(openId)) {
                    JSONObject o = new JSONObject();
                    o.put("openId", openId);
                    o.put("name", name);
                    if (StringUtils.isEmpty(photoUrl)) {
                        photoUrl = ServerEndpoints.getPhotoUrl(null);
                    }
                    o.put("avatarUrl", photoUrl);
                    o.put("status", person.status);
                    o.put("jobTitle", person.jobTitle);
                    o.put("department", person.department);
                    o.put("manager", person.manager);
                    personsJA.put(o);
                }
            }
            if (personsJA.length() > 0) {
                JSONObject resultJO = new JSONObject();
                resultJO.put("persons", personsJA);
                response.success(resultJO);
            } else {
                response.setSuccess(false);
                response.setData(null);
                response.send();
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
    }


    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // Errors from parsing are printed and swallowed, so execute itself does not throw them.
        try {
            parseArgsAndRun(request, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备数据
     */
    public void fetchPersonsAndStart() {
        // Skips everything if the activity was destroyed between the request and this main-thread
        // call.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        LoadingDialogManager.getInstance().show(activity, activity.getString(R.string.please_waiting));
        // The loading dialog stays up while PersonDao reads the preselected people. Whether the
        // task completes or is cancelled, the dialog is dismissed and the picker still opens with
        // whatever was loaded, which may be null.
        AsyncExecutor.runAsync(null, new AsyncExecutor.AsyncCallback<Object>() {
            List<PersonDetail> personDetails = null;

            @Override
            public void onPostExecute(Object o, AbsException e) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                startSelectActivity(personDetails);
            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                // With no preselected ids there is no database read, and personDetails stays null.
                if (selectedIds != null && !selectedIds.isEmpty()) {
                    personDetails = PersonDao.getInstance().getPersonsByIds(selectedIds);
                }
            }

            @Override
            public void onCancelled(Object o) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                startSelectActivity(personDetails);
            }
        });
    }

    /**
     * 解析header，并执行
     */
    public void parseArgsAndRun(BridgeRequest request, JsResponse response) {
        JSONObject header = request.getParams();
        // A missing params object is reported as a failure before the response is made async.
        if (header == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        // The opt getters give false and 0 when a key is missing or cannot be converted.
        isMultiChoice = header.optBoolean("isMulti");
        showMe = header.optBoolean("isShowMe");
        concernType = header.optInt("concernType");
        JSONArray ignoreJA = null;
        if (header.optJSONArray("ignore") != null) {
            ignoreJA = header.optJSONArray("ignore");
        }
        // Blank ids are dropped; for example, ignore ["u1", " "] gives ignoredIds [u1].
        if (ignoreJA != null) {
            //过滤的人员，将它们视为已选择状态
            ignoredIds = new ArrayList<>();
            for (int i = 0; i < ignoreJA.length(); i++) {
                String id = ignoreJA.optString(i);
                if (!StringUtils.isBlank(id)) {
                    ignoredIds.add(id);
                }
            }
        }
        // Falls back to the ignore list, so with ignore ["u1"] and no "selected" key, selectedIds
        // also becomes [u1].
        JSONArray selectedJA = ignoreJA;
        if (header.optJSONArray("selected") != null) {
            selectedJA = header.optJSONArray("selected");
        }
        if (selectedJA != null) {
            //初始选择人员
            selectedIds = new ArrayList<>();
            for (int i = 0; i < selectedJA.length(); i++) {
                String id = selectedJA.optString(i);
                if (!StringUtils.isBlank(id)) {
                    selectedIds.add(id);
                }
            }
        }
        // The fetch starts on the main thread because it shows a dialog and later starts an
        // activity.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                fetchPersonsAndStart();
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        onSelectResult(resultCode, data);
        return false;
    }
}
