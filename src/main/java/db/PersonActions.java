package db;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;

import callback.NetCallback;
import person.PersonDetailRequest;
import person.PersonDetailResponse;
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
}
