package com.galvonex.ui.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import database.DatabaseManager;

/**
 * 调试用：列出应用主数据库（yzj.db）的表及各表行数
 */
public class DebugSqliteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setTextIsSelectable(true);
        textView.setText(listTables());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    private String listTables() {
        com.tencent.wcdb.database.SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        StringBuilder text = new StringBuilder(DatabaseManager.DATABASE_NAME).append(":\n\n");
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"});
        try {
            while (tables.moveToNext()) {
                String name = tables.getString(0);
                Cursor count = db.rawQuery("SELECT COUNT(*) FROM \"" + name.replace("\"", "\"\"") + "\"", null);
                try {
                    count.moveToFirst();
                    text.append(name).append(" (").append(count.getLong(0)).append(")\n");
                } finally {
                    count.close();
                }
            }
        } finally {
            tables.close();
        }
        return text.toString();
    }
}
