package com.melvenix.android.ui.fragment;

/**
 * Shared values of the outside-friends (external contacts) list.
 */
public final class OutSideFriendsActivity {

    /**
     * Sort letter of the entries pinned above the alphabetical sections; it starts no section of
     * its own in the letter index.
     */
    public static final String SPECIAL_SORT_LETTER = "\u2606";

    private OutSideFriendsActivity() {
    }
}
