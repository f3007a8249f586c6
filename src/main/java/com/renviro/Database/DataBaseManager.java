/*
 * Creates and opens the single SQLite file that holds the downloaded conference data: affiliates,
 * participants, sessions, submissions, documents, colours, info and favourites. SQLiteOpenHelper
 * runs onCreate once, the first time the file is opened, and it creates every table in one pass.
 * Service code gets the database from openDataBase and releases it by closing this helper.
 */
package com.renviro.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The conference database. The Services open it through this helper and close it when done.
 */
public class DataBaseManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "conference.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file instead of
     * onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Run in array order by onCreate. Times are REAL columns and flags are INTEGER columns that
     * default to 0. Only favourites has an AUTOINCREMENT key, so its ids never come from the
     * server. The participants, sub_type_colors and documents tables have no primary key, so
     * repeated inserts add duplicate rows.
     */
    private static final String[] CREATE_TABLES = {
        "CREATE TABLE affiliates (aff_id INTEGER PRIMARY KEY, fname TEXT, lname TEXT, desig TEXT, "
            + "jtitle TEXT, company TEXT, email TEXT, biography TEXT, is_speaker INTEGER DEFAULT 0, "
            + "is_attendee INTEGER DEFAULT 0, new_member TEXT DEFAULT '', twitter TEXT, facebook TEXT, "
            + "linkedin TEXT, instagram TEXT, city TEXT, state TEXT, country TEXT, comm_member TEXT DEFAULT '')",
        "CREATE TABLE participants (abstract_id INTEGER, aff_id INTEGER, role_uid INTEGER, role TEXT, "
            + "s_stat TEXT, s_title TEXT, seq INTEGER, keywords TEXT, co_authors TEXT, start_time REAL, end_time REAL)",
        "CREATE TABLE conf_info (conf_id INTEGER PRIMARY KEY, name TEXT, start_date TEXT, end_date TEXT, "
            + "data_version INTEGER, floor_plan_pdf INTEGER)",
        "CREATE TABLE sub_type_colors (sub_type TEXT, color TEXT)",
        "CREATE TABLE sessions (ssn_id INTEGER PRIMARY KEY, name TEXT, description TEXT, type TEXT, room TEXT, "
            + "date TEXT, start_time REAL, end_time REAL, poster_ssn INTEGER DEFAULT 0, sub_included INTEGER DEFAULT 0)",
        "CREATE TABLE submissions (abstract_id INTEGER PRIMARY KEY, ssn_id INTEGER, title TEXT, type TEXT, "
            + "sub_type TEXT, poster_seq TEXT)",
        "CREATE TABLE documents (name TEXT, url TEXT, in_app INTEGER DEFAULT 0)",
        "CREATE TABLE favourites (fav_id INTEGER PRIMARY KEY AUTOINCREMENT, fav_type TEXT, ssn_id INTEGER, "
            + "abstract_id INTEGER, role_uid INTEGER)"
    };

    public DataBaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement creates one table. A failure throws out of onCreate, and the open fails.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * SQLiteOpenHelper calls this only when DATABASE_VERSION is above the version recorded in an
     * existing conference.db.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database for the Services' queries and writes. */
    public SQLiteDatabase openDataBase() {
        // The helper caches the connection, so repeated calls return the same open database until
        // close() is called on this helper.
        return getWritableDatabase();
    }
}
