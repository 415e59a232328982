package faceapi;

import com.galvonex.face.data.FaceCompareData;

import compare.CompareCallback;
import compare.CompareResult;
import facecompare.FaceCompareUtils;
import livecheck.FaceApiStatus;
import livecheck.FaceCompareCallback;

/**
 * The face compare of the liveness screen: FaceCompareUtils' request, told in its own terms.
 */
public final class FaceCompareApi {

    private FaceCompareApi() {
    }

    public static void compare(boolean newCloudAtt, String path, final FaceCompareCallback callback) {
        FaceCompareUtils.compare(newCloudAtt, path, new CompareCallback() {
            @Override
            public void onCompared(boolean success, String path, String msg, FaceCompareData compareData,
                                   CompareResult compareResult) {
                callback.onResult(success, path, compareResult.token, compareData,
                        new FaceApiStatus(success ? 0 : compareResult.code));
            }
        });
    }
}
