package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.imsdk.entity.MessageChangeEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

import database.DatabaseManager;

/**
 * The quick expressions (emoji reactions) people put on messages, in the "QuickExpr" table of the
 * app database: one row per groupId, msgId, personId and expression.
 */
public final class QuickExprStore {

    public static final String TABLE = "QuickExpr";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupId TEXT NOT NULL, msgId TEXT NOT NULL, personId TEXT NOT NULL, expr TEXT NOT NULL, "
            + "PRIMARY KEY (groupId, msgId, personId, expr))";

    private QuickExprStore() {
    }

    private static SQLiteDatabase database(SQLiteDatabase database) {
        if (database == null) {
            database = DatabaseManager.getInstance().getDatabase();
        }
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /** Replaces the expressions of message msgId by quickExprs; database null means the app database. */
    public static void swapAllByMsgId(SQLiteDatabase database, String groupId, String msgId, List<MsgQuickExpr> quickExprs) {
        if (groupId == null || msgId == null) {
            return;
        }
        database = database(database);
        database.delete(TABLE, "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
        if (quickExprs != null) {
            for (MsgQuickExpr quickExpr : quickExprs) {
                insert(database, groupId, msgId, quickExpr.getPersonId(), quickExpr.getExpr());
            }
        }
    }

    /** Applies one change: its person's expression is added ("add") or removed ("del"). */
    public static void saveOneAction(MessageChangeEntity change) {
        MessageChangeEntity.QuickExprChangeData data = change.quickExprChange;
        if (change.groupId == null || change.msgId == null || data == null
                || data.personId == null || data.expr == null) {
            return;
        }
        SQLiteDatabase database = database(null);
        if ("add".equals(data.action)) {
            insert(database, change.groupId, change.msgId, data.personId, data.expr);
        } else if ("del".equals(data.action)) {
            database.delete(TABLE, "groupId = ? AND msgId = ? AND personId = ? AND expr = ?",
                    new String[]{change.groupId, change.msgId, data.personId, data.expr});
        }
    }

    private static void insert(SQLiteDatabase database, String groupId, String msgId, String personId, String expr) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("personId", personId);
        values.put("expr", expr);
        database.replace(TABLE, null, values);
    }
}
