/*
 * Keeps the user's notes in their own SQLite file, notes.db, with a single notes table. The table
 * is created when the file is first opened. Because conference.db is a separate file, recreating
 * the conference tables leaves this file untouched.
 */
package com.renviro.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

/**
 * The user's notes, kept in a database of their own so that a conference data refresh never
 * touches them.
 */
public class NotesDataBaseManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notes.db";
    private static final int DATABASE_VERSION = 1;

    public NotesDataBaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // note_id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it null.
        // This matches NotesModel using a null id for an unsaved note.
        db.execSQL("CREATE TABLE notes (note_id INTEGER PRIMARY KEY, abstract_id INTEGER, "
                + "abstract_title TEXT, date_added INTEGER, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the notes database; NotesQuery handles the SQLException that this declares. */
    public SQLiteDatabase openDataBase() throws SQLException {
        // Gives the cached writable connection; closing this helper closes it.
        return getWritableDatabase();
    }
}
