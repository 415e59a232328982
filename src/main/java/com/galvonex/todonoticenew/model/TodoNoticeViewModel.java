package com.galvonex.todonoticenew.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.request.TodoActionRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Acts on to-dos: moves them to "later", marks them read or done, approves them. Results come
 * through the live data: the id moved to later ("" on failure), the id read, and the approval.
 */
public class TodoNoticeViewModel extends ViewModel {

    private final MutableLiveData<String> laterTransferData = new MutableLiveData<>();
    private final MutableLiveData<String> laterRefreshData = new MutableLiveData<>();
    private final MutableLiveData<QuickApprovalResult> approvalResult = new MutableLiveData<>();

    public LiveData<String> getLaterTransferData() {
        return laterTransferData;
    }

    /** The id of a to-do that was read, which so leaves the list of pending ones. */
    public LiveData<String> getLaterRefreshData() {
        return laterRefreshData;
    }

    /** null when the approval failed. */
    public LiveData<QuickApprovalResult> getApprovalResult() {
        return approvalResult;
    }

    public void transferToLater(final List<String> todoIds) {
        send("transferLater", ids(todoIds), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                laterTransferData.setValue(todoIds.get(0));
            }

            @Override
            protected void onFail(NetworkException exception) {
                laterTransferData.setValue("");
            }
        });
    }

    public void markRead(final String todoId) {
        send("markRead", id(todoId), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                laterRefreshData.setValue(todoId);
            }
        });
    }

    public void markDone(String todoId) {
        send("markDone", id(todoId), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
            }
        });
    }

    public void approve(String todoId) {
        send("approve", ids(java.util.Collections.singletonList(todoId)), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                QuickApprovalResult approval = new QuickApprovalResult();
                JSONArray ids = result.optJSONArray("successIds");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    approval.successIds.add(ids.optString(i));
                }
                approvalResult.setValue(approval);
            }

            @Override
            protected void onFail(NetworkException exception) {
                approvalResult.setValue(null);
            }
        });
    }

    private static void send(String action, JSONObject body, Response.ResponseCallback<JSONObject> callback) {
        NetManager.getInstance().sendRequest(new TodoActionRequest(action, body, callback));
    }

    private static JSONObject id(String todoId) {
        try {
            return new JSONObject().put("todoId", todoId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject ids(List<String> todoIds) {
        try {
            return new JSONObject().put("todoIds", new JSONArray(todoIds));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
