/*
 * Refreshes locally cached person records from the server and saves them through PersonDao.
 * loadPersonsInBatches splits the id list into requests of at most 50 ids. fetchPersons runs one
 * request: a PersonInfoRequest for mode 0, or a PersonsByWbUserIdRequest for any other mode. It
 * converts the returned PersonInfo entries to PersonDetail and saves them. The singleton's
 * loadPersonsInBackground wraps this in an Rx subscription and posts a PersonChangedEvent when it
 * completes.
 */
package app.contact;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.message.openserver.PersonsByWbUserIdRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxUtils;

import db.BackgroundTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import event.PersonChangedEvent;

/**
 * 人员缓存信息加载器
 **/
public class PersonCacheLoader {

    // 分页发起人员详情查询, 每页 50 人
    public static boolean loadPersonsInBatches(List<String> pids, int mode) {
        boolean result = false;
        // Example: 120 ids make three calls over [0,50), [50,100) and [100,120). The returned flag
        // is the result of the last call only.
        if (pids.size() <= 50) {
            result = fetchPersons(pids, mode);
        } else {
            int start = 0;
            while (start < pids.size()) {
                int end = start + 50;
                end = end > pids.size() ? pids.size() : end;
                // subList is a view of pids, so pids must not have elements added or removed while
                // the batches run.
                List<String> tempPids = pids.subList(start, end);
                result = fetchPersons(tempPids, mode);
                start = end;
            }
        }
        return result;
    }

    /**
     * 通过相关请求获取人员详情
     * @param pids 人员id列表
     * @param mode 选择请求的模式
     *             0: PersonInfoRequest 多人员详情
     *             其他: PersonsByWbUserIdRequest 批量读取用户信息
     * @return 更新状态
     */
    private static boolean fetchPersons(List<String> pids, int mode) {
        if (pids == null || pids.isEmpty()) {
            return false;
        }
        if (mode == 0) {
            JSONArray ids = new JSONArray(pids);
            if (ids.length() <= 0) {
                return false;
            }
            PersonInfoRequest request = new PersonInfoRequest();
            PersonInfoResponse response = new PersonInfoResponse();
            // The ids are sent as one JSON array string, such as ["a","b"].
            request.personIds = ids.toString();
            NetworkExecutor.execute(request, response);
            // True is returned only when the reply is OK and carries at least one person; an OK
            // reply with no persons falls through to false.
            if (response.isOk()) {
                List<PersonInfo> list = response.persons;
                if (list != null && !list.isEmpty()) {
                    List<PersonDetail> personList = new ArrayList<>();
                    for (PersonInfo item : response.persons) {
                        if (item != null) {
                            // Status 1 is rewritten to 3 only when more than one id was requested;
                            // a single-id lookup keeps the server's status.
                            if (pids.size() != 1 && item.status == 1) {
                                item.status = 3;
                            }
                            personList.add(item.parserToPerson(null));
                        }
                    }
                    PersonDao.getInstance().save(personList, false);
                    return true;
                }
            }
        } else {
            PersonsByWbUserIdRequest request = new PersonsByWbUserIdRequest(pids, null);
            Response response = NetManager.getInstance().performRequest(request);
            if (response.isSuccess()) {
                // The result is cast to JSONObject and its "persons" array is read; entries that
                // are not JSON objects are skipped.
                JSONObject result = (JSONObject)response.getResult();
                JSONArray perArr = result.optJSONArray("persons");
                if (perArr != null && perArr.length() > 0) {
                    List<PersonInfo> list = new ArrayList<>();
                    for (int i = 0; i < perArr.length(); i++) {
                        JSONObject pObj = perArr.optJSONObject(i);
                        if (pObj != null) {
                            list.add(new PersonInfo(pObj));
                        }
                    }
                    List<PersonDetail> personList = new ArrayList<>();
                    for (PersonInfo item : list) {
                        if (item != null) {
                            // On this path status 1 becomes 3 however many ids were requested.
                            if (item.status == 1) {
                                item.status = 3;
                            }
                            personList.add(item.parserToPerson(null));
                        }
                    }
                    PersonDao.getInstance().save(personList, false);
                    return true;
                }
            }
        }
        return false;
    }

    // 单例模式
    private static volatile PersonCacheLoader instance = null;

    private PersonCacheLoader() {
    }

    /**
     * Creates the instance with a double check; the instance field is volatile, so a thread that
     * skips the lock sees a fully built object.
     */
    public static PersonCacheLoader getInstance() {
        if (instance == null) {
            synchronized (PersonCacheLoader.class) {
                if (instance == null) {
                    instance = new PersonCacheLoader();
                }
            }
        }
        return instance;
    }

    // 异步加载人员缓存信息
    public void loadPersons(final List<String> pids) {
        // Uses mode 0, the PersonInfoRequest path.
        loadPersonsInBackground(pids, 0);
    }

    // 异步加载人员缓存信息
    public void loadPersonsInBackground(final List<String> list, int type) {
        // Null or empty input starts no subscription and posts no event.
        if (list == null || list.isEmpty()) {
            return;
        }
        RxUtils.subscribe(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        // The batch result is ignored and true is always emitted, so the consumer
                        // posts PersonChangedEvent after any run that does not throw, even if
                        // nothing was saved.
                        PersonCacheLoader.loadPersonsInBatches(list, type);
                        e.onNext(true);
                        e.onComplete();
                    }
                },
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (result) {
                            BackgroundTasks.post(new PersonChangedEvent());
                        }
                    }
                }
        );
    }
}
