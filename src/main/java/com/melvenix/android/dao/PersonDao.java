package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;

import chat.ChatUserInfo;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import database.DatabaseManager;

/**
 * Reads and writes persons in the local "PersonCacheItem" table, one row per personId. Colleagues
 * live in the app database (DatabaseManager), external contacts (ids ending in "_ext") in the
 * external database (ExternalDatabaseHelper); both have the same table. Group membership of
 * external contacts is kept in "ParticipantCacheItem" (groupId, personId) of the external database.
 */
public final class PersonDao {

    public static final String TABLE = "PersonCacheItem";
    public static final String PARTICIPANT_TABLE = "ParticipantCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "personId TEXT, name TEXT, photoUrl TEXT, wbUserId TEXT, jobTitle TEXT, defaultPhone TEXT, "
            + "contactName TEXT, sortLetter TEXT, workStatus TEXT, teamName TEXT, status INTEGER DEFAULT 0, "
            + "subscribe INTEGER DEFAULT 0, oid TEXT)";
    private static final String CREATE_PARTICIPANT_TABLE = "CREATE TABLE IF NOT EXISTS " + PARTICIPANT_TABLE
            + " (groupId TEXT, personId TEXT, PRIMARY KEY (groupId, personId))";

    private static volatile PersonDao instance;

    private PersonDao() {
    }

