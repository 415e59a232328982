package facecompare;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.request.FaceCompareRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import compare.CompareCallback;
import compare.CompareResult;

/**
 * Sends a face photo to the server to compare with the user's enrolled face.
 */
public final class FaceCompareUtils {

    private FaceCompareUtils() {
    }

    public static void compare(boolean newCloudAtt, final String path, final CompareCallback callback) {
        final CompareResult compareResult = new CompareResult();
        byte[] photo;
        try {
            photo = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            callback.onCompared(false, path, e.getMessage(), null, compareResult);
            return;
        }
        NetManager.getInstance().sendRequest(new FaceCompareRequest(newCloudAtt, photo, new Response.ResponseCallback<FaceCompareData>() {
            @Override
            protected void onSuccess(FaceCompareData result) {
                compareResult.token = result.token;
                callback.onCompared(true, path, null, result, compareResult);
            }

            @Override
            protected void onFail(NetworkException error) {
                compareResult.code = error.getErrorCode();
                callback.onCompared(false, path, error.getMessage(), null, compareResult);
            }
        }));
    }
}
