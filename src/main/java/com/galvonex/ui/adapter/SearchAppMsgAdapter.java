package com.galvonex.ui.adapter;

/**
 * The list adapter of the app-message search results (SearchAppMsgActivity).
 */
public class SearchAppMsgAdapter {
}
