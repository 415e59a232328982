package com.galvonex.face.manager;

import java.io.Serializable;

/**
 * Options of the face enrollment screen, passed as EXTRA_FACE_ENROLL_CONFIG.
 */
public class FaceEnrollConfig implements Serializable {
    /** Shows the enrollment guide before the camera. */
    public boolean showGuide;
    /** The new cloud attendance style of the bottom button. */
    public boolean isNewCloudATT;
}
