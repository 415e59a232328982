package com.galvonex.face.manager;

import com.galvonex.face.data.SignWaterMark;

import java.io.Serializable;

/**
 * Options of the face recognition screens, passed as EXTRA_FACE_RECOGNIZE_CONFIG.
 */
public class FaceRecognizeConfig implements Serializable {
    /** Handed back unchanged in the result (FaceCompareWrapper.inExtra). */
    public Serializable inParams;
    public boolean isDirectAttend;
    /** Opens the liveness check screen (FaceRecognizeActV2). */
    public boolean isLiveNessCheck;
    public boolean isNewCloudATT;
    /** Drawn on the saved photo; null for none. */
    public SignWaterMark waterMark;
    /** Time (ms) the user has to verify, from the start of recognition; 0 or less for no limit. */
    public long verifyTimeout;
}
