package com.galvonex.contact.navorg;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.request.GetOrgByOrgNameRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.contact.model.remote.SearchContactWebRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

import app.appcenter2.JsonPayload;

/**
 * The org search: the persons of department orgId whose names hold the keyword, fetched a page
 * of 20 at a time and kept together in getPersons(), and the departments whose names hold it.
 * getSearching() is true while the first page is on its way. Answers to an earlier search are
 * dropped.
 */
public class OrganSearchViewModel extends AndroidViewModel {

    private static final int PAGE_SIZE = 20;

    private final MutableLiveData<Boolean> searching = new MutableLiveData<>(false);
    private final MutableLiveData<List<PersonDetail>> persons = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<OrgInfo>> departments = new MutableLiveData<>();

    private String orgId;
    private String keyword;
    private int page;
    private boolean hasMore;
    private boolean loading;
    private int generation;

    public OrganSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Boolean> getSearching() {
        return searching;
    }

    public LiveData<List<PersonDetail>> getPersons() {
        return persons;
    }

    public LiveData<List<OrgInfo>> getDepartments() {
        return departments;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Starts a new search: the persons fetched so far are dropped. */
    public void setSearchParams(String orgId, String keyword) {
        this.orgId = orgId;
        this.keyword = keyword;
        page = 0;
        hasMore = false;
        loading = false;
        ++generation;
        persons.setValue(new ArrayList<>());
    }

    /** Fetches the next page of persons, unless one is on its way. */
    public void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        final int current = generation;
        if (page == 0) {
            searching.setValue(true);
        }
        JsonPayload payload = new JsonPayload();
        payload.message = keyword;
        payload.index = page + 1;
        payload.type = PAGE_SIZE;
        payload.title = orgId;
        SearchContactWebRequest request = new SearchContactWebRequest(new Response.ResponseCallback<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper result) {
                if (current != generation) {
                    return;
                }
                loading = false;
                ++page;
                hasMore = result.hasMore;
                List<PersonDetail> list = new ArrayList<>(persons.getValue());
                for (SearchInfo info : result.infoList) {
                    list.add(info.person);
                }
                searching.setValue(false);
                persons.setValue(list);
            }

            @Override
            protected void onFail(NetworkException error) {
                if (current != generation) {
                    return;
                }
                loading = false;
                hasMore = false;
                searching.setValue(false);
            }
        });
        request.setParamWrapper(payload);
        NetManager.getInstance().sendRequest(request);
    }

    /** Looks up the departments whose names hold the keyword. */
    public void searchDepartments() {
        final int current = generation;
        GetOrgByOrgNameRequest request = new GetOrgByOrgNameRequest(new Response.ResponseCallback<List<OrgInfo>>() {
            @Override
            protected void onSuccess(List<OrgInfo> result) {
                if (current == generation) {
                    departments.setValue(result);
                }
            }
        });
        request.setOrgName(keyword);
        request.seteId(Me.get().open_eid);
        NetManager.getInstance().sendRequest(request);
    }
}
