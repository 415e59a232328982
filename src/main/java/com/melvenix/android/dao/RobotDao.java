package com.melvenix.android.dao;

import android.database.Cursor;

import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

/**
 * The chat robots of the groups, stored in the app database (table "Robot", one row per group
 * and robot, the robot as JSON).
 */
public final class RobotDao {

    static final String TABLE = "Robot";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "groupId TEXT, robotId TEXT, json TEXT, PRIMARY KEY (groupId, robotId))";

    private RobotDao() {
    }

    /** The robot robotId of group groupId, or null when it is not stored. */
    public static RobotCtoModel query(String groupId, String robotId) {
        if (groupId == null || robotId == null) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(CREATE_TABLE);
        Cursor cursor = db.query(TABLE, new String[]{"json"}, "groupId = ? AND robotId = ?",
                new String[]{groupId, robotId}, null, null, null);
        try {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), RobotCtoModel.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Same as {@link #query(String, String)}. */
    public static RobotCtoModel getRobot(String groupId, String robotId) {
        return query(groupId, robotId);
    }
}
