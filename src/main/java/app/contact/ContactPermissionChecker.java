/*
 * Decides whether local contacts can be shown. Without the READ_CONTACTS permission it calls
 * onNoContacts at once. With the permission, it counts rows in the local contacts database on the
 * AsyncExecutor and calls onHasContacts only for a count above zero. A failed count is reported as
 * no contacts.
 */
package app.contact;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;

import db.ContactDbHelper;
import permission.PermissionUtils;
import async.AsyncExecutor;

/**
 * 联系人权限判空处理
 **/
public class ContactPermissionChecker {

    private Context context;
    private Callback2 callback;

    public interface Callback2 {
        void onNoContacts();

        void onHasContacts();
    }

    public ContactPermissionChecker(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    // 检查联系人权限判空处理
    public void checkPermission() {
        if (!PermissionUtils.hasPermission(context, "android.permission.READ_CONTACTS")) {
            callback.onNoContacts();
        } else {
            checkContactCount();
        }
    }

    // 查询本地联系人数目
    private void checkContactCount() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            // doInBackground writes this field and onSuccess reads it; it stays 0 if the query
            // never sets it, and 0 reads as no contacts.
            int count = 0;
            @Override
            public void onFail(Object obj, final AbsException exp) {
                callback.onNoContacts();
            }

            @Override
            public void doInBackground(Object obj) throws AbsException {
                ContactDbHelper dbHelper = ContactDbHelper.getInstance(context);
                count = dbHelper.getContactCount();
            }

            @Override
            public void onSuccess(Object obj) {
                if (count > 0) {
                    callback.onHasContacts();
                } else {
                    callback.onNoContacts();
                }
            }
        });
    }
}
