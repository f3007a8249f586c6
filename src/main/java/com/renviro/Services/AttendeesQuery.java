/*
 * Refreshes the attendee flag in the local affiliates table from the server's attendee list. The
 * response is either an error object, whose err_msg is kept in attendeesError, or an array whose
 * elements are merged by aff_id into models marked as attendees. For an array, every row's
 * is_attendee is cleared first. Then each model updates its row by aff_id, or is inserted when no
 * row exists, so rows missing from the list stay but lose the flag. Speaker flags survive, since
 * the attendee write never sets is_speaker.
 */
package com.renviro.Services;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.AffiliatesModel;
import com.renviro.Http.HttpModel;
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
import org.json.JSONTokener;

public class AttendeesQuery {

    // Affiliates table name
    private static final String TABLE_AFFILIATES = "affiliates";
    // Affiliates table columns
    private static final String AFF_ID 		    = "aff_id";
    private static final String FIRST_NAME 	    = "fname";
    private static final String LAST_NAME 	    = "lname";
    private static final String DESIGNATION 	= "desig";
    private static final String TITLE 			= "jtitle";
    private static final String COMPANY 		= "company";
    private static final String EMAIL 			= "email";
    private static final String BIOGRAPHY 		= "biography";
    private static final String IS_SPEAKER 	    = "is_speaker";
    private static final String IS_ATTENDEE     = "is_attendee";
    private static final String IS_NEW_MEMBER   = "new_member";
    private static final String TWITTER 		= "twitter";
    private static final String FACEBOOK 		= "facebook";
    private static final String LINKEDIN 		= "linkedin";
    private static final String INSTAGRAM 		= "instagram";
    private static final String CITY 			= "city";
    private static final String STATE 			= "state";
    private static final String COUNTRY 		= "country";
    private static final String COMM_MEMBER 	= "comm_member";
    /**
     * Holds the err_msg from the last error response. Nothing here clears it, so a later
     * successful refresh leaves an older message in place.
     */
    public static String attendeesError= "";

    static DataBaseManager dataBaseManager;
    static SQLiteDatabase database;

