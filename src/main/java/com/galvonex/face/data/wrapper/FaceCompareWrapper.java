package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/**
 * Result of a face comparison as the clock-in screens read it: whether the comparison ran, and
 * the face token the server gave for a passed comparison.
 */
public class FaceCompareWrapper implements Serializable {
    public boolean compareSuccess;
    public CompareData data;

    /** True when the comparison ran and produced a face token. */
    public boolean isAuthPassed() {
        return compareSuccess && data != null && data.getToken() != null && !data.getToken().isEmpty();
    }

    /** The compared face: the token the clock-in request carries. */
    public static class CompareData implements Serializable {
        public String token;

        public String getToken() {
            return token;
        }
    }
}
