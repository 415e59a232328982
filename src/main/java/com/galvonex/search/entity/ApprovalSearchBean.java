package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * An approval found by title; createTime in epoch milliseconds, 0 when unknown.
 */
public class ApprovalSearchBean implements Serializable {

    public String title;
    public long createTime;
}
