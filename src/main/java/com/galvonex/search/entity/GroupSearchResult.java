package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of groups found by name.
 */
public class GroupSearchResult {
    public List<Group> list;
    public boolean hasMore;

    /** The groups as search results of type 210. */
    public List<SearchInfo> transformToSearchInfo() {
        List<SearchInfo> infos = new ArrayList<>();
        if (list != null) {
            for (Group group : list) {
                SearchInfo info = new SearchInfo();
                info.searchType = 210;
                info.group = group;
                infos.add(info);
            }
        }
        return infos;
    }
}
