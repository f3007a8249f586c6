/*
 * Runs a caller-supplied join query on the local database and turns each row into an
 * AffiliatesJoinModel carrying role, session and abstract ids, titles, room, date and times. It
 * opens its own manager, held in static fields separate from AffiliateQuery's, and closes it
 * before returning the list.
 */
package com.renviro.Services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.AffiliatesJoinModel;

import java.util.ArrayList;

public class AffiliatesJoinQuery {
	
	private static final String TITLE = "title";
	private static final String TYPE = "type";
	private static final String DATE = "date";
	private static final String SUBMISSION_TITLE = "s_title";
	private static final String ROOM = "room";
	private static final String START_TIME = "start_time";
	private static final String END_TIME = "end_time";
	private static final String ROLE = "role";
	private static final String SSN_ID= "ssn_id";
	private static final String ABSTRACT_ID= "abstract_id";
	private static final String POSTER_SSN="poster_ssn";
	private static final String POSTER_SEQUENCE="poster_seq";
	
	static DataBaseManager dataBaseManager;
	static SQLiteDatabase database;
	static AffiliatesJoinModel affiliatesJoinModel;

	/**
	 * sqlStmt must return every column named above plus sub_type and poster_ssn, since each is
	 * looked up by name; an empty result gives an empty list.
	 */
	static public ArrayList<AffiliatesJoinModel> getAffiliatesParticipantsDetails(Context context, String sqlStmt) {

		ArrayList<AffiliatesJoinModel> affiliatesJoinList = new ArrayList<>();
		
		dataBaseManager = new DataBaseManager(context);
		dataBaseManager.getReadableDatabase();
		database = dataBaseManager.openDataBase();

		Cursor cursor = database.rawQuery(sqlStmt, null);

		if (cursor.moveToFirst()) {

            do {
            	affiliatesJoinModel = new AffiliatesJoinModel();

                affiliatesJoinModel.setRole(cursor.getString(cursor.getColumnIndex(ROLE)));
                affiliatesJoinModel.setSsn_Id(cursor.getInt(cursor.getColumnIndex(SSN_ID)));
                affiliatesJoinModel.setAbstract_id(cursor.getInt(cursor.getColumnIndex(ABSTRACT_ID)));
                affiliatesJoinModel.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                affiliatesJoinModel.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
                affiliatesJoinModel.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
                // Start and end times come back as doubles, not strings.
                affiliatesJoinModel.setStartTime( cursor.getDouble(cursor.getColumnIndex(START_TIME)));
                affiliatesJoinModel.setEndtime( cursor.getDouble(cursor.getColumnIndex(END_TIME)));
                affiliatesJoinModel.setS_title(cursor.getString(cursor.getColumnIndex(SUBMISSION_TITLE)));
                affiliatesJoinModel.setRoom(cursor.getString(cursor.getColumnIndex(ROOM)));
				affiliatesJoinModel.setSub_type(cursor.getString(cursor.getColumnIndex("sub_type")));

                // poster_seq is copied only when poster_ssn is exactly 1; for a row with
                // poster_ssn 0, the model keeps whatever default it starts with.
                if (cursor.getInt(cursor.getColumnIndex(POSTER_SSN))==1)
                	affiliatesJoinModel.setPoster_seq(cursor.getString(cursor.getColumnIndex(POSTER_SEQUENCE)));

                affiliatesJoinList.add(affiliatesJoinModel);

            } while(cursor.moveToNext());
        }

        cursor.close();
        // The list is already filled from the cursor, so closing the cursor and the manager here
        // does not affect what is returned.
        dataBaseManager.close();


        return affiliatesJoinList;
	}
}
