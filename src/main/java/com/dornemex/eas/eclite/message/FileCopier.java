package com.dornemex.eas.eclite.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bytes of a file stream to another stream (e.g. a message file into the chat's file
 * folder). The streams are left open for the caller to close.
 */
public final class FileCopier {

    private FileCopier() {
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
