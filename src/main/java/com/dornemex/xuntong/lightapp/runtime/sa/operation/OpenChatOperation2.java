/*
 * Opens a one-to-one chat, a user profile or a group chat for a light app, chosen from the openId
 * or groupId parameter, with openId checked first. An openId is routed by its form: one ending in
 * ServerEndpoints.suffix is looked up locally, one starting with "XT-" is resolved in the
 * background by fetchAndOpenPerson, and any other is resolved by the server. Chats open through
 * startChatActivity or a ChatActivity intent. When isPopToRoot is set, a chat may be started for a
 * result so that onActivityResult returns to home and finishes the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.openserver.OpenServerRequest;
import com.dornemex.eas.eclite.message.openserver.OpenServerResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.yhej.yzj.R;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import async.AsyncExecutor;
import app.session.ServerEndpoints;
import db.ActivityIntentTools;
import db.ActivityUtils;
import db.ResourceUtils;
import db.StringUtils;
import prefs.AppPrefs;
import group.GroupLoadCallback;
import group.GroupLoader;
import kd.ActivityResultListener;
import person.PersonDetailRequest;
import person.PersonDetailResponse;
import bridge.BridgeRequest;
import pc.JsResponse;
import network.NetCallback;

public class OpenChatOperation2 extends BaseJsOperation implements
		ActivityResultListener {

	public OpenChatOperation2(Activity activity) {
		super(activity);
	}
	
	/**
	 * Resolves the person from PersonDao first, and otherwise from a PersonDetailRequest for this
	 * one id, then opens the profile; the person field carries the result from the background step
	 * to onSuccess.
	 */
	private void fetchAndOpenPerson(final String openId){
		AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {

			private PersonDetail person = null;
			
			@Override
			public void doInBackground(Object args) throws AbsException {
				PersonDetail p = PersonDao.getInstance().getPersonById(openId);
				
				if (p != null) {
                	person = p;
                } else {
                	// personIds is a JSON array string holding just this openId.
                	final PersonDetailRequest request = new PersonDetailRequest();
                	JSONArray array = new JSONArray();
                	array.put(openId);
                	request.personIds = array.toString();
                    final PersonDetailResponse response = new PersonDetailResponse();
                    NetworkExecutor.execute(request, response);
                    List<PersonDetail> details = response.persons;
                    if (details != null && !details.isEmpty()) {
                    	for(int i = 0; i<response.persons.size(); i++) {
                        	// Only the entry whose id equals openId is picked, although every
                        	// returned person is saved below.
                        	if (response.persons.get(i).id.equals(openId)) {
                        		person = response.persons.get(i);
            					break;
            				}
                        }
                    }
                   
                    PersonDao.getInstance().save(response.persons, false);
                }
			}

			@Override
			public void onSuccess(Object arg) {
				if (person != null) {
					ActivityIntentTools.openUserInfoWithTag(activity, person, "");
				}
			}

			// Errors are dropped; the JS response was already finished in execute.
			@Override
			public void onError(Object arg, AbsException e) {

			}
		});
	}
	
	@Override
	public void execute(BridgeRequest request, final JsResponse response)
			throws Exception {
		JSONObject params = request.getParams();
		// Without params the call fails by setting fields only, before setAsync(true) and without
		// finish.
		if (params == null) {
			response.setSuccess(false);
			response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}
		response.setAsync(true);

		String openId = params.optString("openId");
		final String groupId = params.optString("groupId");
		final boolean isPopToRoot = params.optBoolean("isPopToRoot", false);
		final String draft = params.optString("draft");
		final String msgId = params.optString("msgId");
		
		if (!StringUtils.isEmpty(openId)) {
			// A local person marked as an external friend gets a chat; anyone else, including a
			// person not found locally, gets a profile page.
			if (openId.endsWith(ServerEndpoints.suffix)) {
				PersonDetail detail = PersonDao.getInstance().getPersonById(openId);
				if (detail != null && detail.isExtFriend()) {
					// With isPopToRoot the method returns here without finishing, leaving that to
					// onActivityResult.
					if(isPopToRoot){
						startChatActivity(detail, draft, msgId, true);
						return;
					}else{
						startChatActivity(detail, draft, msgId, false);
					}
				} else {
					ActivityIntentTools.openUserInfoWithHeader(activity, openId, null);
				}
				response.setSuccess(true);
				response.finish();
			} else if(openId.startsWith("XT-")){
				// The response is finished right away, without waiting for the background lookup.
				fetchAndOpenPerson(openId);
				response.setSuccess(true);
				response.finish();
			} else {
				final OpenServerRequest openServerRequest = new OpenServerRequest();
				openServerRequest.setOpenId(openId);
				// The request carries the openId, plus the open id from AppPrefs as its eid.
				openServerRequest.setEid(AppPrefs.getInstance().getOpenId());
				NetClient.send(openServerRequest, new OpenServerResponse(), new NetCallback<NetResponse>() {

					@Override
					public void onResponse(NetResponse netResponse) {
						
						// When checkFlag reports true for the activity, the callback returns
						// without finishing the response.
						if (ActivityUtils.checkFlag(activity)) {
						    return;
						}

						if (netResponse.isOk()) {
							OpenServerResponse serverResponse = (OpenServerResponse) netResponse;
							PersonDetail detail = serverResponse.getPersonDetail();
							// A server answer without a person fails with the same message as a
							// failed request.
							if (detail == null) {
								response.setSuccess(false);
								response.setMessage(ResourceUtils.getString(R.string.js_bridge_3));
								response.finish();
								return;
							}

							// 判断是否跨网络
							if (TextUtils.equals(Me.get().open_eid, detail.eid)) {
								if(isPopToRoot){
									startChatActivity(detail, draft, msgId, true);
									return;
								}else{
									startChatActivity(detail, draft, msgId, false);
								}
								response.setSuccess(true);
								response.finish();
							} else {
								// For a person in another network, a temporary PersonDetail is
								// built with the id wbUserId plus ServerEndpoints.suffix, and with
								// userName if present or else name, plus copied profile fields.
								// Without a wbUserId the call fails.
								if (!StringUtils.isEmpty(detail.wbUserId)) {
									PersonDetail tempDetail = new PersonDetail();
									tempDetail.id = detail.wbUserId + ServerEndpoints.suffix;
									tempDetail.name = StringUtils.isEmpty(detail.userName) ? detail.name
											: detail.userName;
									tempDetail.photoUrl = detail.photoUrl;
									tempDetail.status = detail.status;
									tempDetail.jobTitle = detail.jobTitle;
									tempDetail.defaultPhone = detail.defaultPhone;
									tempDetail.department = detail.department;
									
									// This path opens the chat normally whatever isPopToRoot says.
									startChatActivity(tempDetail, draft, msgId, false);
									response.setSuccess(true);
									response.finish();
								} else {
									response.setSuccess(false);
									response.setMessage(ResourceUtils.getString(R.string.js_bridge_3));
									response.finish();
								}
							}
						} else {
							response.setSuccess(false);
							response.setMessage(ResourceUtils.getString(R.string.js_bridge_3));
							response.finish();
						}
					}
				});
			}
		} else if (!StringUtils.isEmpty(groupId)) {
			// The chat opens only after GroupLoader reports success; otherwise the call fails with
			// the js_bridge_4 string.
			GroupLoadCallback groupLoadCallback = new GroupLoadCallback() {

				@Override
				public void onResult(boolean isSuccess) {
					if (isSuccess) {
						Intent intent = new Intent(activity, ChatActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("groupId", groupId);
						
						if (!StringUtils.isEmpty(draft)) {
							intent.putExtra("draft", draft);
						}
						if (!TextUtils.isEmpty(msgId)) {
							intent.putExtra("msgId", msgId);
						}
						// In both cases the response is finished just below.
						if(isPopToRoot){
							activity.startActivityForResult(intent, RequestCodes.OPEN_CHAT);
						}else{
							activity.startActivity(intent);
						}
						response.setSuccess(true);
						response.finish();
					} else {
						response.setSuccess(false);
						response.setMessage(ResourceUtils.getString(R.string.js_bridge_4));
						response.finish();
					}
				}

			};
			GroupLoader groupLoader = new GroupLoader(groupLoadCallback, groupId);

			groupLoader.load(groupId);
		} else {
			response.setSuccess(false);
			response.setMessage(ResourceUtils.getString(R.string.js_bridge_5));
			response.finish();
		}
	}
	
	/**
	 * Passes the person's id, the whole detail, the name, the hasOpened flag and the default phone
	 * to ChatActivity; draft and msgId are added only when non-empty. isForResult selects
	 * startActivityForResult with OPEN_CHAT.
	 */
	private void startChatActivity(PersonDetail detail, String defaultDraft,String messageId, boolean isForResult) {
		Intent intent = new Intent();
		intent.putExtra("userId", detail.id);
		intent.putExtra("header", detail);
		intent.putExtra("title", detail.name);
		intent.putExtra("hasOpened", detail.hasOpened());
		intent.putExtra("defaultPhone", detail.defaultPhone);
		// 如果已存在草稿，则添加草稿
		if (!StringUtils.isEmpty(defaultDraft)) {
			intent.putExtra("draft", defaultDraft);
		}
		if (!TextUtils.isEmpty(messageId)) {
			intent.putExtra("msgId", messageId);
		}
		intent.setClass(activity, ChatActivity.class);
		if(isForResult){
			activity.startActivityForResult(intent, RequestCodes.OPEN_CHAT);
		}else{
			activity.startActivity(intent);
		}		
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A chat started for a result returns here; the app goes to its home screen and the
		// pending response is finished.
		if(requestCode == RequestCodes.OPEN_CHAT){
			ActivityIntentTools.openHomeWithUri(this.activity, null);
			response.finish();
		}
		return false;
	}
}
