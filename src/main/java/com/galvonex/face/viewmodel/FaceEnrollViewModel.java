package com.galvonex.face.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.request.FaceEnrollRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Enrolls the confirmed photo with the server; the outcome is posted to getResult.
 */
public class FaceEnrollViewModel extends ViewModel {
    private final MutableLiveData<FaceEnrollWrapper> result = new MutableLiveData<>();

    public static FaceEnrollViewModel getInstance(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(FaceEnrollViewModel.class);
    }

    public LiveData<FaceEnrollWrapper> getResult() {
        return result;
    }

    public void confirmPhoto(String path) {
        final FaceEnrollWrapper wrapper = new FaceEnrollWrapper();
        byte[] photo;
        try {
            photo = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            result.setValue(wrapper);
            return;
        }
        NetManager.getInstance().sendRequest(new FaceEnrollRequest(photo, new Response.ResponseCallback<FaceEnrollWrapper.EnrollData>() {
            @Override
            protected void onSuccess(FaceEnrollWrapper.EnrollData data) {
                wrapper.success = true;
                wrapper.data = data;
                result.setValue(wrapper);
            }

            @Override
            protected void onFail(NetworkException error) {
                wrapper.errCode = error.getErrorCode();
                result.setValue(wrapper);
            }
        }));
    }
}
