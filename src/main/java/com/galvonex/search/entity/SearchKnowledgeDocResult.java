package com.galvonex.search.entity;

import java.util.List;

/**
 * One page of knowledge-base documents; esPageIndex is the cursor the next page sends.
 */
public class SearchKnowledgeDocResult {
    public List<KnowledgeDocBean> list;
    public int esPageIndex;
    public boolean hasMore;

    public List<KnowledgeDocBean> getList() {
        return list;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
