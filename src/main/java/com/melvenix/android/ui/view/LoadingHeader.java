package com.melvenix.android.ui.view;

/**
 * The header of a message list that shows older messages being loaded.
 */
public class LoadingHeader {

    /**
     * What the header shows.
     */
    public enum State {
        Loading
    }
}