    public static PersonDao getInstance() {
        if (instance == null) {
            synchronized (PersonDao.class) {
                if (instance == null) {
                    instance = new PersonDao();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the unique personId index "PersonCacheItem_PID" (and the table if missing). Rows that
     * share a personId must have been removed first, or the index cannot be built.
     */
    public static void createPersonIndex(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS PersonCacheItem_PID ON " + TABLE + " (personId)");
    }

    private SQLiteDatabase databaseFor(String personId) {
        SQLiteDatabase database = personId != null && personId.endsWith(PersonDetail.EXT_SUFFIX)
                ? ExternalDatabaseHelper.getInstance().getWritableDatabase()
                : DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /** The stored person with personId, or null. */
    public PersonDetail getPersonById(String personId) {
        return findPerson("personId", personId);
    }

    /** The stored person whose column holds id, or null. */
    private PersonDetail findPerson(String column, String id) {
        if (id == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = databaseFor(id).query(TABLE, null, column + " = ?", new String[]{id},
                    null, null, null, "1");
            return cursor.moveToFirst() ? parsePerson(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The stored person whose other id (wbUserId) is otherId, or null. */
    public PersonDetail getPersonByOtherId(String otherId) {
        return findPerson("wbUserId", otherId);
    }

    /** Same as {@link #getPersonById(String)}. */
    public PersonDetail getPersonDetail(String personId) {
        return getPersonById(personId);
    }

    /** Inserts the person, or replaces the stored row with the same personId. */
    public void savePerson(PersonDetail person) {
        if (person == null || person.id == null) {
            return;
        }
        SQLiteDatabase database = databaseFor(person.id);
        ContentValues values = toValues(person);
        database.beginTransaction();
        try {
            keepTeamName(database, person.id, values);
            database.delete(TABLE, "personId = ?", new String[]{person.id});
            database.insert(TABLE, null, values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Same as {@link #savePerson(PersonDetail)}. */
    public void update(PersonDetail person) {
        savePerson(person);
    }

    /**
     * Stores the persons in one transaction, each replacing a stored row with its personId, in the
     * external database when external is set (members of an external group), else in the app
     * database.
     */
    public void save(List<PersonDetail> persons, boolean external) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        SQLiteDatabase database = databaseFor(external ? PersonDetail.EXT_SUFFIX : null);
        database.beginTransaction();
        try {
            for (PersonDetail person : persons) {
                if (person == null || person.id == null) {
                    continue;
                }
                ContentValues values = toValues(person);
                keepTeamName(database, person.id, values);
                database.delete(TABLE, "personId = ?", new String[]{person.id});
                database.insert(TABLE, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Carries the stored team name of personId, if a row exists, into values. */
    private static void keepTeamName(SQLiteDatabase database, String personId, ContentValues values) {
        Cursor cursor = database.query(TABLE, new String[]{"teamName"}, "personId = ?", new String[]{personId},
                null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                values.put("teamName", cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    /** The table row of the person. */
    private static ContentValues toValues(PersonDetail person) {
        ContentValues values = new ContentValues();
        values.put("personId", person.id);
        values.put("name", person.name);
        values.put("photoUrl", person.photoUrl);
        values.put("wbUserId", person.wbUserId);
        values.put("jobTitle", person.jobTitle);
        values.put("defaultPhone", person.defaultPhone);
        values.put("contactName", person.contactName);
        values.put("sortLetter", person.sortLetter);
        values.put("workStatus", person.workStatus);
        values.put("status", person.status);
        values.put("subscribe", person.subscribe);
        values.put("oid", person.oid);
        return values;
    }

    /** Same as {@link #save(List, boolean)}. */
    public void bulkInsert(List<PersonDetail> persons, boolean external) {
        save(persons, external);
    }

    /** Forgets the stored public accounts (ids starting with "XT-"), before a fresh list is stored. */
    public void clearPublicAccounts() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        database.delete(TABLE, "personId LIKE ?", new String[]{"XT-%"});
    }

    /**
     * Remembers when the user last contacted the person (time as CurrentUser formats dates), in
     * "RecentContactItem" of the app database.
     */
    public void updateLastContactTime(String personId, String time) {
        if (personId == null) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS RecentContactItem (personId TEXT PRIMARY KEY, lastContactTime TEXT)");
        ContentValues values = new ContentValues();
        values.put("personId", personId);
        values.put("lastContactTime", time);
        database.replace("RecentContactItem", null, values);
    }

    /** The stored colleagues (or, with external, external contacts) whose names hold keyword. */
    public List<PersonDetail> queryByName(String keyword, boolean external) {
        return parsePersons(databaseFor(external ? PersonDetail.EXT_SUFFIX : null).query(TABLE, null,
                "name LIKE ? AND personId NOT LIKE ?", new String[]{"%" + keyword + "%", "XT-%"}, null, null, null));
    }

    /** The stored public accounts (ids starting with "XT-") with the given subscribe state. */
    public List<PersonDetail> queryPublicAccounts(int subscribe) {
        return parsePersons(databaseFor(null).query(TABLE, null, "personId LIKE ? AND subscribe = ?",
                new String[]{"XT-%", String.valueOf(subscribe)}, null, null, null));
    }

    /** Every person of cursor, which is closed. */
    private List<PersonDetail> parsePersons(Cursor cursor) {
        List<PersonDetail> persons = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                persons.add(parsePerson(cursor));
            }
        } finally {
            cursor.close();
        }
        return persons;
    }

    /** Same as {@link #updateLastContactTime(String, String)} (a contact called by phone). */
    public void updateRecentTime(String id, String time) {
        updateLastContactTime(id, time);
    }

    /** Same as {@link #getPersonById(String)}. */
    public PersonDetail queryPersonDetail(String personId) {
        return getPersonById(personId);
    }

    /** Same as {@link #getPersonById(String)}. */
    public PersonDetail queryById(String personId) {
        return getPersonById(personId);
    }

    /**
     * The stored person that id names: a colleague with that personId or wbUserId, or with
     * external set the external contact id + "_ext" (or with that wbUserId); null when none is
     * stored.
     */
    public PersonDetail queryPersonDetail(String id, boolean external) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        List<PersonDetail> persons = queryPersonDetails(ids, external, false);
        return persons.isEmpty() ? null : persons.get(0);
    }

    /**
     * The stored persons that ids name, as {@link #queryPersonDetail(String, boolean)} finds each;
     * with activeOnly set only those still in the company.
     */
    public List<PersonDetail> queryPersonDetails(List<String> ids, boolean external, boolean activeOnly) {
        List<PersonDetail> persons = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return persons;
        }
        SQLiteDatabase database = databaseFor(external ? PersonDetail.EXT_SUFFIX : null);
        for (String id : ids) {
            if (id == null) {
                continue;
            }
            String personId = external && !id.endsWith(PersonDetail.EXT_SUFFIX) ? id + PersonDetail.EXT_SUFFIX : id;
            Cursor cursor = null;
            try {
                cursor = database.query(TABLE, null, "personId = ? OR wbUserId = ?", new String[]{personId, id},
                        null, null, null, "1");
                if (cursor.moveToFirst()) {
                    PersonDetail person = parsePerson(cursor);
                    if (!activeOnly || person.isAcitived()) {
                        persons.add(person);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return persons;
    }

    /** The stored persons that ids name (person or wbUserId), as queryPersonDetails finds them. */
    public List<PersonDetail> getPersonsByIds(List<String> ids) {
        return queryPersonDetails(ids, false, false);
    }

    /** As queryPersonDetails: the stored persons that ids name, external ones or those still in the company only. */
    public List<PersonDetail> getPersonsByIds(List<String> ids, boolean external, boolean activeOnly) {
        return queryPersonDetails(ids, external, activeOnly);
    }

    /** The stored persons whose open id is in oids, in the order of oids. */
    public LinkedList<PersonDetail> queryByOids(List<String> oids) {
        LinkedList<PersonDetail> persons = new LinkedList<>();
        SQLiteDatabase database = databaseFor(null);
        for (String oid : oids) {
            Cursor cursor = database.query(TABLE, null, "oid = ?", new String[]{oid}, null, null, null, "1");
            try {
                if (cursor.moveToFirst()) {
                    persons.add(parsePerson(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return persons;
    }

    /**
     * Team name and work status of the external members of group, keyed by their wbUserId. Empty
     * for a null group or one without stored external members.
     */
    public HashMap<String, ChatUserInfo> queryExtPersonInfo(Group group) {
        HashMap<String, ChatUserInfo> result = new HashMap<>();
        if (group == null || group.groupId == null) {
            return result;
        }
        SQLiteDatabase database = ExternalDatabaseHelper.getInstance().getWritableDatabase();
        database.execSQL(CREATE_TABLE);
        database.execSQL(CREATE_PARTICIPANT_TABLE);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT p.wbUserId, p.teamName, p.workStatus FROM " + TABLE + " p JOIN "
                    + PARTICIPANT_TABLE + " g ON g.personId = p.personId WHERE g.groupId = ?",
                    new String[]{group.groupId});
            while (cursor.moveToNext()) {
                String wbUserId = cursor.getString(0);
                if (wbUserId == null) {
                    continue;
                }
                ChatUserInfo info = new ChatUserInfo();
                info.teamName = cursor.getString(1);
                info.workStatus = cursor.getString(2);
                result.put(wbUserId, info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** The person in the cursor's current row; columns it lacks stay unset. */
    public PersonDetail parsePerson(Cursor cursor) {
        PersonDetail person = new PersonDetail();
        person.id = getColumnString(cursor, "personId");
        person.name = getColumnString(cursor, "name");
        person.photoUrl = getColumnString(cursor, "photoUrl");
        person.wbUserId = getColumnString(cursor, "wbUserId");
        person.jobTitle = getColumnString(cursor, "jobTitle");
        person.defaultPhone = getColumnString(cursor, "defaultPhone");
        person.contactName = getColumnString(cursor, "contactName");
        person.sortLetter = getColumnString(cursor, "sortLetter");
        person.workStatus = getColumnString(cursor, "workStatus");
        person.oid = getColumnString(cursor, "oid");
        int status = cursor.getColumnIndex("status");
        if (status >= 0 && !cursor.isNull(status)) {
            person.status = cursor.getInt(status);
        }
        int subscribe = cursor.getColumnIndex("subscribe");
        if (subscribe >= 0 && !cursor.isNull(subscribe)) {
            person.subscribe = cursor.getInt(subscribe);
        }
        return person;
    }

    /** The text in column of the cursor's current row; null when the column is absent or null. */
    public String getColumnString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Team name and work status of stored external persons, keyed by their wbUserId. Each entry of
     * sqlIds is one chunk of ids written as SQL text: quoted, comma-joined, with quotes inside an id
     * doubled ('a','b''c'). The ids are matched against wbUserId; ids without a stored person are
     * left out.
     */
    public HashMap<String, ChatUserInfo> getExtFlagMapBySqlIds(List<String> sqlIds) {
        HashMap<String, ChatUserInfo> result = new HashMap<>();
        if (sqlIds == null || sqlIds.isEmpty()) {
            return result;
        }
        SQLiteDatabase database = ExternalDatabaseHelper.getInstance().getWritableDatabase();
        database.execSQL(CREATE_TABLE);
        for (String chunk : sqlIds) {
            List<String> ids = splitSqlIds(chunk);
            if (ids.isEmpty()) {
                continue;
            }
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                marks.append(i == 0 ? "?" : ",?");
            }
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT wbUserId, teamName, workStatus FROM " + TABLE
                        + " WHERE wbUserId IN (" + marks + ")", ids.toArray(new String[0]));
                while (cursor.moveToNext()) {
                    ChatUserInfo info = new ChatUserInfo();
                    info.teamName = cursor.getString(1);
                    info.workStatus = cursor.getString(2);
                    result.put(cursor.getString(0), info);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /** The ids of one chunk 'a','b''c' as a, b'c. */
    private static List<String> splitSqlIds(String chunk) {
        List<String> ids = new ArrayList<>();
        if (chunk == null) {
            return ids;
        }
        StringBuilder id = null;
        for (int i = 0; i < chunk.length(); i++) {
            char c = chunk.charAt(i);
            if (id == null) {
                if (c == '\'') {
                    id = new StringBuilder();
                }
            } else if (c == '\'') {
                if (i + 1 < chunk.length() && chunk.charAt(i + 1) == '\'') {
                    id.append(c);
                    i++;
                } else {
                    ids.add(id.toString());
                    id = null;
                }
            } else {
                id.append(c);
            }
        }
        return ids;
    }

    /** The flags (team name, work status) of the group's external participants, as queryExtPersonInfo. */
    public HashMap<String, ChatUserInfo> loadPaticipantExtFlag(Group group) {
        return queryExtPersonInfo(group);
    }

    /** Same as {@link #getPersonById(String)}. */
    public PersonDetail getPerson(String personId) {
        return getPersonById(personId);
    }

    /** Same as {@link #queryExtPersonInfo(Group)}. */
    public HashMap<String, ChatUserInfo> queryExtPersonMap(Group group) {
        return queryExtPersonInfo(group);
    }

    /** Stores the changed person, in the external database when external is set. */
    public void updatePerson(PersonDetail person, boolean external) {
        if (external) {
            List<PersonDetail> persons = new ArrayList<>();
            persons.add(person);
            save(persons, true);
        } else {
            savePerson(person);
        }
    }

    /** The section letters of the colleagues (external: of the external contacts), in list order. */
    public String getPersonIds(boolean external) {
        SQLiteDatabase database = databaseFor(external ? PersonDetail.EXT_SUFFIX : null);
        return sectionLetters(YZJkdweiboProvider.personView(database).rawQuery("SELECT DISTINCT sortLetter, sortLetterSort FROM "
                + YZJkdweiboProvider.PERSON_VIEW + " WHERE personId != ? ORDER BY sortLetterSort", new String[]{"XT-10000"}));
    }

    /** Joins the first column of the rows (one letter each), skipping empty ones; closes the cursor. */
    static String sectionLetters(Cursor cursor) {
        StringBuilder letters = new StringBuilder();
        try {
            while (cursor.moveToNext()) {
                String letter = cursor.getString(0);
                if (letter != null && !letter.isEmpty() && letters.indexOf(letter) < 0) {
                    letters.append(letter.charAt(0));
                }
            }
        } finally {
            cursor.close();
        }
        return letters.toString();
    }

    /** Stores one person, in the external database when external is set. */
    public void savePerson(PersonDetail person, boolean external) {
        if (person != null) {
            save(java.util.Collections.singletonList(person), external);
        }
    }
}
