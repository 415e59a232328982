package com.galvonex.search.entity;

import java.util.List;

/**
 * One page of search results and whether the server has more.
 */
public class SearchResultWrapper {
    public List<SearchInfo> infoList;
    public boolean hasMore;
    /** The list came from the device, not the server. */
    public boolean isFromLocal;
}
