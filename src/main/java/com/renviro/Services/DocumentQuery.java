/*
 * Supplies lists of documents, each a name and a URL, from two sources. getDocumentDetails runs a
 * caller-supplied SQL query against the local database and maps its name and url columns.
 * retrieveSynchronously calls the documents web endpoint with association, API key, conference and
 * affiliate ids, and builds models straight from the JSON array without writing them to the
 * database. Each call reassigns the shared static database and model fields.
 */
package com.renviro.Services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renviro.Database.DataBaseManager;
import com.renviro.DatabaseModel.DocumentsModel;
import com.renviro.Http.HttpModel;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;
import com.renviro.Util.PreferenceStore;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to access documents through local storage.
 *
 */
public class DocumentQuery {

	/** Document name column name */
	private static final String NAME = "name";
	/** Document url column name */
	private static final String URL = "url";

	/** Database manager object, for getting access to database */
	static DataBaseManager dataBaseManager;
	/** Document model object for storing and sending document data */
	static DocumentsModel documentModel;
	/** Database access object */
	static SQLiteDatabase database;

	/**
     * Get document details from the database
     *
     * @param activity
     *            Activity from which this call is initiated
     * @param selectQuery
     *            Query for fetching the information from database
     * @return Document list
     */
	public static ArrayList<DocumentsModel> getDocumentDetails(
			Context activity, String selectQuery) {
		// The caller's query must return columns named name and url; a missing column makes the
		// read fail.
		ArrayList<DocumentsModel> arrayList = new ArrayList<DocumentsModel>();

		dataBaseManager = new DataBaseManager(activity);
		dataBaseManager.getReadableDatabase();
		database = dataBaseManager.openDataBase();

		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				// The static documentModel is overwritten per row and is left holding the last row
				// after the loop.
				documentModel = new DocumentsModel();
				documentModel.setName(cursor.getString(cursor
						.getColumnIndex(NAME)));
				documentModel.setUrl(cursor.getString(cursor
						.getColumnIndex(URL)));
				arrayList.add(documentModel);
			} while (cursor.moveToNext());
		}
		cursor.close();

		dataBaseManager.close();
		return arrayList;
	}

	/**
	 * Blocks the calling thread on the network request and returns whatever was parsed; any
	 * failure is logged and yields the list built so far, which is empty when the request or
	 * top-level parse fails.
	 */
	public static ArrayList<DocumentsModel> retrieveSynchronously(
			Context activity) {
		ArrayList<DocumentsModel> arrayList = new ArrayList<DocumentsModel>();
		// Retrieve data from webservice.
		String querySource;
		Config config;
		try {
			config = Config.getInstance(activity);

			HttpModel httpModel = new HttpModel();
			String jsonStr;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("assoc_id", config
					.assocId));
			nameValuePairs.add(new BasicNameValuePair("api_key", config
					.apiKey));
			nameValuePairs
					.add(new BasicNameValuePair("conf_id", config.confId));
			// The affiliate id comes from stored preferences and is sent as its decimal string.
			nameValuePairs.add(new BasicNameValuePair("aff_id", Integer
					.toString(PreferenceStore.getAffId(activity))));

			CommonPlist commonPlistInstance = CommonPlist.getInstance(activity);
			querySource = commonPlistInstance.apiUrl
					+ commonPlistInstance.documents;

			// A null response makes the next line throw, which the catch below turns into an empty
			// list.
			jsonStr = httpModel.getRequest(querySource,
					HttpModel.GET, nameValuePairs);
			jsonStr.replace("'", "''");

			Log.d("retrieveDocuments", "Response: " + jsonStr);

			// The response must be a JSON array whose objects carry fname and url; a missing key
			// throws and stops the loop, keeping the rows already added.
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject row = jsonArray.getJSONObject(i);
				DocumentsModel model = new DocumentsModel();
				model.setName(row.getString("fname"));
				model.setUrl(row.getString("url"));
				// in_app is optional, so the model keeps its default when the key is absent.
				if (row.has("in_app")) {
					model.setIn_app(row.getBoolean("in_app"));
				}
				arrayList.add(model);
			}
		} catch (Exception e) {
			Log.e("retrieveDocuments",
					"error fetching documents: " + e.getMessage(), e);
		}

		return arrayList;
	}
}
