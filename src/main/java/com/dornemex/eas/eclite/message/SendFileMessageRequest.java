package com.dornemex.eas.eclite.message;

import android.util.Base64;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import logging.Logger;

/**
 * Sends a chat message that carries a local file (a voice recording, a picture): the message's
 * fields as in {@link SendMessageRequest}, and the file's name and Base64 content.
 */
public class SendFileMessageRequest extends SendMessageRequest {

    private final String filePath;

    public SendFileMessageRequest(SendMessageItem item, String filePath) {
        setItem(item);
        this.filePath = filePath;
    }

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/sendFile.action";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (filePath == null) {
            return params;
        }
        File file = new File(filePath);
        params.put("fileName", file.getName());
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            params.put("file", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            Logger.warning("SendFileMessageRequest", "cannot read " + filePath + ": " + e.getMessage());
        }
        return params;
    }
}
