package com.galvonex.face.data.wrapper;

import com.galvonex.face.data.FaceCompareData;

import java.io.Serializable;

/**
 * Result of a face recognition, handed back as EXTRA_FACE_RECOGNIZE_RESULT and posted on the
 * event bus: whether the compare ran, its data, and the caller's in-params.
 */
public class FaceCompareWrapper implements Serializable {
    public boolean compareSuccess;
    /** The compare request's status code (0 when answered). */
    public int code;
    public String token;
    public String errMsg;
    public String msg;
    public FaceCompareData data;
    public Serializable inExtra;

    public static FaceCompareWrapper wrap(boolean success, String token, String errMsg, String msg,
                                          FaceCompareData data, Serializable inExtra) {
        FaceCompareWrapper wrapper = new FaceCompareWrapper();
        wrapper.compareSuccess = success;
        wrapper.token = token;
        wrapper.errMsg = errMsg;
        wrapper.msg = msg;
        wrapper.data = data;
        wrapper.inExtra = inExtra;
        return wrapper;
    }

    /** The liveness screen's form: the request's status code and the face token. */
    public static FaceCompareWrapper wrap(boolean success, int code, String errMsg, String token,
                                          FaceCompareData data, Serializable inExtra) {
        FaceCompareWrapper wrapper = wrap(success, token, errMsg, null, data, inExtra);
        wrapper.code = code;
        return wrapper;
    }

    /** The face matched the enrolled one. */
    public boolean isAuthPassed() {
        return data != null && data.authPassed;
    }
}
