/*
 * Downloads conference details from a web service, caches them in the local SQLite database, and
 * reads them back as a ConfInfoModel. retrieveInfoAsync fetches and parses the info JSON with
 * Gson, clears conf_info, then has insertInfo write one info row and rebuild the sub_type_colors
 * table from the model's map. updateConfVersion fetches only a version number and writes it into
 * the existing conf_info row whose conf_id matches the configured conference. getInfo reads both
 * tables back. The static database field is opened by the public methods, and the private insert
 * helpers use it without opening it, so they may only run between that open and the following
 * close.
 */
package com.renviro.Services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.ConfInfoModel;
import com.renviro.Http.HttpModel;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class to access conf info through local storage.
 *
 */
public class ConfInfoQuery {

    /** Conf Info Table constants */
    /** Conference info table name */
    private static final String TABLE_INFO = "conf_info";
    /** Conference Id column name */
    private static final String CONF_ID = "conf_id";
    /** Name column name */
    private static final String NAME = "name";
    /** Start date column name */
    private static final String START_DATE = "start_date";
    /** End date column name */
    private static final String END_DATE = "end_date";
    /** Data version column name */
    private static final String DATA_VERSION = "data_version";
    /** Floor plan pdf column name */
    private static final String FLOOR_PLAN = "floor_plan_pdf";

    /** Sub type colors constants */
    /** Subtype colors table name */
    private static final String TABLE_SUB_TYPE_COLORS = "sub_type_colors";
    /** Sub-type column name */
    private static final String SUB_TYPE = "sub_type";
    /** Color column name */
    private static final String COLOR = "color";

    /** Database manager object, for getting access to database */
    static DataBaseManager dataBaseManager;
    /** Database access object */
    static SQLiteDatabase database;

