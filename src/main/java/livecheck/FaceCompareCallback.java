package livecheck;

import com.galvonex.face.data.FaceCompareData;

/**
 * Told the outcome of FaceCompareApi.compare; path is the compared photo's file.
 */
public interface FaceCompareCallback {
    void onResult(boolean obtainsTokenSuccess, String path, String faceToken, FaceCompareData data,
                  FaceApiStatus apiStatus);
}