    /**
     * Makes a blocking network call and writes to the database, so it belongs on a background
     * thread. A null response, a non-array body or a parse error all return before the database is
     * opened.
     */
    public static void retrieveAttendeesAsync(Context context) {
        // Keyed by aff_id, so duplicate elements become one model, with the later element's fields
        // winning.
        Map<Integer, AffiliatesModel> affiliates_map = new HashMap<Integer, AffiliatesModel>();

        // Getting the response string
        HttpModel httpModel = new HttpModel();
        Config config 		= Config.getInstance(context);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        nameValuePairs.add( new BasicNameValuePair("assoc_id", 		config.assocId) );
        nameValuePairs.add( new BasicNameValuePair("conf_id", 		config.confId) );
        nameValuePairs.add( new BasicNameValuePair("api_key", 		config.apiKey) );
        nameValuePairs.add( new BasicNameValuePair("additional_aff_fields", "jtitle,company,email,biography,desig,twitter,facebook,linkedin, instagram, city, state, country") );

        CommonPlist cPlist = CommonPlist.getInstance(context);
        // Same base URL as the speaker refresh, with the attendee list path appended.
        String url = cPlist.apiUrl + cPlist.attendeesList;

        String attendeesResponse = httpModel.getRequest(url, HttpModel.GET, nameValuePairs);

        if (attendeesResponse != null) {
            attendeesResponse.replace("'", "''");

            Log.d("Response: ", attendeesResponse);
            try {
                // nextValue decides whether the body is an object or an array. Anything but an
                // array returns below, before the table is touched.
                final Object json = new JSONTokener(attendeesResponse).nextValue();
                if(json instanceof JSONObject) {
                    // The body is parsed again from the string; nextValue was used only to learn
                    // which type it is.
                    final JSONObject errorObj 	    = new JSONObject(attendeesResponse);
                    // getString throws if err_msg is absent, which also returns.
                    attendeesError     = errorObj.getString("err_msg");
                }
                else if(json instanceof JSONArray) {
                    final JSONArray affiliatesArray 	= new JSONArray(attendeesResponse);
                    AffiliatesModel affiliatesModel;

                    for(int i=0; i < affiliatesArray.length(); i++) {
                        final JSONObject affiliateObj      = affiliatesArray.getJSONObject(i);
                        // aff_id is required: getInt throws when it is missing, which abandons the
                        // whole refresh with the table untouched.
                        int affId = affiliateObj.getInt("aff_id");

                        affiliatesModel = affiliates_map.get(affId);
                        if(affiliatesModel == null) {
                            affiliatesModel = new AffiliatesModel();
                            affiliatesModel.setAff_Id(affId);
                            affiliates_map.put(affId, affiliatesModel);
                        }

                        // optString gives an empty string for a missing key, so, unlike in the
                        // speaker refresh, a partial element is kept: one without city still
                        // becomes a row with city "".
                        affiliatesModel.setFname(affiliateObj.optString("fname"));
                        affiliatesModel.setLname(affiliateObj.optString("lname"));
                        affiliatesModel.setJtitle(affiliateObj.optString("jtitle"));
                        affiliatesModel.setCompany(affiliateObj.optString ("company"));
                        affiliatesModel.setBiography(affiliateObj.optString ("biography"));
                        affiliatesModel.setDesig(affiliateObj.optString("desig"));
                        affiliatesModel.setEmail(affiliateObj.optString("email"));
                        // new_member is carried as text and stored as the server sent it.
                        affiliatesModel.setIs_new_member(affiliateObj.optString("new_member"));
                        affiliatesModel.setTwitter(affiliateObj.optString ("twitter"));
                        affiliatesModel.setFacebook(affiliateObj.optString("facebook"));
                        affiliatesModel.setLinkedin(affiliateObj.optString("linkedin"));
                        affiliatesModel.setInstagram(affiliateObj.optString("instagram"));
                        affiliatesModel.setCity(affiliateObj.optString("city"));
                        affiliatesModel.setState(affiliateObj.optString("state"));
                        affiliatesModel.setCountry(affiliateObj.optString("country"));
                        affiliatesModel.setComm_member(affiliateObj.optString("comm_member"));
                        // Each model from this list is flagged an attendee; is_speaker is left
                        // unset and is not written below.
                        affiliatesModel.setIs_attendee(true);
                    }
                }
                if(!(json instanceof JSONArray)) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            dataBaseManager = new DataBaseManager(context);
            // The writable database goes into the shared field that insertAffiliates uses, so it
            // must be assigned before the loop.
            database = dataBaseManager.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Clears is_attendee on every row first, so people missing from this list end up
            // false.
            values.put(IS_ATTENDEE, false);
            // false is stored as 0, matching the 1 or 0 that the readers test.
            database.update(TABLE_AFFILIATES, values, null, null);

            // Inserting the new records
            for(AffiliatesModel attendee : affiliates_map.values()) {
                // After the clear, each listed person gets is_attendee 1 again, either on their
                // existing row or on a new one.
                insertAffiliates(context, attendee);
            }
            dataBaseManager.close();
            database.close();
        }
        else {
            Log.e("HttpModel", "Couldn't get any data from the url");
        }
    }

    /**
     * Writes one attendee through the shared static database; context is not used. IS_SPEAKER is
     * absent from the values, so updating a row written by the speaker refresh keeps its speaker
     * flag. A person in both lists therefore ends up with both flags set.
     */
    private static void insertAffiliates(Context context, AffiliatesModel attendee) {
        // Creating content values
        ContentValues values = new ContentValues();
        values.put(AFF_ID,  		attendee.getAff_id());
        values.put(FIRST_NAME, 		attendee.getFname());
        values.put(LAST_NAME, 		attendee.getLname());
        values.put(DESIGNATION, 	attendee.getDesig());
        values.put(TITLE, 			attendee.getJtitle());
        values.put(COMPANY, 		attendee.getCompany());
        values.put(EMAIL, 			attendee.getEmail());
        values.put(BIOGRAPHY, 		attendee.getBiography());
        values.put(IS_ATTENDEE, 	attendee.getIs_attendee());
        values.put(IS_NEW_MEMBER, 	attendee.getIs_new_member());
        values.put(TWITTER, 		attendee.getTwitter());
        values.put(FACEBOOK, 		attendee.getFacebook());
        values.put(LINKEDIN, 		attendee.getLinkedin());
        values.put(INSTAGRAM, 		attendee.getInstagram());
        values.put(CITY, 		 	attendee.getCity());
        values.put(STATE,           attendee.getState());
        values.put(COUNTRY, 		attendee.getCountry());
        values.put(COMM_MEMBER, 	attendee.getComm_member());
        // Update the existing row first; insert only when no row matched
        int rows = database.updateWithOnConflict(TABLE_AFFILIATES, values, AFF_ID + "=" + attendee.getAff_id(), null, SQLiteDatabase.CONFLICT_IGNORE);
        // Zero means no row had this id, as for someone not yet in the table, so a new row is
        // added.
        if (rows == 0) {
            database.insert(TABLE_AFFILIATES, null, values);
        }
    }
}