    /**
     * Get info about conference from server and insert into local storage
     *
     * @param activity
     *            Activity from which this call is initiated
     */
    public static void retrieveInfoAsync(Context activity) {
        HttpModel httpModel = new HttpModel();
        String querySource, jsonStr;
        Config config = Config.getInstance(activity);

        // The association id, conference id and API key all come from the Config singleton, so
        // they identify whichever conference the app is configured for.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("assoc_id", config
                .assocId));
        nameValuePairs
                .add(new BasicNameValuePair("conf_id", config.confId));
        nameValuePairs
                .add(new BasicNameValuePair("api_key", config.apiKey));

        CommonPlist commonPlistInstance = CommonPlist.getInstance(activity);
        // The endpoint is the base API URL and the info path joined by plain concatenation, so any
        // separator must already be part of one of the two strings.
        querySource = commonPlistInstance.apiUrl
                + commonPlistInstance.info;
        jsonStr = httpModel.getRequest(querySource,
                HttpModel.GET, nameValuePairs);

        // Gson returns null for a null or empty response string, which is the case the null check
        // below handles.
        Gson gson = new GsonBuilder().create();
        ConfInfoModel confInfoModel = gson.fromJson(jsonStr,
                ConfInfoModel.class);

        dataBaseManager = new DataBaseManager(activity);
        database = dataBaseManager.getWritableDatabase();
        // Existing info rows are removed before the null check, so an empty or unparseable-to-null
        // response leaves conf_info with no rows, and getInfo then returns null.
        long deletedRows = database.delete(TABLE_INFO, null, null);
        Log.d("GetInfo", "Deleted rows: " + deletedRows);

        if(confInfoModel != null) {
            // insertInfo writes through the static database opened just above; it must run before
            // the close calls that follow.
            insertInfo(activity, confInfoModel);
        }
        dataBaseManager.close();
        database.close();
    }

    /**
     * Insert the information into local storage
     *
     * @param activity
     *            Activity from which this call is initiated
     * @param confInfoModel
     *            Conference info model
     */
    private static void insertInfo(Context activity, ConfInfoModel confInfoModel) {
        Config config = Config.getInstance(activity);

        ContentValues values = new ContentValues();
        // The conf_id stored is the configured one, not a value from the response, which is what
        // lets insertConfVersion find this row by the same config value; a non-numeric confId
        // makes parseInt throw NumberFormatException.
        values.put(CONF_ID, Integer.parseInt(config.confId));
        values.put(NAME, confInfoModel.getName());
        values.put(START_DATE, confInfoModel.getStart_date());
        values.put(END_DATE, confInfoModel.getEnd_date());
        // ContentValues stores a Boolean as 1 or 0, which getInfo reads back as the string "1" or
        // "0".
        values.put(FLOOR_PLAN, confInfoModel.isFloorPlanEnabled());
        // data_version is only written when the response carried one; otherwise the column keeps
        // whatever the table supplies for an omitted column.
        if (confInfoModel.getData_version() != null) {
            values.put(DATA_VERSION, confInfoModel.getData_version());
        }
        database.insert(TABLE_INFO, null, values);
        // The colour table is always emptied, so a model whose colour map is null leaves no
        // sub-type colours stored.
        database.delete(TABLE_SUB_TYPE_COLORS, null, null);
        if (confInfoModel.getSubTypeColors() != null) {
            // Each map entry becomes one row of sub_type and color.
            for (String subType : confInfoModel.getSubTypeColors().keySet()) {
                String color = confInfoModel.getSubTypeColors().get(subType);
                ContentValues subvalues = new ContentValues();
                subvalues.put(SUB_TYPE, subType);
                subvalues.put(COLOR, color);
                database.insert(TABLE_SUB_TYPE_COLORS, null, subvalues);
            }
        }
    }

    /**
     * Fetch the current conference data version from the server and store it
     * in local storage
     *
     * @param activity
     *            Activity from which this call is initiated
     */
    public static void updateConfVersion(Context activity) {
        HttpModel httpModel = new HttpModel();
        String jsonStr = null;
        Config config = Config.getInstance(activity);

        CommonPlist commonPlistInstance = CommonPlist.getInstance(activity);
        String querySource = commonPlistInstance.apiUrl
                + commonPlistInstance.version;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("assoc_id", config
                .assocId));
        nameValuePairs
                .add(new BasicNameValuePair("conf_id", config.confId));
        nameValuePairs
                .add(new BasicNameValuePair("api_key", config.apiKey));

        jsonStr = httpModel.getRequest(querySource,
                HttpModel.GET, nameValuePairs);
        Log.d("Response: ", "" + jsonStr);

        // A null response skips parsing and leaves the stored version unchanged.
        if (jsonStr != null) {
            jsonStr.replace("'", "''");
            try {
                // The response must be a JSON object with an integer "version"; a missing or
                // non-numeric value throws before the database is opened, so nothing is written.
                JSONObject jsonObject = new JSONObject(jsonStr);
                int dataVersion = jsonObject.getInt("version");

                dataBaseManager = new DataBaseManager(activity);
                database = dataBaseManager.getWritableDatabase();

                // This is an update, not an insert: if conf_info has no row for the configured
                // conf_id, no row changes.
                insertConfVersion(activity, dataVersion);

                dataBaseManager.close();
                database.close();
            } catch (Exception e) {
                // Parse and database errors are printed and swallowed; the caller gets no result
                // or signal either way.
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the data version fetched from the server for the current
     * conference
     *
     * @param activity
     *            Activity from which this call is initiated
     * @param dataVersion
     *            Conference data version
     */
    private static void insertConfVersion(Context activity, int dataVersion) {
        Config config = Config.getInstance(activity);
        ContentValues values = new ContentValues();

        values.put(DATA_VERSION, dataVersion);
        // The where clause is built from the parsed integer, e.g. confId "12" gives conf_id=12.
        database.update(TABLE_INFO, values,
                CONF_ID + "=" + Integer.parseInt(config.confId), null);
    }

    /**
     * Get information available about conference from local storage
     *
     * @param activity
     *            Activity from which this call is initiated
     * @return Conference info model
     */
    public static ConfInfoModel getInfo(Context activity) {
        // Stays null when conf_info has no rows, and the colour lookup below is then skipped.
        ConfInfoModel confInfoModel = null;
        String selectQuery = null;

        dataBaseManager = new DataBaseManager(activity);
        dataBaseManager.getReadableDatabase();
        database = dataBaseManager.openDataBase();

        selectQuery = "select * from " + TABLE_INFO;

        Cursor cursor = database.rawQuery(selectQuery, null);

        // Every row builds a fresh model, so if several rows exist the last one read is returned;
        // retrieveInfoAsync deletes before inserting to keep it at one.
        if (cursor.moveToFirst()) {
            do {
                confInfoModel = new ConfInfoModel();
                confInfoModel
                        .setConf_id(cursor.getInt(cursor.getColumnIndex(CONF_ID)));
                confInfoModel
                        .setName(cursor.getString(cursor.getColumnIndex(NAME)));
                confInfoModel.setStart_date(cursor.getString(cursor
                        .getColumnIndex(START_DATE)));
                confInfoModel.setEnd_date(cursor.getString(cursor
                        .getColumnIndex(END_DATE)));
                confInfoModel.setData_version(cursor.getInt(cursor
                        .getColumnIndex(DATA_VERSION)));
                // getColumnIndex returns -1 when the column is absent, so this guards a table
                // without floor_plan_pdf; stored 1 reads as "1" and gives true, while 0 or NULL
                // gives false.
                if (cursor.getColumnIndex(FLOOR_PLAN) >= 0
                        && cursor.getString(cursor.getColumnIndex(FLOOR_PLAN)) != null) {
                    confInfoModel
                            .setFloorPlanEnabled(cursor.getString(
                                    cursor.getColumnIndex(FLOOR_PLAN)).equals(
                                    "1"));
                } else {
                    confInfoModel.setFloorPlanEnabled(false);
                }
            } while (cursor.moveToNext());

        }
        cursor.close();

        // Sub-type colours are only attached when an info row was found.
        selectQuery = "select " + SUB_TYPE + ", " + COLOR + " from "
                + TABLE_SUB_TYPE_COLORS;
        cursor = database.rawQuery(selectQuery, null);

        if (confInfoModel != null && cursor.moveToFirst()) {
            Map<String, String> subTypeColors = new HashMap<>();
            do {
                // A sub_type appearing in more than one row keeps the colour of the last row read.
                subTypeColors.put(
                        cursor.getString(cursor.getColumnIndex(SUB_TYPE)),
                        cursor.getString(cursor.getColumnIndex(COLOR)));
            } while (cursor.moveToNext());
            confInfoModel.setSub_type_colors(subTypeColors);
        }
        cursor.close();
        dataBaseManager.close();
        return confInfoModel;
    }
}
