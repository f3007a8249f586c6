package com.renviro.Services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.MyScheduleJoinModel;

import java.util.ArrayList;

/**
 * myScheduleJoin service class used to access joined session and favourite
 * data.
 *
 */
public class MyScheduleJoinQuery {

	/** Session Id column name */
	private static final String SSN_ID = "ssn_id";
	/** Session name column name */
	private static final String SESSION_NAME = "name";
	/** Session description column name */
	private static final String SESSION_DESC = "description";
	/** Session room column name */
	private static final String SESSION_ROOM = "room";
	/** Session date column name */
	private static final String SESSION_DATE = "date";
	/** Session start time column name */
	private static final String SESSION_START_TIME = "start_time";
	/** Session end time column name */
	private static final String SESSION_END_TIME = "end_time";
	/** Sub included column name */
	private static final String SUB_INCLUDED = "sub_included";
	/** Favorite id column name */
	private static final String FAVOURITE_ID = "fav_id";
	/** Favorite type column name */
	private static final String FAVOURITE_TYPE = "fav_type";
	/** Abstract id column name */
	private static final String ABSTRACT_ID = "abstract_id";

	/** Database manager object, for getting access to database */
	static DataBaseManager dataBaseManager;
	/**
	 * My schedule Join model object of a row of view table for storing and
	 * sending data
	 */
	static MyScheduleJoinModel myScheduleJoinModel;
	/** Database access object */
	static SQLiteDatabase database;

	/**
	 * Get My Schedule details of logged in user
	 *
	 * @param activity
	 *            Activity from which this call is initiated
	 * @param selectQuery
	 *            Query for fetching the information from database
	 * @return MyScheduleJoinModel array list
	 */
	public static ArrayList<MyScheduleJoinModel> getMyScheduleDetails(
			Context activity, String selectQuery) {
		// The caller's query must yield every column named above, typically from a join of
		// sessions and favourites.
		ArrayList<MyScheduleJoinModel> arrayList = new ArrayList<MyScheduleJoinModel>();
		dataBaseManager = new DataBaseManager(activity);
		dataBaseManager.getReadableDatabase();
		database = dataBaseManager.openDataBase();

		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				// A new model per row keeps list entries distinct; the static field ends up
				// holding only the last row.
				myScheduleJoinModel = new MyScheduleJoinModel();
				myScheduleJoinModel.setSsn_Id(cursor.getInt(cursor
						.getColumnIndex(SSN_ID)));
				myScheduleJoinModel.setName(cursor.getString(cursor
						.getColumnIndex(SESSION_NAME)));
				myScheduleJoinModel.setDescription(cursor.getString(cursor
						.getColumnIndex(SESSION_DESC)));
				myScheduleJoinModel.setRoom(cursor.getString(cursor
						.getColumnIndex(SESSION_ROOM)));
				myScheduleJoinModel.setDate(cursor.getString(cursor
						.getColumnIndex(SESSION_DATE)));
				// Start and end times are stored as real numbers and read as doubles.
				myScheduleJoinModel.setStartTime(cursor.getDouble(cursor
						.getColumnIndex(SESSION_START_TIME)));
				myScheduleJoinModel.setEndTime(cursor.getDouble(cursor
						.getColumnIndex(SESSION_END_TIME)));
				// Any positive value counts as included; 0 or NULL gives false.
				myScheduleJoinModel.setSub_included(cursor.getInt(cursor
						.getColumnIndex(SUB_INCLUDED)) > 0);
				// getInt reads a NULL fav_id or abstract_id as 0, so 0 also stands for "none".
				myScheduleJoinModel.setFav_id(cursor.getInt(cursor
						.getColumnIndex(FAVOURITE_ID)));
				myScheduleJoinModel.setFav_type(cursor.getString(cursor
						.getColumnIndex(FAVOURITE_TYPE)));
				myScheduleJoinModel.setAbstract_id(cursor.getInt(cursor
						.getColumnIndex(ABSTRACT_ID)));
				arrayList.add(myScheduleJoinModel);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dataBaseManager.close();
		return arrayList;
	}
}
