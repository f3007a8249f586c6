/*
 * Keeps the local affiliates table in step with the server's speaker list, and reads that table
 * back as AffiliatesModel lists. The two readers run a caller-supplied SQL statement and map each
 * cursor row to a model. The refresh fetches a JSON array over HTTP and merges its elements by
 * aff_id in a map. Then, holding the class lock, it deletes every row and inserts one row per
 * merged model through insertAffiliates. All methods share the static database fields, so
 * insertAffiliates works only after a writable database has been assigned, as the refresh does.
 */
package com.renviro.Services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.AffiliatesModel;
import com.renviro.Http.HttpModel;
import com.renviro.LandingPageActivity;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffiliateQuery {
	// Affiliates table name
    private static final String TABLE_AFFILIATES = "affiliates";
    // Affiliates table columns
    private static final String AFF_ID 		= "aff_id";
    private static final String FIRST_NAME 	= "fname";
    private static final String LAST_NAME 	= "lname";
    private static final String DESIGNATION = "desig";
    private static final String TITLE 		= "jtitle";
    private static final String COMPANY 	= "company";
    private static final String EMAIL 		= "email";
    private static final String BIOGRAPHY 	= "biography";
    private static final String IS_SPEAKER 	= "is_speaker";
    private static final String IS_ATTENDEE = "is_attendee";
    private static final String IS_NEW_MEMBER = "new_member";
    private static final String TWITTER 	= "twitter";
    private static final String FACEBOOK 	= "facebook";
    private static final String LINKEDIN 	= "linkedin";
    private static final String INSTAGRAM 	= "instagram";
    private static final String CITY 		= "city";
    private static final String STATE 		= "state";
    private static final String COUNTRY 	= "country";
    private static final String COMM_MEMBER = "comm_member";
    
    /**
     * These are shared by every method and overwritten by each call. insertAffiliates writes
     * through whichever database was assigned last, so a writable one must be opened first. The
     * methods that assign them hold the class lock, so a read does not swap or close the database
     * of a refresh that is inserting.
     */
    static DataBaseManager dataBaseManager;
	static SQLiteDatabase database;
	static AffiliatesModel affiliatesModel;

	/**
	 * Runs sqlStmt as given, with no bind arguments, and builds one AffiliatesModel per result
	 * row; an empty result gives an empty list. The statement must return every column read below,
	 * since getColumnIndex yields -1 for a column it lacks. The manager is closed before
	 * returning, so the list holds plain models rather than live cursor data.
	 */
	static synchronized public ArrayList<AffiliatesModel> getAffiliatesDetails(Context context, String sqlStmt) {

		ArrayList<AffiliatesModel> affiliatesList = new ArrayList<>();
		
		dataBaseManager = new DataBaseManager(context);
		dataBaseManager.getReadableDatabase();
		database = dataBaseManager.openDataBase();

		Cursor cursor = database.rawQuery(sqlStmt, null);
		
		if (cursor.moveToFirst()) {

            do {
            	// A fresh model per row; reusing one would leave every list entry pointing at the
            	// last row's values.
            	affiliatesModel = new AffiliatesModel();

                affiliatesModel.setAff_Id(cursor.getInt(cursor.getColumnIndex(AFF_ID)));
                affiliatesModel.setFname(cursor.getString(cursor.getColumnIndex(FIRST_NAME)));
                affiliatesModel.setLname(cursor.getString(cursor.getColumnIndex(LAST_NAME)));
                affiliatesModel.setDesig(cursor.getString(cursor.getColumnIndex(DESIGNATION)));
                affiliatesModel.setJtitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                affiliatesModel.setCompany(cursor.getString(cursor.getColumnIndex(COMPANY)));
                affiliatesModel.setBiography(cursor.getString(cursor.getColumnIndex(BIOGRAPHY)));
                affiliatesModel.setIs_new_member(cursor.getString(cursor.getColumnIndex(IS_NEW_MEMBER)));
                // is_speaker is stored as an integer, and here only exactly 1 counts as true: a
                // stored 1 gives true, while 0 or 2 give false.
                affiliatesModel.setIs_speaker(cursor.getInt(cursor.getColumnIndex(IS_SPEAKER)) == 1);
                affiliatesModel.setTwitter(cursor.getString(cursor.getColumnIndex(TWITTER)));
                affiliatesModel.setFacebook(cursor.getString(cursor.getColumnIndex(FACEBOOK)));
                affiliatesModel.setLinkedin(cursor.getString(cursor.getColumnIndex(LINKEDIN)));
                affiliatesModel.setInstagram(cursor.getString(cursor.getColumnIndex(INSTAGRAM)));
                affiliatesModel.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
                affiliatesModel.setState(cursor.getString(cursor.getColumnIndex(STATE)));
                affiliatesModel.setCountry(cursor.getString(cursor.getColumnIndex(COUNTRY)));
                affiliatesModel.setComm_member(cursor.getString(cursor.getColumnIndex(COMM_MEMBER)));

                affiliatesList.add(affiliatesModel);

            } while(cursor.moveToNext());
        }
        cursor.close();
        dataBaseManager.close();

        return affiliatesList;
	}

    /**
     * Returns one model per row of sqlStmt with only is_speaker filled, so callers get the flag
     * but no names. On a fresh cursor, moveToNext lands on the first row just as moveToFirst does.
     * It returns false for an empty result, which gives an empty list.
     */
    static synchronized public ArrayList<AffiliatesModel> getSpeakersDetails(Context context, String sqlStmt) {

        ArrayList<AffiliatesModel> speakerList = new ArrayList<>();
        dataBaseManager = new DataBaseManager(context);
        dataBaseManager.getReadableDatabase();
        database = dataBaseManager.openDataBase();

        Cursor cursor = database.rawQuery(sqlStmt, null);
        if (cursor.moveToNext()) {
            
            do {
                affiliatesModel = new AffiliatesModel();
                // Here any positive value counts as a speaker, so a stored 2 gives true, unlike
                // the == 1 test in getAffiliatesDetails.
                affiliatesModel.setIs_speaker(cursor.getInt(cursor.getColumnIndex(IS_SPEAKER))>0);
                speakerList.add(affiliatesModel);

            } while(cursor.moveToNext());
        }
        cursor.close();
        dataBaseManager.close();

        return speakerList;
    }
	
	/**
	 * Runs the speaker refresh off the main thread; doInBackground returns null because the task
	 * has no progress or result to report.
	 */
	public static class GetAffiliates extends AsyncTask<Void, Void, Void> {
		final Context context;

		/**
		 * Keeps the activity as the Context used for config, plist lookup and the database.
		 */
		public GetAffiliates(LandingPageActivity landingPageActivity) {
			context = landingPageActivity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			retrieveAffiliatesAsync(context);
			return null;
		}
	}
	/**
	 * Blocks on a network call and on database writes, so it belongs on a background thread such
	 * as GetAffiliates. The table is left as it was when the response is null or fails to parse;
	 * only a fully parsed array reaches the delete and insert step.
	 */
	public static void retrieveAffiliatesAsync(Context context) {

			// Keyed by aff_id, so several array elements with the same id collapse into one model
			// and one row.
			Map<Integer, AffiliatesModel> affiliations = new HashMap<Integer, AffiliatesModel>();

			HttpModel httpModel = new HttpModel();
			Config config 	    = Config.getInstance(context);

			// Making request payload to request speakers from server
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("assoc_id", config.assocId));
			nameValuePairs.add(new BasicNameValuePair("conf_id", 	config.confId));
			nameValuePairs.add(new BasicNameValuePair("api_key", 	config.apiKey));
            // Asks the server for these extra affiliate fields. Each is read with getString below,
            // so a response element missing any one of them aborts the whole refresh.
            nameValuePairs.add(new BasicNameValuePair("additional_aff_fields", "jtitle,company,email,biography,desig,twitter,facebook,linkedin,instagram,city,state,country"));
			
			CommonPlist cPlist = CommonPlist.getInstance(context);
			// The endpoint is the API base URL joined to the speakers path, both taken from
			// CommonPlist.
			String url = cPlist.apiUrl + cPlist.speakers;

			String speakersResponse = httpModel.getRequest(url, HttpModel.GET, nameValuePairs);
	        
	        if (speakersResponse != null) {
				speakersResponse.replace("'", "''");

				Log.d("Response: ", speakersResponse);
				try {
					JSONArray speakerArray = new JSONArray(speakersResponse);
                    AffiliatesModel speaker;
				
					for(int i=0; i < speakerArray.length(); i++) {
						JSONObject speakerObj = speakerArray.getJSONObject(i);
						// getInt throws when aff_id is absent or not numeric, which ends the
						// refresh through the catch below.
						Integer affId = speakerObj.getInt("aff_id");

                        // For a repeated id, the later element's fields overwrite the earlier
                        // ones: elements with aff_id 7 and fname A, then B, leave one model named
                        // B.
                        speaker = affiliations.get(affId);
                        if(speaker == null) {
                            speaker = new AffiliatesModel();
                            speaker.setAff_Id(affId);
                            affiliations.put(affId, speaker);
                        }

                        // Getting a string valued field from JSON
                        speaker.setFname(speakerObj.getString("fname"));
                        speaker.setLname(speakerObj.getString("lname"));
                        speaker.setCompany(speakerObj.getString("company"));
                        speaker.setBiography(speakerObj.getString("biography"));
                        speaker.setDesig(speakerObj.getString("desig"));
                        speaker.setJtitle(speakerObj.getString("jtitle"));
                        speaker.setEmail(speakerObj.getString("email"));
                        speaker.setTwitter(speakerObj.getString("twitter"));
                        speaker.setFacebook(speakerObj.getString("facebook"));
                        speaker.setLinkedin(speakerObj.getString("linkedin"));
                        speaker.setInstagram(speakerObj.getString("instagram"));
                        speaker.setCity(speakerObj.getString("city"));
                        speaker.setState(speakerObj.getString("state"));
                        speaker.setCountry(speakerObj.getString("country"));
                        speaker.setComm_member(speakerObj.getString("comm_member"));
                        // Every model built here is marked a speaker, whatever the server sent.
                        speaker.setIs_speaker(true);
					}
				} catch (JSONException e) {
					// Returning here skips the delete, so a malformed response keeps the old rows
					// instead of leaving an empty table.
					e.printStackTrace();
					return;
				}

				synchronized (AffiliateQuery.class) {
					// Deleting old records of affiliates
					dataBaseManager = new DataBaseManager(context);
					database = dataBaseManager.getWritableDatabase();
					// A null where clause deletes all rows, including attendee rows written by
					// AttendeesQuery, so attendee data is gone until that refresh runs again; the
					// count of deleted rows is logged.
					Log.d( "GetAffiliates", "Deleted rows: " + database.delete(TABLE_AFFILIATES, null, null ) );

					// Inserting the new records
					for(AffiliatesModel model : affiliations.values()) {
						// HashMap iteration order is unspecified, so rows are not inserted in
						// server order.
						insertAffiliates(context, model);
					}

                    // Closing the database
                    dataBaseManager.close();
                    database.close();
				}
			}
	        else {
	        	Log.e("HttpModel", "Couldn't get any data from the url");
	        }
       
	}

	
	/**
	 * Writes one model as a new row through the shared static database, which the caller must have
	 * opened writable; context is not used. SQLiteDatabase.insert signals a failure by returning
	 * -1 rather than throwing, so one failed row does not stop the caller's loop.
	 */
	public static void insertAffiliates(Context context, AffiliatesModel affiliates) {

		// Creating content values
        ContentValues values = new ContentValues();
        values.put(AFF_ID,  		affiliates.getAff_id());
        values.put(FIRST_NAME, 		affiliates.getFname());
        values.put(LAST_NAME, 		affiliates.getLname());
        values.put(DESIGNATION, 	affiliates.getDesig());
        values.put(TITLE, 			affiliates.getJtitle());
        values.put(COMPANY, 		affiliates.getCompany());
        values.put(EMAIL, 			affiliates.getEmail());
        values.put(BIOGRAPHY, 		affiliates.getBiography());
        // The boolean flags are stored as 1 or 0, which are the values the readers above test.
        values.put(IS_SPEAKER, 		affiliates.getIs_speaker());
        values.put(IS_ATTENDEE, 	affiliates.getIs_attendee());
        values.put(IS_NEW_MEMBER,   affiliates.getIs_new_member());
        values.put(TWITTER, 		affiliates.getTwitter());
        values.put(FACEBOOK, 		affiliates.getFacebook());
        values.put(LINKEDIN, 		affiliates.getLinkedin());
        values.put(INSTAGRAM, 		affiliates.getInstagram());
        values.put(CITY, 		 	affiliates.getCity());
        values.put(STATE,           affiliates.getState());
        values.put(COUNTRY, 		affiliates.getCountry());
        values.put(COMM_MEMBER, 	affiliates.getComm_member());
        database.insert(TABLE_AFFILIATES, null, values);
    }

}
