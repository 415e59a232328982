package com.galvonex.face.data;

import java.io.Serializable;

/**
 * The server's answer to a face compare: whether the face matched the enrolled one, and the
 * token that proves it to the attendance requests.
 */
public class FaceCompareData implements Serializable {
    public String token;
    public boolean authPassed;

    public String getToken() {
        return token;
    }
}
