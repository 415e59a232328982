package app.namecard;

import android.content.Context;

import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddExtFriendByCardRequest;
import com.galvonex.request.GetCrmTypesRequest;
import com.melvenix.android.ui.model.FileUploadModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import db.StringUtils;

/**
 * Adds an external friend through AddExtFriendByCardRequest. The CRM types are the company's, as
 * GetCrmTypesRequest answers them; in CRM mode the contact always belongs to a customer.
 */
public class ExtFriendPresenterImpl implements ExtFriendPresenter {

    private final ExtFriendAddView view;
    private boolean destroyed;

    public ExtFriendPresenterImpl(Context context, ExtFriendAddView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /** Asks the server for the CRM types; the view gets them, and whether the customer field applies, when they come. */
    @Override
    public void loadData() {
        NetManager.getInstance().sendRequest(new GetCrmTypesRequest(new Response.ResponseCallback<List<String>>() {
            @Override
            protected boolean isCanceled() {
                return destroyed;
            }

            @Override
            protected void onSuccess(List<String> types) {
                view.setTagList(types);
                view.onCustomerResult(view.isCrmMode());
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.showToast(exception.getErrorMessage());
            }
        }));
    }

    /** The card picture, when there is one, is uploaded first; the friend is saved with its file id. */
    @Override
    public void saveExtFriend(final String source, final String message, final Map<String, String> phoneNames,
                              final List<LoginContact> contacts, final String crmType, final String customerName,
                              String imagePath, final List<String> tags) {
        view.showLoading();
        if (StringUtils.isEmpty(imagePath)) {
            save(source, message, phoneNames, contacts, crmType, customerName, null, tags);
            return;
        }
        FileUploadModel upload = new FileUploadModel();
        upload.addUploadCallback(new FileUploadModel.UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> list, List<String> filesId) {
                if (!destroyed) {
                    save(source, message, phoneNames, contacts, crmType, customerName, filesId.get(0), tags);
                }
            }

            @Override
            public void onUploadFailed(String msg) {
                if (!destroyed) {
                    view.hideLoading();
                    view.onSaveFailed(msg);
                }
            }
        });
        upload.upload(Collections.singletonList(imagePath), false, null, "namecard");
    }

    private void save(String source, String message, Map<String, String> phoneNames, List<LoginContact> contacts,
                      String crmType, String customerName, String imageFileId, List<String> tags) {
        AddExtFriendByCardRequest request = new AddExtFriendByCardRequest(new Response.ResponseCallback<AddExtFriendByCardRequest.Result>() {
            @Override
            protected boolean isCanceled() {
                return destroyed;
            }

            @Override
            protected void onSuccess(AddExtFriendByCardRequest.Result result) {
                view.hideLoading();
                view.onSaveSuccess(result.contactId, result.appId, result.appName);
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.hideLoading();
                view.onSaveFailed(exception.getErrorMessage());
            }
        });
        request.setParams(source, message, phoneNames, contacts, crmType, customerName, imageFileId, tags);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
