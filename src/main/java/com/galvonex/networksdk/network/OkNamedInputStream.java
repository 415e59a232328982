package com.galvonex.networksdk.network;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.AppContext;

/**
 * A named stream behind a content uri; the name is the document's display name, else the last
 * segment of the uri.
 */
public class OkNamedInputStream implements INamedInputStream {

    private final Context context;
    private final Uri uri;
    private final String name;

    private OkNamedInputStream(Context context, Uri uri, String name) {
        this.context = context;
        this.uri = uri;
        this.name = name;
    }

    /** context may be null: the application's is taken then. */
    public static OkNamedInputStream fromUri(Context context, Uri uri) {
        Context ctx = context != null ? context : AppContext.getContext();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no provider answers for the uri: the uri names it
        }
        return new OkNamedInputStream(ctx, uri, name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public InputStream createInputStream() throws IOException {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            return null;
        }
    }
}
