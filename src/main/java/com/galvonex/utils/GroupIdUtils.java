package com.galvonex.utils;

import constants.AccountConstants;

/**
 * Checks on group and user ids.
 */
public final class GroupIdUtils {

    private GroupIdUtils() {
    }

    /**
     * Whether id belongs to an external chat, i.e. ends with the external suffix; false for null.
     */
    public static boolean endsWithRequiredSuffix(String id) {
        return id != null && id.endsWith(AccountConstants.EXT_SUFFIX);
    }
}
