package com.melvenix.android.dao;

import android.database.Cursor;

import database.DatabaseManager;

/**
 * The colleagues a user of a secret org may see: the synced persons of the app database, as
 * YZJkdweiboProvider serves them.
 */
public final class FileLoadView {

    private static final FileLoadView INSTANCE = new FileLoadView();

    private FileLoadView() {
    }

    public static FileLoadView getInstance() {
        return INSTANCE;
    }

    public int getCount() {
        Cursor cursor = YZJkdweiboProvider.personView(DatabaseManager.getInstance().getDatabase())
                .rawQuery("SELECT COUNT(*) FROM " + YZJkdweiboProvider.PERSON_VIEW + " WHERE sychFlag = 1", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The section letters of the visible persons, in list order. */
    public String getPersonIds() {
        return PersonDao.sectionLetters(YZJkdweiboProvider.personView(DatabaseManager.getInstance().getDatabase())
                .rawQuery("SELECT DISTINCT sortLetter, sortLetterSort FROM " + YZJkdweiboProvider.PERSON_VIEW
                        + " WHERE sychFlag = 1 ORDER BY sortLetterSort", null));
    }
}
