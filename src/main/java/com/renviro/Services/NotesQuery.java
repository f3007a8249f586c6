package com.renviro.Services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renviro.Database.NotesDataBaseManager;
import com.renviro.DatabaseModel.NotesModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Notes table service class used to manage notes data in local storage.
 *
 */
public class NotesQuery {
    /** Note Id column name */
    private static final String NOTE_ID = "note_id";
    /** Abstract Id column name */
    private static final String ABSTRACT_ID = "abstract_id";
    /** Abstract title column name */
    private static final String ABSTRACT_TITLE = "abstract_title";
    /** Date added column name */
    private static final String DATE_ADDED = "date_added";
    /** Message column name */
    private static final String MESSAGE = "message";

	/** Database manager object, for getting access to database */
	static NotesDataBaseManager dataBaseManager;
	/** Notes model object for storing and sending notes data */
	static NotesModel notesModel;
	/** Database access object */
	static SQLiteDatabase database;

	/**
     * Get Notes information from the local storage
     *
     * @param activity
     *            Activity from which this call is initiated
     * @param selectQuery
     *            Query for fetching the information from database
     * @return Notes object array list
     */
	public static ArrayList<NotesModel> getNotes(Context activity,
			String selectQuery) {
		// Notes live in a separate database reached through NotesDataBaseManager.
		ArrayList<NotesModel> arrayList = new ArrayList<NotesModel>();
		try {
			dataBaseManager = new NotesDataBaseManager(activity);
			database = dataBaseManager.openDataBase();

			Cursor cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					notesModel = new NotesModel();
					notesModel.setAbstract_id(cursor.getInt(cursor
							.getColumnIndex(ABSTRACT_ID)));
					notesModel.setAbstract_title(cursor.getString(cursor
							.getColumnIndex(ABSTRACT_TITLE)));
					notesModel.setNote_id(cursor.getInt(cursor
							.getColumnIndex(NOTE_ID)));
					// date_added holds epoch milliseconds. saveNote writes it as a digit string
					// from Date.getTime(), and it is read back as a long.
					notesModel.setDate_added(cursor.getLong(cursor
							.getColumnIndex(DATE_ADDED)));
					notesModel.setMessage(cursor.getString(cursor
							.getColumnIndex(MESSAGE)));
					arrayList.add(notesModel);

				} while (cursor.moveToNext());
			}
			cursor.close();
			dataBaseManager.close();
		} catch (SQLException e) {
			Log.e("db", "Error querying notes", e);
		}
		return arrayList;
	}

	/**
     * Save information of user created notes in local table
     *
     * @param activity
     *            Activity from which this call is initiated
     * @param notes
     *            User created note object
     * @return Result of the add/edit notes operation
     */
	public static boolean saveNote(Context activity, NotesModel notes) {
		boolean ok = false;
		try {
			dataBaseManager = new NotesDataBaseManager(activity);
			database = dataBaseManager.openDataBase();

			ContentValues values = new ContentValues();
			Date date = new Date();
			// A null note id means a new note. The date is set only on insert, so an edit keeps
			// the original date.
			if (notes.getNote_id() == null) {
				values.put(DATE_ADDED, "" + date.getTime());
			}
			// The abstract id and title are optional. Leaving them out of an update keeps the
			// stored values.
			if (notes.getAbstract_id() != null) {
				values.put(ABSTRACT_ID, "" + notes.getAbstract_id());
			}
			// The message is always written, including null, so an edit replaces it.
			values.put(MESSAGE, notes.getMessage());
			if (notes.getAbstract_title() != null)
				values.put(ABSTRACT_TITLE, notes.getAbstract_title());

			if (notes.getNote_id() == null) {
				// insert returns -1 on failure, and row ids start at 1, so a value above 0 means
				// the note was stored.
				ok = database.insert("notes", null,
						values) > 0;
			} else {
				// The affected row count is not checked, so ok is true even when no note has this
				// id.
				database.update("notes", values,
						"note_id=" + notes.getNote_id(), null);
				ok = true;
			}
		} catch (SQLException e) {
            Log.e("db", "error saving note: " + e.getLocalizedMessage());
			// return false, notes will not be saved.
		} finally {
			dataBaseManager.close();
		}
		return ok;
	}

	/**
     * Delete note from local storage
     *
     * @param activity
     *            Activity from which this call is initiated
     * @param noteId
     *            Id of the note to be deleted
     * @return Result of the delete operation
     */
	public static boolean deleteNote(Context activity, Integer noteId) {
		try {
			dataBaseManager = new NotesDataBaseManager(activity);
			database = dataBaseManager.openDataBase();
			// Returns true only when a row was removed. A null noteId builds "note_id=null", which
			// matches no row.
			return database.delete("notes", "note_id="
					+ noteId, null) > 0;
		} catch (SQLException e) {
			Log.e("db", "error deleting note: " + e.getLocalizedMessage());
			// return false, note will not be deleted.
			return false;
		} finally {
			dataBaseManager.close();
		}
	}
}
