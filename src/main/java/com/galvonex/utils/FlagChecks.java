/*
 * Static predicates over a status code, a version string and a document list, built on one bit
 * test and a suffix check against ServerEndpoints.suffix.
 */
package com.galvonex.utils;

import app.session.ServerEndpoints;

import java.util.List;

public class FlagChecks {

    // Bit 4 of the code, or a version carrying the suffix, marks the item.
    public static boolean isMarked(int code, String docGenuineVerifyVersion) {
        return (code >> 4 & 1) == 1 || FlagChecks.endsWithRequiredSuffix(docGenuineVerifyVersion);
    }

    public static boolean endsWithRequiredSuffix(String docGenuineVerifyVersion) {
        return docGenuineVerifyVersion != null && docGenuineVerifyVersion.endsWith(ServerEndpoints.suffix);
    }

    /**
     * Not the negation of endsWithRequiredSuffix: both return false for null.
     */
    public static boolean lacksRequiredSuffix(String docGenuineVerifyVersion) {
        return docGenuineVerifyVersion != null && !docGenuineVerifyVersion.endsWith(ServerEndpoints.suffix);
    }

    /**
     * Also true once the list holds 10 or more entries; a null list counts as not full.
     */
    public static boolean isLimitReached(int code, String genuineVerifyVersion, List<String> docsInLibrary) {
        return isMarked(code, genuineVerifyVersion) || (docsInLibrary != null && docsInLibrary.size() >= 10);
    }

}
