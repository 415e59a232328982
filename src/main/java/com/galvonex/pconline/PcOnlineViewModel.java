package com.galvonex.pconline;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;

import java.util.Map;

import logging.Logger;

/**
 * Fetches whether the set persons are signed in on a computer; the answer (person id to online
 * flag) is published in getOnlineStatus.
 */
public class PcOnlineViewModel extends ViewModel {

    private final MutableLiveData<Map<String, Boolean>> onlineStatus = new MutableLiveData<>();
    private JSONArray personIds;

    public LiveData<Map<String, Boolean>> getOnlineStatus() {
        return onlineStatus;
    }

    public void setPersonIds(JSONArray personIds) {
        this.personIds = personIds;
    }

    public void fetch() {
        PcOnlineRequest request = new PcOnlineRequest(new Response.ResponseCallback<Map<String, Boolean>>() {
            @Override
            protected void onSuccess(Map<String, Boolean> result) {
                onlineStatus.postValue(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                Logger.e("PcOnlineViewModel", "pc online status failed: " + (exception == null ? null : exception.getMessage()));
            }
        });
        request.setPersons(personIds);
        NetManager.getInstance().sendRequest(request);
    }
}
