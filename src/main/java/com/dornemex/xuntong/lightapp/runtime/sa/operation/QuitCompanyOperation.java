package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QuitCompanyRequest;

import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * JS "quitCompany": the user leaves the company they are signed in to.
 */
public class QuitCompanyOperation extends BaseJsOperation {

    public QuitCompanyOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        NetManager.getInstance().sendRequest(new QuitCompanyRequest(Me.get().open_eid, new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                response.setSuccess(true);
                response.send();
            }

            @Override
            protected void onFail(NetworkException error) {
                response.setErrorCode(error.getErrorCode());
                response.error(error.getErrorMessage());
            }
        }));
    }
}
