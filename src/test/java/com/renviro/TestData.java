/*
 * Test helpers that open the app's database through DataBaseManager for a single query or
 * statement and then close it again. A further helper fills in and submits the latest login
 * dialog. Each call opens and closes its own manager, so callers hold no connection between steps.
 */
package com.renviro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.os.Looper;
import android.widget.EditText;

import com.renviro.Database.DataBaseManager;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Reads and writes the app's database directly, for what a test sets up or checks.
 */
public class TestData {

    /** The first column of the first row that sql gives. */
    public static int number(Context context, String sql) {
        DataBaseManager manager = new DataBaseManager(context);
        Cursor cursor = manager.openDataBase().rawQuery(sql, null);
        // The query must return at least one row: with an empty result the cursor has no current
        // row and getInt fails.
        cursor.moveToFirst();
        // Reads the value as an int, so callers use this for counts, flags and small integer
        // columns.
        int count = cursor.getInt(0);
        cursor.close();
        manager.close();
        return count;
    }

    public static void exec(Context context, String sql, Object... args) {
        DataBaseManager manager = new DataBaseManager(context);
        SQLiteDatabase database = manager.openDataBase();
        // Binds args to the ? placeholders in order; statements without placeholders pass no args.
        database.execSQL(sql, args);
        manager.close();
    }

    /** Types into the login dialog that shows and presses its login button. */
    public static AlertDialog logIn(String email, String password) {
        // Acts on whichever AlertDialog was shown last, so the login dialog must be the most
        // recent one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.login_btn).performClick();
        // Idled so work posted by the click has run before the caller checks the dialog or saved
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
