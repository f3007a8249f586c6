/*
 * Fetches the logged-in affiliate's schedule from the server with a GET and writes it over the
 * stored submission rows. reload is the blocking step shared by MySchedule's login path and by
 * UpdateSchedule, both of which call it from background tasks. The callback interface is how both
 * report the end of a schedule change.
 */
package com.renviro.tasks;

import android.content.Context;
import android.util.Log;

import com.renviro.Http.HttpModel;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;
import com.renviro.Util.PreferenceStore;
import com.renviro.Util.Schedule;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Loads the logged-in affiliate's schedule from the server into the favourites table.
 */
public class ReloadSchedule {

    /** Told on the UI thread how a schedule change ended. */
    public interface ReloadScheduleCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Does network and database work, so it must run off the UI thread. Returns false, and keeps
     * the stored schedule, when the server gives no list.
     */
    public static boolean reload(Context context, Schedule schedule) {
        Config config = Config.getInstance(context);
        CommonPlist commonPlist = CommonPlist.getInstance(context);

        List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair("assoc_id", config.assocId));
        params.add(new BasicNameValuePair("conf_id", config.confId));
        params.add(new BasicNameValuePair("api_key", config.apiKey));
        // The affiliate id saved for the logged-in user decides whose schedule the server returns.
        params.add(new BasicNameValuePair("aff_id", Integer.toString(PreferenceStore.getAffId(context))));

        String response = new HttpModel().getRequest(commonPlist.apiUrl + commonPlist.scheduleReload, HttpModel.GET, params);
        try {
            // The reply must be a JSON array of abstract_id/role_uid objects. Anything else throws
            // either in the JSONArray constructor or inside replaceSubmissions, whose rollback
            // leaves the stored rows as they were.
            schedule.replaceSubmissions(new JSONArray(response));
            return true;
        } catch (Exception e) {
            Log.e("ReloadSchedule", "Error with response: " + response, e);
            return false;
        }
    }
}
