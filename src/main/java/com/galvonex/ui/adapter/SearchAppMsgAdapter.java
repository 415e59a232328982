package com.galvonex.ui.adapter;

/**
 * The list adapter of the app-message search results (SearchAppMsgActivity). Its rows and paging members come
 * in with that activity.
 */
public class SearchAppMsgAdapter {
}
