package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A knowledge-base document found by a search.
 */
public class KnowledgeDocBean implements Serializable {
    public String docId;
    public String title;
    public String url;
}
