/*
 * Pushes the stored schedule to the server, pulls it back, and reports the combined result once.
 * update is the only way to start it and creates one new task per call. doInBackground posts the
 * conference fields, the affiliate id and the toJson array. It treats an err_msg reply or any
 * exception as failure, and otherwise returns what ReloadSchedule.reload returns, so success means
 * both the send and the reload worked. onPostExecute then calls exactly one callback method on the
 * UI thread.
 */
package com.renviro.tasks;

import android.app.Activity;
import android.os.AsyncTask;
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

import org.json.JSONObject;

/**
 * Sends the whole schedule to the server off the UI thread, then reloads it from the server and
 * tells the callback on the UI thread.
 */
public class UpdateSchedule extends AsyncTask<Void, Void, Boolean> {
    private final Activity activity;
    private final Schedule schedule;
    private final ReloadSchedule.ReloadScheduleCallback callback;

    private UpdateSchedule(Activity activity, Schedule schedule, ReloadSchedule.ReloadScheduleCallback callback) {
        this.activity = activity;
        this.schedule = schedule;
        this.callback = callback;
    }

    public static void update(Activity activity, Schedule schedule, ReloadSchedule.ReloadScheduleCallback callback) {
        new UpdateSchedule(activity, schedule, callback).execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Config config = Config.getInstance(activity);
        CommonPlist commonPlist = CommonPlist.getInstance(activity);
        // Declared outside the try so the catch can log it; it is still null when the failure
        // happens before any reply.
        String response = null;
        try {
            // Five entries: the three conference fields, the affiliate id and the schedule.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair("assoc_id", config.assocId));
            nameValuePairs.add(new BasicNameValuePair("conf_id", config.confId));
            nameValuePairs.add(new BasicNameValuePair("api_key", config.apiKey));
            nameValuePairs.add(new BasicNameValuePair("aff_id", Integer.toString(PreferenceStore.getAffId(activity))));
            nameValuePairs.add(new BasicNameValuePair("schedule", schedule.toJson()));

            response = new HttpModel().getRequest(commonPlist.apiUrl + commonPlist.scheduleUpdate, HttpModel.POST, nameValuePairs);
            // The server answers an object holding err_msg when it refuses the schedule.
            if (new JSONObject(response).has("err_msg")) {
                return false;
            }
        } catch (Exception e) {
            Log.e("UpdateSchedule", "Error with response: " + response, e);
            return false;
        }
        // Reached only after an accepted send. The reload replaces the local rows with the
        // server's list, so the callback sees the server's version.
        return ReloadSchedule.reload(activity, schedule);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }
}
