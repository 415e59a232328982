/*
 * Lets a light app pick the heads of a department. It opens OrganStructureActivity in edit mode
 * for the given orgId and, when that screen returns under SET_DEPT_HEADER, sends the chosen people
 * back as JSON.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;
import db.ResourceUtils;
import db.StringUtils;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

public class SetDeptHeaderOperation extends BaseJsOperation implements ActivityResultListener {

	public SetDeptHeaderOperation(Activity activity) {
		super(activity);
	}

	private void openOrgStructure(String orgId) {
		// A second guard; execute already stops on an empty orgId.
		if (StringUtils.isEmpty(orgId)) {
			return;
		}

		Intent it = new Intent();
		it.putExtra("intent_isfrom_lightapp_setdetp_header", true);
		it.putExtra("intent_isfrom_lightapp_orgid", orgId);
		it.putExtra("intent_is_editModel", true);
		it.setClass(activity, OrganStructureActivity.class);
		activity.startActivityForResult(it, RequestCodes.SET_DEPT_HEADER);
	}

	@Override
	public void execute(BridgeRequest request, JsResponse response) throws Exception {
		response.setAsync(true);
		String orgId = request.getParams().optString("orgId");
		// An empty orgId finishes the call with a message but without setSuccess or fail.
		if (StringUtils.isEmpty(orgId)) {
			response.setMessage(ResourceUtils.getString(R.string.params_orgId_empty));
			response.finish();
			return;
		}

		openOrgStructure(orgId);
	}

	private void handleDeptResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// The picker returns the chosen people, the org id and the department name as extras;
			// the org id sent back comes from this result, not from the request.
			List<PersonDetail> details = (List<PersonDetail>) data.getSerializableExtra("req_set_deptheader_result");
			String orgId = data.getStringExtra("req_setdeptheader_orgid");
			String orgName = data.getStringExtra("req_setdeptheader_deptname");
			returnDeptHeaders(orgId, orgName, details);
		} else {
			// Any result other than RESULT_OK is reported as a user cancel.
			response.fail(ResourceUtils.getString(R.string.user_cancel));
		}
	}

	/**
	 * Builds {orgId, orgName, headers: [{name, avatarUrl, personId}]}; a null list gives an empty
	 * headers array.
	 */
	private void returnDeptHeaders(String orgId, String orgName, List<PersonDetail> details) {
		JSONArray deptHeaderArray = new JSONArray();

		try {
			if (details != null) {
				for (PersonDetail detail_header : details) {
					String header_name = detail_header.name;
					String header_photoUrl = detail_header.photoUrl;
					String header_uid = detail_header.id;

					// People without an id are skipped, so three picks with one empty id give two
					// headers.
					if (StringUtils.isEmpty(header_uid)) {
						// 不添加此管理员
						continue;
					}

					JSONObject obj = new JSONObject();
					obj.put("name", header_name);
					obj.put("avatarUrl", header_photoUrl);
					obj.put("personId", header_uid);
					deptHeaderArray.put(obj);
				}
			}
			JSONObject json = new JSONObject();
			json.put("orgId", orgId);
			json.put("orgName", orgName);
			json.put("headers", deptHeaderArray);

			response.success(json);

		} catch (Exception e) {
			// Any exception while building the JSON is logged and fails the call with an empty
			// message.
			Logger.error("ActivityJSBridgeImplForResult", "setDeptResultToLightAPP:" + e.getMessage());
			response.fail("");
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调设置部门管理员
		if (requestCode == RequestCodes.SET_DEPT_HEADER) {
			handleDeptResult(resultCode, data);
		}

		return false;
	}
}
