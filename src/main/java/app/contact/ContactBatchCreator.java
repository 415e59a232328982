/*
 * Turns one or more name and mobile pairs into a single batch-create request and sends it through
 * the NetManager singleton. createContact wraps a lone pair in a one-item list and passes it to
 * createContacts. createContacts turns every item into a JSON object, adds the registration source
 * and source type kept from construction, and sends the request. A successful reply hands the
 * created people to the Callback2 given at construction, and a network error shows its message as
 * a toast instead.
 */
package app.contact;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.request.CreatebatchcontactuserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import model.ContactBatchItem;

/**
 * 联系人批量创建
 **/
public class ContactBatchCreator {

    private Context context;
    private String regSource;
    private String regSourceType;
    private Callback2 callback;

    public interface Callback2 {
        void onContactsCreated(List<PersonInfo> detailList);
    }

    /**
     * The context is used only for error toasts; regSource and regSourceType are set on every
     * request this instance sends.
     */
    public ContactBatchCreator(Context context, String regSource, String regSourceType, Callback2 callback) {
        this.context = context;
        this.regSource = regSource;
        this.regSourceType = regSourceType;
        this.callback = callback;
    }

    // 新建单个联系人
    public void createContact(String name, String number) {
        List<ContactBatchItem> list = new ArrayList<>();
        ContactBatchItem item = new ContactBatchItem();
        item.setName(name);
        item.setMobile(number);
        list.add(item);
        this.createContacts(list);
    }

    // 新建联系人列表
    public void createContacts(List<ContactBatchItem> list) {
        // A null or empty list sends nothing and triggers neither the callback nor a toast.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Any exception while building or sending the request is caught and dropped here, so in
        // that case the caller gets neither a callback nor a toast.
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("name", list.get(i).getName());
                jsonObj.put("mobile", list.get(i).getMobile());
                jsonArray.put(jsonObj);
            }
            CreatebatchcontactuserRequest request = new CreatebatchcontactuserRequest(new Response.ResponseCallback<List<PersonInfo>>() {
                @Override
                protected void onError(NetworkException error) {
                    ToastUtils.show(context, error.getErrorMessage());
                }

                @Override
                protected void onSuccess(List<PersonInfo> result) {
                    callback.onContactsCreated(result);
                }
            });
            request.setRegSource(regSource);
            request.setRegSourceType(regSourceType);
            request.setUserStr(jsonArray);
            NetManager.getInstance().sendRequest(request);
        } catch (Exception e) {
        }
    }
}
