package com.galvonex.search.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A filter the SearchFilterView can offer.
 */
public abstract class FilterType {

    /** Filters by a typed keyword; the callback gets the keyword when the user submits it. */
    public static class KeywordCallback extends FilterType {
        final Function1<String, Unit> callback;

        public KeywordCallback(Function1<String, Unit> callback) {
            this.callback = callback;
        }
    }
}
