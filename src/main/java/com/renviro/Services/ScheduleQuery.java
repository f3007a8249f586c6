/*
 * Runs a caller-supplied SQL query against conference.db and turns each row into a SessionsModel.
 * Every call opens the helper, reads all rows, then closes the cursor and the helper, so no
 * connection stays open between calls. The static fields are overwritten on every call and shared
 * by all callers.
 */
package com.renviro.Services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.SessionsModel;

import java.util.ArrayList;

/**
 * Reads rows of the sessions table into SessionsModel lists.
 */
public class ScheduleQuery {

	/** Session Id column name */
	private static final String SSN_ID = "ssn_id";
	/** Session name column name */
	private static final String NAME = "name";
	/** Session room column name */
	private static final String ROOM = "room";
	/** Session date column name */
	private static final String DATE = "date";
	/** Session start time column name */
	private static final String START_TIME = "start_time";
	/** Session end time column name */
	private static final String END_TIME = "end_time";

	/** Database manager object, for getting access to database */
	static DataBaseManager dataBaseManager;
	/** Database access object */
	static SQLiteDatabase database;

	/**
	 * Runs the caller's query, which must select every column named above, and maps each row to a
	 * new model. No matching rows gives an empty list.
	 */
	public static ArrayList<SessionsModel> getSessionDetails(Context activity, String selectQuery) {
		// Filled in cursor order, so the caller's ORDER BY decides the list order.
		ArrayList<SessionsModel> arrayList = new ArrayList<SessionsModel>();

		dataBaseManager = new DataBaseManager(activity);
		dataBaseManager.getReadableDatabase();
		database = dataBaseManager.openDataBase();

		// Example: "SELECT * FROM sessions" gives one model per row; a query that lists columns
		// must still include all six names above.
		Cursor cursor = database.rawQuery(selectQuery, null);
		// moveToFirst is false for an empty result, so the loop is skipped and an empty list is
		// returned.
		if (cursor.moveToFirst()) {
			do {
				SessionsModel sessionsModel = new SessionsModel();
				// getColumnIndex returns -1 for a column the query did not select, and the getter
				// then throws, which is why every column is required.
				sessionsModel.setSsn_Id(cursor.getInt(cursor.getColumnIndex(SSN_ID)));
				sessionsModel.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				sessionsModel.setRoom(cursor.getString(cursor.getColumnIndex(ROOM)));
				sessionsModel.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
				// Times are stored as hour.minute reals.
				sessionsModel.setStartTime(cursor.getDouble(cursor.getColumnIndex(START_TIME)));
				sessionsModel.setEndTime(cursor.getDouble(cursor.getColumnIndex(END_TIME)));
				arrayList.add(sessionsModel);
			} while (cursor.moveToNext());
		}
		// The cursor is closed before the helper; closing the helper also closes the database it
		// opened.
		cursor.close();
		dataBaseManager.close();
		return arrayList;
	}
}
