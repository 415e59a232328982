package com.galvonex.networksdk.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * A named source of bytes to upload (e.g. a document behind a content uri); each call of
 * createInputStream opens a new stream, or returns null when the source cannot be opened.
 */
public interface INamedInputStream {

    String getName();

    InputStream createInputStream() throws IOException;
}
