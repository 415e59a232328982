package search.ui;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings of one search screen: the keyword, which kinds of results to look for and show,
 * paging, and where the screen was opened from. It travels to the search screens as the
 * "search_param" extra; the select helper and filter options are screen objects and stay behind.
 */
public class SearchQuery implements Parcelable {

    /** Search types; 0 searches every type. */
    public static final int TYPE_ALL = 0;

    /** Narrows chat-record and group searches. */
    public static class Filter {
        public String groupId;
        public int groupType;
        public String personIds;
        public String senderId;
        public boolean robot;
        public String startDate;
        public String endDate;
        public boolean notifyAll;
        public boolean useSelfId;
        public String sortField;
    }

    public Filter filter = new Filter();

    private String keyword = "";
    private int searchType = TYPE_ALL;
    private int limit = 10;
    private int pageSize = 10;
    private int page;

    private boolean includePersons;
    private boolean includeGroups;
    private boolean includeExternal;
    private boolean includeContacts;
    private boolean showPersons = true;
    private boolean showGroups = true;
    private boolean showOrgs = true;
    private boolean containMe = true;
    private boolean searchPersons;
    private boolean searchContacts;
    private boolean searchPhones;
    private boolean kdzjEnabled;
    private boolean limitDepartment;

    private boolean loadMore;
    private boolean sortable;
    private boolean cacheEnabled;
    private boolean enableSearch = true;
    private boolean filterEnabled;
    private boolean localEnabled = true;
    private boolean remoteEnabled = true;

    private boolean fromForward;
    private boolean confirmOnly;
    private boolean locked;
    private boolean finished;
    private Intent forwardIntent;

    private String personId;
    private String groupId;
    private String filterId;
    private String filterName;

    private transient Object selectHelper;
    private transient Object filterOptions;

    public SearchQuery() {
    }

    protected SearchQuery(Parcel in) {
        keyword = in.readString();
        searchType = in.readInt();
        limit = in.readInt();
        pageSize = in.readInt();
        page = in.readInt();
        boolean[] flags = new boolean[24];
        in.readBooleanArray(flags);
        includePersons = flags[0];
        includeGroups = flags[1];
        includeExternal = flags[2];
        includeContacts = flags[3];
        showPersons = flags[4];
        showGroups = flags[5];
        showOrgs = flags[6];
        containMe = flags[7];
        searchPersons = flags[8];
        searchContacts = flags[9];
        searchPhones = flags[10];
        kdzjEnabled = flags[11];
        limitDepartment = flags[12];
        loadMore = flags[13];
        sortable = flags[14];
        cacheEnabled = flags[15];
        enableSearch = flags[16];
        filterEnabled = flags[17];
        localEnabled = flags[18];
        remoteEnabled = flags[19];
        fromForward = flags[20];
        confirmOnly = flags[21];
        locked = flags[22];
        finished = flags[23];
        forwardIntent = in.readParcelable(Intent.class.getClassLoader());
        personId = in.readString();
        groupId = in.readString();
        filterId = in.readString();
        filterName = in.readString();
        filter.groupId = in.readString();
        filter.groupType = in.readInt();
        filter.personIds = in.readString();
        filter.senderId = in.readString();
        filter.startDate = in.readString();
        filter.endDate = in.readString();
        filter.sortField = in.readString();
        boolean[] filterFlags = new boolean[3];
        in.readBooleanArray(filterFlags);
        filter.robot = filterFlags[0];
        filter.notifyAll = filterFlags[1];
        filter.useSelfId = filterFlags[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeInt(searchType);
        dest.writeInt(limit);
        dest.writeInt(pageSize);
        dest.writeInt(page);
        dest.writeBooleanArray(new boolean[]{includePersons, includeGroups, includeExternal, includeContacts,
                showPersons, showGroups, showOrgs, containMe, searchPersons, searchContacts, searchPhones,
                kdzjEnabled, limitDepartment, loadMore, sortable, cacheEnabled, enableSearch, filterEnabled,
                localEnabled, remoteEnabled, fromForward, confirmOnly, locked, finished});
        dest.writeParcelable(forwardIntent, flags);
        dest.writeString(personId);
        dest.writeString(groupId);
        dest.writeString(filterId);
        dest.writeString(filterName);
        dest.writeString(filter.groupId);
        dest.writeInt(filter.groupType);
        dest.writeString(filter.personIds);
        dest.writeString(filter.senderId);
        dest.writeString(filter.startDate);
        dest.writeString(filter.endDate);
        dest.writeString(filter.sortField);
        dest.writeBooleanArray(new boolean[]{filter.robot, filter.notifyAll, filter.useSelfId});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchQuery> CREATOR = new Creator<SearchQuery>() {
        @Override
        public SearchQuery createFromParcel(Parcel in) {
            return new SearchQuery(in);
        }

        @Override
        public SearchQuery[] newArray(int size) {
            return new SearchQuery[size];
        }
    };

    /**
     * The body of the next remote search page: the keyword, the page window and the kinds of
     * results to return.
     */
    public JSONObject getRequestParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("word", keyword);
            params.put("begin", page * limit);
            params.put("count", limit);
            params.put("searchType", searchType);
            params.put("showPersons", showPersons);
            params.put("showGroups", showGroups);
            params.put("showOrgs", showOrgs);
            params.put("containMe", containMe);
            params.put("includeExternal", includeExternal);
        } catch (JSONException ignored) {
            // keys are plain strings, put cannot fail here
        }
        return params;
    }

