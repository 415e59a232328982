package com.galvonex.contact.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the contact extension file (one JSON object per line) changed since updateTime into
 * the target file; the result is that file.
 */
public class DownloadContactExtPersonInfoRequest extends PureJSONRequest<File> {

    private String updateTime;
    private String targetFilePath;

    public DownloadContactExtPersonInfoRequest() {
        super(UrlUtils.buildUrl("openaccess/contacts/downloadContactExtPersons"), null);
    }

    public void setParams(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("updateTime", updateTime).toString();
    }

    /** The body is the file itself, not the usual envelope. */
    @Override
    public Response<File> parseNetworkResponse(NetworkResponse response) {
        int status = response.getStatusCode();
        if (status < 200 || status > 299) {
            return Response.error(new ServerException(status, null, ""));
        }
        File file = new File(targetFilePath);
        try (InputStream in = response.getData(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return Response.error(new NetworkException(e));
        }
        return Response.success(file);
    }

    @Override
    protected File parse(String result) throws ParseException {
        return new File(targetFilePath);
    }
}
