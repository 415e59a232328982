package com.galvonex.search.all.history;

/**
 * Adapter of the search-history list shown by SearchHistoryView.
 */
public class NewSearchHistoryAdapter {
}
