package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.domain.CompanyContact;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;

/**
 * The companies the signed-in user belongs to, stored in the app database (table "MyCompany",
 * one row per company and user, the company as JSON).
 */
public class MyCompanyDataHelper {

    static final String TABLE = "MyCompany";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "userId TEXT, eid TEXT, json TEXT, PRIMARY KEY (userId, eid))";

    private final Context context;

    public MyCompanyDataHelper(Context context) {
        this.context = context;
    }

    /** The stored companies of the signed-in user, in the order they were stored. */
    public List<CompanyContact> queryAll() {
        List<CompanyContact> companies = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(CREATE_TABLE);
        String userId = Me.get().userId == null ? "" : Me.get().userId;
        Cursor cursor = db.query(TABLE, new String[]{"json"}, "userId = ?", new String[]{userId},
                null, null, "rowid");
        try {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                companies.add(gson.fromJson(cursor.getString(0), CompanyContact.class));
            }
        } finally {
            cursor.close();
        }
        return companies;
    }

    /** Stores companies as the signed-in user's, in place of those stored before. */
    public void saveAll(List<CompanyContact> companies) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(CREATE_TABLE);
        String userId = Me.get().userId == null ? "" : Me.get().userId;
        db.execSQL("DELETE FROM " + TABLE + " WHERE userId = ?", new Object[]{userId});
        Gson gson = new Gson();
        for (CompanyContact company : companies) {
            db.execSQL("INSERT INTO " + TABLE + " VALUES (?, ?, ?)", new Object[]{userId, company.eid, gson.toJson(company)});
        }
    }
}
