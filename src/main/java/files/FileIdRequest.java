package files;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action of the user on a file the server knows by its id; the path names the action
 * (following the file, sending it to the user's PC). The answer's data is read as it is.
 */
public class FileIdRequest extends PureJSONRequest<JSONObject> {

    public static final String PATH_FOLLOW = "/docrest/doc/user/follow";
    public static final String PATH_SEND_TO_PC = "/docrest/doc/user/sendToPc";

    private final String fileId;

    public FileIdRequest(String path, String fileId, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl(path), callback);
        this.fileId = fileId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("fileId", fileId).toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? null : new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
