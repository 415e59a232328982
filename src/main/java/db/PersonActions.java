package db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import org.json.JSONArray;

import java.util.List;

import callback.NetCallback;
import person.PersonDetailRequest;
import person.PersonDetailResponse;
import router.RouterUtils;
import subscription.SubscribeRequest;
import subscription.SubscribeResponse;

/**
 * Person lookups and public-account actions started from screens; results come back on the main
 * thread.
 */
public final class PersonActions {

    /** Receives a picked person and the extra information the picker returned with it. */
    public interface PersonCallback {
        void onPersonSelected(PersonDetail person, String externalInfo);
    }

    /** Receives a loaded person, or null and the error message. */
    public interface DetailCallback {
        void onDetailLoaded(PersonDetail detail, String errorMsg);
    }

    private PersonActions() {
    }

    /**
     * Loads the details of personId from the server. flags is passed on by callers that tell the
     * kind of lookup (0 = a plain lookup).
     */
    public static void loadPersonDetail(Context context, String personId, int flags, final DetailCallback callback) {
        PersonDetailRequest request = new PersonDetailRequest();
        request.personIds = new JSONArray().put(personId).toString();
        NetClient.sendRequest(request, new PersonDetailResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if (callback == null) {
                    return;
                }
                PersonDetailResponse detailResponse = (PersonDetailResponse) response;
                if (detailResponse.isSuccess() && !detailResponse.persons.isEmpty()) {
                    callback.onDetailLoaded(detailResponse.persons.get(0), null);
                } else {
                    callback.onDetailLoaded(null, detailResponse.getError());
                }
            }
        });
    }

    /** Subscribes the user to the public account person. */
    public static void subscribePubAccount(Context context, PersonDetail person) {
        if (person == null) {
            return;
        }
        SubscribeRequest request = new SubscribeRequest();
        request.setPublicId(person.id);
        request.setSubscribe(1);
        NetClient.sendRequest(request, new SubscribeResponse(), null);
    }

    /** Opens the detail page of the public account id (the account of an app). */
    public static void showDetail(Activity activity, String id) {
        ActivityIntentTools.openPublicInfo(activity, id, null);
    }

    /**
     * Lets the user pick colleagues, one when count is 1; the first picked comes back with its id.
     * from (where the pick was started) is not needed for the pick.
     */
    public static void pickPerson(Activity activity, String from, int count, PersonCallback callback) {
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        intent.putExtra("is_multiple_choice", count != 1);
        pick(activity, intent, callback);
    }

    /** Lets the user pick one member of the chat groupId; the picked one comes back with its id. */
    public static void selectPerson(Activity activity, String groupId, PersonCallback callback) {
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_groupid", groupId);
        intent.putExtra("is_multiple_choice", false);
        pick(activity, intent, callback);
    }

    private static void pick(Activity activity, Intent intent, final PersonCallback callback) {
        RouterUtils.ResultFragment.start(activity, intent, new RouterUtils.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                List<?> persons = (List<?>) PersonSelectionHolder.getInstance().getData();
                PersonSelectionHolder.getInstance().setData(null);
                if (resultCode == Activity.RESULT_OK && persons != null && !persons.isEmpty() && callback != null) {
                    PersonDetail person = (PersonDetail) persons.get(0);
                    callback.onPersonSelected(person, person.id);
                }
            }
        });
    }
}
