package contact;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.melvenix.android.dao.PersonDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import searchinfo.SearchInfoFactory;

/**
 * The app's contacts source for the search module: the persons stored on the device.
 */
public class DefaultContactProvider implements ContactProvider {

    @Override
    public void searchLocalContacts(final String keyword, final int start, Consumer<List<SearchInfo>> callback) {
        deliver(new Callable<List<SearchInfo>>() {
            @Override
            public List<SearchInfo> call() {
                List<SearchInfo> infos = new ArrayList<>();
                for (Group group : Cache.loadGroups()) {
                    if (group.groupName != null && group.groupName.contains(keyword)) {
                        SearchInfo info = new SearchInfo();
                        info.searchType = 210;
                        info.group = group;
                        infos.add(info);
                    }
                }
                return from(infos, start);
            }
        }, callback);
    }

    @Override
    public void searchLocalPublicAccounts(final String name, final int start, Consumer<List<SearchInfo>> callback) {
        deliver(new Callable<List<SearchInfo>>() {
            @Override
            public List<SearchInfo> call() {
                List<SearchInfo> infos = new ArrayList<>();
                List<PersonDetail> accounts = new ArrayList<>(Cache.loadPublicAccounts(0));
                accounts.addAll(Cache.loadPublicAccounts(1));
                for (PersonDetail account : accounts) {
                    if (account.name != null && account.name.contains(name)) {
                        infos.add(SearchInfoFactory.create(account, 410));
                    }
                }
                return from(infos, start);
            }
        }, callback);
    }

    @Override
    public Observable<SearchResultWrapper> queryLocal(final boolean external, final String keyword) {
        return Observable.fromCallable(new Callable<SearchResultWrapper>() {
            @Override
            public SearchResultWrapper call() {
                SearchResultWrapper wrapper = new SearchResultWrapper();
                wrapper.infoList = new ArrayList<>();
                wrapper.isFromLocal = true;
                for (PersonDetail person : PersonDao.getInstance().queryByName(keyword, external)) {
                    wrapper.infoList.add(SearchInfoFactory.create(person, external ? 140 : 120));
                }
                return wrapper;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static List<SearchInfo> from(List<SearchInfo> infos, int start) {
        return start <= 0 ? infos : infos.subList(Math.min(start, infos.size()), infos.size());
    }

    /** Runs query off the main thread and hands its list to callback on the main thread. */
    private static void deliver(Callable<List<SearchInfo>> query, Consumer<List<SearchInfo>> callback) {
        Observable.fromCallable(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
