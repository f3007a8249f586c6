/*
 * Stores the user's scheduled submissions as rows of the favourites table with fav_type
 * "submission", and converts them to and from the server's JSON form. Each public method opens its
 * own DataBaseManager, runs one query or change, and closes the cursor and the manager before
 * returning, so no connection is held between calls. addSubmission and replaceSubmissions both go
 * through insert, which copies the submission's ssn_id from the submissions table so that rows can
 * later be joined to sessions. toJson and replaceSubmissions use the same array-of-objects shape,
 * so the output of one can be fed to the other.
 */
package com.renviro.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renviro.Database.DataBaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's scheduled submissions, each an abstract id with the role uid of one participant,
 * kept in the favourites table. A submission's session comes from the submissions table.
 */
public class Schedule {
    private static final String TABLE_FAVOURITES = "favourites";
    private static final String FAV_TYPE = "fav_type";
    private static final String SSN_ID = "ssn_id";
    private static final String ABSTRACT_ID = "abstract_id";
    private static final String ROLE_UID = "role_uid";
    private static final String TYPE_SUBMISSION = "submission";

    private final Context context;

    private Schedule(Context context) {
        this.context = context;
    }

    /** The schedule lives in the favourites table, so every instance reads and writes the same one. */
    public static Schedule getInstance(Context context) {
        // Returns a new object on each call; holding only the application context means an
        // instance never keeps an activity alive.
        return new Schedule(context.getApplicationContext());
    }

    public boolean hasSubmission(int abstractId, int roleUid) {
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        Cursor cursor = dataBaseManager.openDataBase().query(TABLE_FAVOURITES, new String[]{ABSTRACT_ID},
                ABSTRACT_ID + "=? AND " + ROLE_UID + "=?", args(abstractId, roleUid), null, null, null);
        // moveToFirst is true when at least one row matches the abstract/role pair.
        boolean found = cursor.moveToFirst();
        cursor.close();
        dataBaseManager.close();
        return found;
    }

    /**
     * Does not check hasSubmission first: adding the same pair twice stores two rows, and
     * removeSubmission then deletes both.
     */
    public void addSubmission(int abstractId, int roleUid) {
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        insert(dataBaseManager.openDataBase(), abstractId, roleUid);
        dataBaseManager.close();
    }

    public void removeSubmission(int abstractId, int roleUid) {
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        dataBaseManager.openDataBase().delete(TABLE_FAVOURITES,
                ABSTRACT_ID + "=? AND " + ROLE_UID + "=?", args(abstractId, roleUid));
        dataBaseManager.close();
    }

    /** The whole schedule as the server takes it: [{"abstract_id":..,"role_uid":..}, ...]. */
    public String toJson() throws JSONException {
        JSONArray submissions = new JSONArray();
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        // Reads only rows of the submission type. Columns come back in projection order, hence
        // getInt(0) and getInt(1). Example: one row with abstract 12 and role 3 gives
        // [{"abstract_id":12,"role_uid":3}]; no rows gives [].
        Cursor cursor = dataBaseManager.openDataBase().query(TABLE_FAVOURITES, new String[]{ABSTRACT_ID, ROLE_UID},
                FAV_TYPE + "=?", new String[]{TYPE_SUBMISSION}, null, null, null);
        while (cursor.moveToNext()) {
            submissions.put(new JSONObject().put(ABSTRACT_ID, cursor.getInt(0)).put(ROLE_UID, cursor.getInt(1)));
        }
        cursor.close();
        dataBaseManager.close();
        return submissions.toString();
    }

    /** Replaces the scheduled submissions with the server's list, in the same form as toJson. */
    public void replaceSubmissions(JSONArray submissions) throws JSONException {
        DataBaseManager dataBaseManager = new DataBaseManager(context);
        SQLiteDatabase database = dataBaseManager.openDataBase();
        // The delete and the inserts run in one transaction. If an element lacks abstract_id or
        // role_uid, getJSONObject or getInt throws before setTransactionSuccessful, so
        // endTransaction rolls back the delete and the old schedule stays. An empty array clears
        // all submission rows.
        database.beginTransaction();
        try {
            database.delete(TABLE_FAVOURITES, FAV_TYPE + "=?", new String[]{TYPE_SUBMISSION});
            for (int i = 0; i < submissions.length(); i++) {
                JSONObject submission = submissions.getJSONObject(i);
                insert(database, submission.getInt(ABSTRACT_ID), submission.getInt(ROLE_UID));
            }
            database.setTransactionSuccessful();
        } finally {
            // Ends the transaction and closes the manager even when parsing throws; the exception
            // still reaches the caller.
            database.endTransaction();
            dataBaseManager.close();
        }
    }

    private static void insert(SQLiteDatabase database, int abstractId, int roleUid) {
        ContentValues values = new ContentValues();
        values.put(FAV_TYPE, TYPE_SUBMISSION);
        values.put(ABSTRACT_ID, abstractId);
        values.put(ROLE_UID, roleUid);
        // Only the first submissions row for the abstract supplies ssn_id; with no such row,
        // ssn_id is left unset for the new favourite.
        Cursor cursor = database.rawQuery("SELECT ssn_id FROM submissions WHERE abstract_id = ?",
                new String[]{String.valueOf(abstractId)});
        if (cursor.moveToFirst()) {
            values.put(SSN_ID, cursor.getInt(0));
        }
        cursor.close();
        database.insert(TABLE_FAVOURITES, null, values);
    }

    /**
     * The strings follow the order of the "abstract_id=? AND role_uid=?" placeholders; swapping
     * them would match other rows.
     */
    private static String[] args(int abstractId, int roleUid) {
        return new String[]{String.valueOf(abstractId), String.valueOf(roleUid)};
    }
}