    /** A new keyword starts again at the first page. */
    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        this.page = 0;
        this.finished = false;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSearchType() {
        return searchType;
    }

    public boolean isSearchAll() {
        return searchType == TYPE_ALL;
    }

    public boolean isSearch110() {
        return searchType == 110;
    }

    public boolean isSearch210() {
        return searchType == 210;
    }

    public boolean isSearch220() {
        return searchType == 220;
    }

    public boolean isSearch310() {
        return searchType == 310;
    }

    public boolean isSearch410() {
        return searchType == 410;
    }

    public void setIncludePersons(boolean includePersons) {
        this.includePersons = includePersons;
    }

    public void setIncludeGroups(boolean includeGroups) {
        this.includeGroups = includeGroups;
    }

    public void setIncludeExternal(boolean includeExternal) {
        this.includeExternal = includeExternal;
    }

    public void setIncludeContacts(boolean includeContacts) {
        this.includeContacts = includeContacts;
    }

    public void setShowPersons(boolean showPersons) {
        this.showPersons = showPersons;
    }

    public void setShowGroups(boolean showGroups) {
        this.showGroups = showGroups;
    }

    public void setShowOrgs(boolean showOrgs) {
        this.showOrgs = showOrgs;
    }

    public void setContainMe(boolean containMe) {
        this.containMe = containMe;
    }

    public void setSearchPersons(boolean searchPersons) {
        this.searchPersons = searchPersons;
    }

    public void setSearchContacts(boolean searchContacts) {
        this.searchContacts = searchContacts;
    }

    public void setSearchPhones(boolean searchPhones) {
        this.searchPhones = searchPhones;
    }

    public void setKdzjEnabled(boolean kdzjEnabled) {
        this.kdzjEnabled = kdzjEnabled;
    }

    public boolean isLimitDepartment() {
        return limitDepartment;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setEnableSearch(boolean enableSearch) {
        this.enableSearch = enableSearch;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setLocalEnabled(boolean localEnabled) {
        this.localEnabled = localEnabled;
    }

    public void setRemoteEnabled(boolean remoteEnabled) {
        this.remoteEnabled = remoteEnabled;
    }

    public void setSelectHelper(Object selectHelper) {
        this.selectHelper = selectHelper;
    }

    public void setFilterOptions(Object filterOptions) {
        this.filterOptions = filterOptions;
    }

    public boolean isFromForward() {
        return fromForward;
    }

    public boolean isConfirmOnly() {
        return confirmOnly;
    }

    public boolean isLocked() {
        return locked;
    }

    /** True once the last page of results has arrived. */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Intent getForwardIntent() {
        return forwardIntent;
    }

    public String getPersonId() {
        return personId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getFilterName() {
        return filterName;
    }
}
