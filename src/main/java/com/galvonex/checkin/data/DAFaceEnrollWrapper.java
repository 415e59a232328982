package com.galvonex.checkin.data;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;

import java.io.Serializable;

/**
 * The user's face check-in state: whether the company opened face recognition, and the user's
 * enrollment when there is one.
 */
public class DAFaceEnrollWrapper implements Serializable {
    private boolean openFaceRecognize;
    private FaceEnrollWrapper enrollWrapper;

    public DAFaceEnrollWrapper(boolean openFaceRecognize, FaceEnrollWrapper enrollWrapper) {
        this.openFaceRecognize = openFaceRecognize;
        this.enrollWrapper = enrollWrapper;
    }

    public boolean isOpenFaceRecognize() {
        return openFaceRecognize;
    }

    public void setEnrollWrapper(FaceEnrollWrapper enrollWrapper) {
        this.enrollWrapper = enrollWrapper;
    }

    /** The enrolled face, or null when none is enrolled. */
    public FaceEnrollWrapper.EnrollData getEnrollData() {
        return enrollWrapper == null ? null : enrollWrapper.data;
    }
}
