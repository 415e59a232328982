package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

/**
 * One message found in a chat: the message and the server's highlight of it (keywords in
 * &lt;em&gt; tags).
 */
public class SearchMsgInfo implements Serializable {

    public RecMessageItem message;
    public String highlight;
}
