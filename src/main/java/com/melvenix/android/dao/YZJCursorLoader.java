package com.melvenix.android.dao;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

/**
 * Loads a query of the app's content providers off the main thread for a contact list.
 */
public class YZJCursorLoader extends CursorLoader {

    public YZJCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                           String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
