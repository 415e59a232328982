/*
 * Plain data holder pairing a search fragment with a type code, title and content.
 */
package app.search.ui;

import com.galvonex.search.base.SearchBaseFragment;

public class SearchResult {

    public SearchBaseFragment fragment;
    public int type;

    public String title;

    public String content;
}
