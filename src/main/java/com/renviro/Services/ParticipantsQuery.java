/*
 * Downloads the participants of each abstract from the abstract speakers web endpoint and replaces
 * the local participants table with them. GetParticipants runs the download on an AsyncTask
 * background thread, keeping the network call off the UI thread. retrieveParticipantsAsync parses
 * the whole response into memory first and only then opens the database, deletes every existing
 * row and inserts each parsed row, so a parse failure leaves the old table untouched.
 * insertParticipants writes through the static database field and needs it already open for
 * writing, as retrieveParticipantsAsync arranges.
 */
package com.renviro.Services;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.ParticipantsModel;
import com.renviro.Http.HttpModel;
import com.renviro.LandingPageActivity;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the participants query helper class which will do query to get
 * participants.
 *
 */

public class ParticipantsQuery {

    /** Participants Table constants */
    /** Participants table name */
    private static final String TABLE_PARTICIPANTS = "participants";
    /** Abstract Id column name */
    private static final String ABSTRACT_ID = "abstract_id";
    /** Affiliate Id column name */
    private static final String AFF_ID = "aff_id";
    /** Role Id column name */
    private static final String ROLE_UID = "role_uid";
    /** Role column name */
    private static final String ROLE = "role";
    /** S stat column name */
    private static final String S_STAT = "s_stat";
    /** S title column name */
    private static final String S_TITLE = "s_title";
    /** Sequence number column name */
    private static final String SEQ = "seq";
    /** Keywords column name */
    private static final String KEYWORDS = "keywords";
    /** Co Authors column name */
    private static final String CO_AUTHORS = "co_authors";
    /** Start time column name */
    private static final String START_TIME = "start_time";
    /** End time column name */
    private static final String END_TIME = "end_time";

	/** Database manager object, for getting access to database */
	static DataBaseManager dataBaseManager;
	/** Database access object */
	static SQLiteDatabase database;

	/**
	 * Background task that performs one participants download; it takes no input and returns
	 * nothing.
	 */
	public static class GetParticipants extends AsyncTask<Void, Void, Void> {
		final Context context;

		public GetParticipants(LandingPageActivity landingPageActivity) {
			// The activity is kept as a Context for Config, CommonPlist and DataBaseManager
			// lookups.
			context = landingPageActivity;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			retrieveParticipantsAsync(context);
			return null;
		}

	}

    /**
     * Get and insert participant details into local storage
     *
     * @param  activity
     *         Activity from which this call is initiated
     */
    public static void retrieveParticipantsAsync(Context activity) {
        //Retrieve data from webservice.
        String querySource, jsonStr;
        // Holds all parsed rows so the table is not touched until the whole response has parsed.
        List<ParticipantsModel> participantModels = new ArrayList<>();
        HttpModel httpModel = new HttpModel();
        Config config = Config.getInstance(activity);

		List<NameValuePair> nameValuePairs = new ArrayList<> (3);
		nameValuePairs.add(new BasicNameValuePair("assoc_id", config.assocId));
		nameValuePairs.add(new BasicNameValuePair("conf_id", config.confId));
		nameValuePairs.add(new BasicNameValuePair("api_key", config.apiKey));

        CommonPlist commonPlistInstance = CommonPlist.getInstance(activity);
        // Participants are fetched from the abstract speakers path, joined to the base URL by
        // plain concatenation.
        querySource = commonPlistInstance.apiUrl
                + commonPlistInstance.abstractSpeakers;

        jsonStr = httpModel.getRequest(querySource, HttpModel.GET, nameValuePairs);
        // A null response is only logged; the existing participants table is kept.
        if (jsonStr != null) {
            jsonStr.replace("'", "''");
            Log.d("Response: ", jsonStr);
            try{
                // Each object must carry abstract_id, aff_id, role_uid and role; the other keys
                // are optional and default to empty strings, seq 0 and times 0.0.
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i=0; i< jsonArray.length(); i++){
                    JSONObject row = jsonArray.getJSONObject(i);
                    ParticipantsModel model = new ParticipantsModel();
                    model.setAbstract_id(row.getInt("abstract_id"));
                    model.setAff_id(row.getInt("aff_id"));
                    model.setRole_uid(row.getInt("role_uid"));
                    model.setRole(row.getString("role"));
                    model.setS_stat(row.optString("s_stat", ""));
                    model.setS_title(row.optString("s_title", ""));
                    model.setSeq(row.optInt("seq", 0));
                    model.setKeywords(row.optString("keywords", ""));
                    model.setCo_authors(row.optString("co_authors", ""));
                    model.setStart_time(row.optDouble("start_time", 0.00));
                    model.setEnd_time(row.optDouble("end_time", 0.00));
                    participantModels.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning before the database is opened means one malformed row discards the
                // whole download and keeps the old data.
                return;
            }
            dataBaseManager = new DataBaseManager(activity);
            database = dataBaseManager.getWritableDatabase();
            // All old rows go first, then each parsed row is inserted as its own statement.
            long deletedRows = database.delete(TABLE_PARTICIPANTS, null, null);
            Log.d("GetParticipants", "Deleted rows: " + deletedRows);
            for(ParticipantsModel participantsModel:participantModels){
                // Each insert goes through the static database opened just above.
                insertParticipants(activity, participantsModel);
            }
            dataBaseManager.close();
            database.close();

        } else {
            Log.e("HttpModel", "Couldn't get any data from the url");
        }
    }

    /**
     * Inserts the participant details into local storage
     *
     * @param activity
     *            Activity from which this call is initiated
     * @param participantsModel
     *            Participant model object
     */
    public static void insertParticipants(Context activity, ParticipantsModel participantsModel) {
        // Requires the static database to be open for writing; each call adds exactly one row
        // built from the model's eleven fields.
        ContentValues values = new ContentValues();
        values.put(ABSTRACT_ID, participantsModel.getAbstract_id());
        values.put(AFF_ID, participantsModel.getAff_id());
        values.put(ROLE_UID, participantsModel.getRole_uid());
        values.put(ROLE, participantsModel.getRole());
        values.put(S_STAT, participantsModel.getS_stat());
        values.put(S_TITLE, participantsModel.getS_title());
        values.put(SEQ, participantsModel.getSeq());
        values.put(KEYWORDS, participantsModel.getKeywords());
        values.put(CO_AUTHORS, participantsModel.getCo_authors());
        values.put(START_TIME, participantsModel.getStart_time());
        values.put(END_TIME, participantsModel.getEnd_time());

        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and the result is not
        // checked, so a failed row is skipped silently.
        database.insert(TABLE_PARTICIPANTS, null, values);
    }
}
