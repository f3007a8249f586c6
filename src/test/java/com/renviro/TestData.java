package com.renviro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renviro.Database.DataBaseManager;

/**
 * Reads and writes the app's database directly, for what a test sets up or checks.
 */
public class TestData {

    /** The first column of the first row that sql gives. */
    public static int number(Context context, String sql) {
        DataBaseManager manager = new DataBaseManager(context);
        Cursor cursor = manager.openDataBase().rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        manager.close();
        return count;
    }

    public static void exec(Context context, String sql, Object... args) {
        DataBaseManager manager = new DataBaseManager(context);
        SQLiteDatabase database = manager.openDataBase();
        database.execSQL(sql, args);
        manager.close();
    }
}
