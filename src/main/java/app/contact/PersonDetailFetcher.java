/*
 * Finds one person's details for a callback. On the AsyncExecutor it looks the id up in the local
 * PersonDao cache. Only on a miss does it ask the server for that single id, save the first
 * returned person to the cache and use it. The callback receives the detail, or null when neither
 * source yields one or the background work fails.
 */
package app.contact;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;

import person.PersonDetailRequest;
import person.PersonDetailResponse;

import org.json.JSONArray;

import async.AsyncExecutor;

/**
 * 联系人详情获取
 **/
public class PersonDetailFetcher {

    public interface Callback2 {
        void onResult(PersonDetail detail);
    }

    public PersonDetailFetcher() {
    }

    // 获取人员详情
    public void fetchPersonDetail(final String personId, final Callback2 callback) {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            // doInBackground fills this field and onSuccess hands it to the callback.
            PersonDetail personDetail;

            @Override
            public void onFail(Object obj, final AbsException exp) {
                callback.onResult(null);
            }

            @Override
            public void doInBackground(Object obj) throws AbsException {
                personDetail = PersonDao.getInstance().getPersonById(personId);
                if (personDetail == null) {
                    final PersonDetailRequest request = new PersonDetailRequest();
                    JSONArray array = new JSONArray();
                    array.put(personId);
                    request.personIds = array.toString();
                    PersonDetailResponse response = new PersonDetailResponse();
                    NetworkExecutor.execute(request, response);
                    // Only a successful reply is read, and only its first person is taken, since
                    // exactly one id was requested.
                    if (response.isSuccess()) {
                        PersonDetail detail = response.persons.get(0);
                        PersonDao.getInstance().savePerson(detail);
                        personDetail = detail;
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (personDetail != null) {
                    callback.onResult(personDetail);
                } else {
                    callback.onResult(null);
                }
            }
        });
    }
}
