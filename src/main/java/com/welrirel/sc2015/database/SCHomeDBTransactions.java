/*
 * Stores and reads favorite, reminder-type and history entries in the shared favorite/recent
 * table, keyed by an identifier plus a type code. Each method opens its own SCDatabase helper on
 * the named file, runs one statement and closes the database and helper before returning, so no
 * connection is kept between calls. addEntry asks isEntryAdded first and skips the insert for an
 * existing identifier and type. getAllEntries rebuilds GridShows objects from the stored text.
 */
package com.welrirel.sc2015.database;

import static com.welrirel.sc2015.database.SCDatabase.DATABASE_NAME;
import static com.welrirel.sc2015.database.SCDatabase.FAVORITE_RECENT_GRIDSHOW;
import static com.welrirel.sc2015.database.SCDatabase.FAVORITE_RECENT_ID;
import static com.welrirel.sc2015.database.SCDatabase.FAVORITE_RECENT_TYPE;
import static com.welrirel.sc2015.database.SCDatabase.TABLE_FAVORITE_RECENT;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrirel.sc2015.cloud.model.GridShows;

import java.util.ArrayList;

public class SCHomeDBTransactions {

	/*
	 * Singleton Class
	 */
	private static SCHomeDBTransactions mInstance = new SCHomeDBTransactions();

	private SCHomeDBTransactions() {

	}

	public static SCHomeDBTransactions getInstance() {
		return mInstance;
	}

	/*
	 * type is one of SCDatabase.TYPE_FAVORITE, TYPE_REMIDNER or TYPE_HISTORY
	 */
	public void addEntry(Context context, String identifier, GridShows gridShow, int type) {
		// Only an existing row with both the same identifier and the same type blocks the insert,
		// so one identifier can be stored once under each type.
		if (!isEntryAdded(context, identifier, type)) {
			SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
			SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();
	
			ContentValues cv = new ContentValues();
			cv.put(FAVORITE_RECENT_ID, identifier);
			// The show is kept as its toString text, which getAllEntries later passes back to
			// GridShows.setData.
			cv.put(FAVORITE_RECENT_GRIDSHOW, gridShow.toString());
			cv.put(FAVORITE_RECENT_TYPE, type);
			sqlDB.insert(TABLE_FAVORITE_RECENT, null, cv);
	
			sqlDB.close();
			sqlDBOpenHelper.close();
		}
	}

	public void deleteEntry(Context context, String identifier, int type) {
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		// The identifier is bound as a parameter, and the type is concatenated as a quoted literal
		// that SQLite converts to match the integer column.
		sqlDB.execSQL("DELETE FROM " + TABLE_FAVORITE_RECENT + " where " + FAVORITE_RECENT_ID + " = ?"
				+ " and " + FAVORITE_RECENT_TYPE + " = " + "'" + type + "'", new Object[] { String.valueOf(identifier) });
		
		sqlDB.close();
		sqlDBOpenHelper.close();
	}

	// Returns all entries of the given type
	public ArrayList<GridShows> getAllEntries(Context context, int type) {
		ArrayList<GridShows> resultList = new ArrayList<GridShows>();
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		Cursor cursor = sqlDB.rawQuery("Select * from " + TABLE_FAVORITE_RECENT 
				+ " where " + FAVORITE_RECENT_TYPE + " = " + "'" + type + "'", null);
		if (cursor != null) {
			// Reads the first row, then moves on only while not on the last one; an empty result
			// skips the loop and returns an empty list.
			if (cursor.moveToFirst()) {
				do {
					GridShows gridShow = new GridShows();
					gridShow.setData(cursor.getString(cursor.getColumnIndex(FAVORITE_RECENT_GRIDSHOW)));
					resultList.add(gridShow);
				} while (cursor.isLast() ? false : cursor.moveToNext());
			}
			cursor.close();
		}

		sqlDB.close();
		sqlDBOpenHelper.close();

		return resultList;
	}

	public boolean isEntryAdded(Context context, String identifier, int type) {
		boolean isAdded = true;
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		Cursor cursor = sqlDB.rawQuery("Select * from " + TABLE_FAVORITE_RECENT + " where " + FAVORITE_RECENT_ID
				+ " = ?" + " and " + FAVORITE_RECENT_TYPE + " = " + "'" + type + "'",
				new String[] { String.valueOf(identifier) });
		// Any matching row counts as added, even several; a null cursor counts as not added.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			isAdded = false;
			if (cursor != null)
				cursor.close();
		}
		sqlDB.close();
		sqlDBOpenHelper.close();

		return isAdded;
	}
}
