package compare;

import com.galvonex.face.data.FaceCompareData;

/**
 * Told the outcome of FaceCompareUtils.compare for the photo at path; msg is the error text
 * when the compare failed.
 */
public interface CompareCallback {
    void onCompared(boolean success, String path, String msg, FaceCompareData compareData,
                    CompareResult compareResult);
}
