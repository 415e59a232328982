package com.galvonex.userdetail.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.request.GetPersonInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import logging.Logger;

/**
 * Loads a colleague's full person info; getPersonInfo publishes it, or null when loading failed.
 */
public class UserInfoViewModel extends ViewModel {

    private final MutableLiveData<PersonInfo> personInfo = new MutableLiveData<>();

    public LiveData<PersonInfo> getPersonInfo() {
        return personInfo;
    }

    public void loadPersonInfo(String personId) {
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.ResponseCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo result) {
                personInfo.postValue(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                Logger.e("UserInfoViewModel", "person info failed: " + (exception == null ? null : exception.getMessage()));
                personInfo.postValue(null);
            }
        });
        request.personId = personId;
        NetManager.getInstance().sendRequest(request);
    }
}
