/*
 * Declares the actions a screen can ask for: opening chats, apps and app details, sharing files,
 * running a JSON command, picking persons or contacts, forwarding messages and sending app
 * messages. Two nested callback interfaces carry results back. selectPerson and pickPersonInfo
 * report through PersonPickCallback. fetchAppInfo reports through AppActionCallback.
 */
package app.appaction;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.room.appcenter.AppEntity;

import java.util.List;

import org.json.JSONObject;

public interface AppActionHandler {

    void openChat(Activity context, String personId, String name);

    void shareFile(Activity context, String path, String type, Uri uri);

    boolean handleJsonCommand(Activity context, String func, JSONObject obj);

    void selectPerson(Activity context, String code, PersonPickCallback callback);

    void forwardMessage(Context context, String text, String name, String type, String func, RecMessageItem item);

    void openAppDetail(Activity context, String appId);

    void pickPersonInfo(Activity context, String func, PersonPickCallback callback);

    void fetchAppInfo(Context context, String appId, AppActionCallback callback);

    boolean tryOpenApp(Activity context, AppEntity entity, String source, String content, int requestCode);

    void pickContacts(Activity context, List<String> ids, int size);

    void sendAppMessage(Activity context, String pickPerson, String pickGroup,String msgJson, int messageId, String myGroupId);

    void openPubApp(Activity context, CsPubAppInfo csAppInfo);

    /**
     * Receives the chosen person as a detail object together with its id string.
     */
    interface PersonPickCallback {
        void onPersonPicked(PersonDetail detail, String personId);
    }

    /**
     * Receives the outcome of fetchAppInfo as a result code, a data string and an error string.
     */
    interface AppActionCallback {
        void onAppResult(String resCode, String data, String error);
    }
}
