package com.renviro.Services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.PresentationJoinModel;

import java.util.ArrayList;

/**
 * presentationJoin service class used to get participant and affiliate
 * presentation details.
 *
 */
public class PresentationJoinQuery {

	/** Submission status for the current participant */
	private static final String SUBMISSION_STATUS = "s_stat";
	/** Submission title for the current participant */
	private static final String SUBMISSION_TITLE = "s_title";
	/** Role column name for the current participant */
	private static final String ROLE = "role";
	/** Role Id column name for the current participant */
	private static final String ROLE_UID = "role_uid";
	/** paper/presentation start time column name */
	private static final String START_TIME = "start_time";
	/** paper/presentation end time column name */
	private static final String END_TIME = "end_time";
	/** First name column name */
	private static final String FIRST_NAME = "fname";
	/** Last name column name */
	private static final String LAST_NAME = "lname";
	/** Qualification column name */
	private static final String QUALIFICATION = "desig";
	/** Company name (participant) column name */
	private static final String COMPANY = "company";

	/** Database manager object, for getting access to database */
	static DataBaseManager dataBaseManager;
	/**
	 * Presentation Join model object of a row of view table for storing and
	 * sending data
	 */
	static PresentationJoinModel presentationJoinModel;
	/** Database access object */
	static SQLiteDatabase database;

	/**
	 * Get all Affiliate presentation details including paper and/or
	 * presentations of the selected affiliate.
	 *
	 * @param activity
	 *            Activity from which this call is initiated
	 * @param selectQuery
	 *            Query for fetching the information from database
	 * @return PresentationJoinModel array list
	 */
	public static ArrayList<PresentationJoinModel> getAffiliatesPresentationDetails(
			Context activity, String selectQuery) {
		// The caller's query must supply all columns named above, combining participant and
		// affiliate data.
		ArrayList<PresentationJoinModel> arrayList = new ArrayList<PresentationJoinModel>();

		dataBaseManager = new DataBaseManager(activity);
		dataBaseManager.getReadableDatabase();
		database = dataBaseManager.openDataBase();

		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				presentationJoinModel = new PresentationJoinModel();
				presentationJoinModel.setFname(cursor.getString(cursor
						.getColumnIndex(FIRST_NAME)));
				presentationJoinModel.setLname(cursor.getString(cursor
						.getColumnIndex(LAST_NAME)));
				presentationJoinModel.setQualification(cursor
						.getString(cursor.getColumnIndex(QUALIFICATION)));
				presentationJoinModel.setCompany(cursor.getString(cursor
						.getColumnIndex(COMPANY)));
				presentationJoinModel.setRole(cursor.getString(cursor
						.getColumnIndex(ROLE)));
				// getInt reads a NULL role_uid as 0.
				presentationJoinModel.setRole_uid(cursor.getInt(cursor
						.getColumnIndex(ROLE_UID)));
				presentationJoinModel.setS_stat(cursor.getString(cursor
						.getColumnIndex(SUBMISSION_STATUS)));
				presentationJoinModel.setS_title(cursor.getString(cursor
						.getColumnIndex(SUBMISSION_TITLE)));
				// Presentation times are stored as real numbers and read as doubles.
				presentationJoinModel.setStartTime(cursor.getDouble(cursor
						.getColumnIndex(START_TIME)));
				presentationJoinModel.setEndTime(cursor.getDouble(cursor
						.getColumnIndex(END_TIME)));

				arrayList.add(presentationJoinModel);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dataBaseManager.close();
		return arrayList;
	}

	/**
	 * Checks whether the given session is a poster session.
	 *
	 * @param activity
	 *            Activity from which this call is initiated
	 * @param ssn_id
	 *            Session id
	 * @return true if the session's poster_ssn flag is 1
	 */
	public static boolean getVotingFlag(Context activity, int ssn_id) {
		// Returns false when the session is not found or its poster_ssn is anything other than 1,
		// including NULL.
		boolean voting = false;
		dataBaseManager = new DataBaseManager(activity);
		dataBaseManager.getReadableDatabase();
		database = dataBaseManager.openDataBase();

		// ssn_id is an int, so the concatenated query holds only digits.
		String selectQuery = "SELECT poster_ssn FROM sessions where ssn_id = "
				+ ssn_id;
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			voting = cursor.getInt(0) == 1;
		}
		cursor.close();
		dataBaseManager.close();
		return voting;
	}

}
