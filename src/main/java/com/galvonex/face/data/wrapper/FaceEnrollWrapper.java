package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/**
 * Result of a face enrollment: success, the error code when it failed, and the enrolled face.
 */
public class FaceEnrollWrapper implements Serializable {
    public boolean success;
    public int errCode;
    public EnrollData data;

    /** An enrolled face: when it was enrolled (ms). */
    public static class EnrollData implements Serializable {
        public long createTime;

        public long getCreateTime() {
            return createTime;
        }
    }
}
