package com.galvonex.networksdk.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A request body streamed from an INamedInputStream, opened anew each time it is written (so a
 * retried call sends it whole). Its length is unknown.
 */
public class InputStreamRequestBody extends RequestBody {

    private final MediaType mMediaType;
    private final INamedInputStream mStream;

    public InputStreamRequestBody(MediaType mediaType, INamedInputStream stream) {
        mMediaType = mediaType;
        mStream = stream;
    }

    @Override
    public MediaType contentType() {
        return mMediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        InputStream in = mStream.createInputStream();
        if (in == null) {
            throw new java.io.FileNotFoundException("NamedStream[" + mStream.getName() + "] Not Found");
        }
        Source source = Okio.source(in);
        try {
            sink.writeAll(source);
        } finally {
            source.close();
        }
    }
}
