/*
 * Persists reminders in the reminder table and rebuilds SCReminderModel objects from its rows.
 * Each call opens its own SCDatabase helper, runs its statement and closes everything before
 * returning. addReminder inserts a row and then reads back the new row's id through a second open.
 * The identifier-based deleteReminder looks up the row's id before deleting, so the caller gets it
 * back. The id-based methods address single rows by primary key.
 */
package com.welrirel.sc2015.database;

import static com.welrirel.sc2015.database.SCDatabase.DATABASE_NAME;
import static com.welrirel.sc2015.database.SCDatabase.REMINDER_GRIDSHOW;
import static com.welrirel.sc2015.database.SCDatabase.REMINDER_IDENTIFIER;
import static com.welrirel.sc2015.database.SCDatabase.REMINDER_PI_EXTRA_SC_DETAIL_TV_ID;
import static com.welrirel.sc2015.database.SCDatabase.REMINDER_PI_EXTRA_SC_DETAIL_WHICH;
import static com.welrirel.sc2015.database.SCDatabase.REMINDER_PRIMARY_KEY;
import static com.welrirel.sc2015.database.SCDatabase.REMINDER_TEXT_TO_DISPLAY;
import static com.welrirel.sc2015.database.SCDatabase.TABLE_REMINDER;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrirel.sc2015.cloud.model.GridShows;

import java.util.ArrayList;

public class SCReminderDBTransactions {

	/*
	 * Singleton Class
	 */
	private static SCReminderDBTransactions mInstance = new SCReminderDBTransactions();

	private SCReminderDBTransactions() {

	}

	public static SCReminderDBTransactions getInstance() {
		return mInstance;
	}

	/*
	 * @Return id of the last row in the reminder table
	 */
	public int addReminder(Context context, SCReminderModel reminder) {
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(REMINDER_IDENTIFIER, reminder.getIdentifier());
		cv.put(REMINDER_TEXT_TO_DISPLAY, reminder.getTextToDisplay());
		// The model must already have a GridShows set, because toString is called on it here.
		cv.put(REMINDER_GRIDSHOW, reminder.getGridShow().toString());
		cv.put(REMINDER_PI_EXTRA_SC_DETAIL_WHICH, reminder.getExtraSCDetailWhich());
		cv.put(REMINDER_PI_EXTRA_SC_DETAIL_TV_ID, reminder.getExtraSCDetailTvId());
		sqlDB.insert(TABLE_REMINDER, null, cv);

		sqlDB.close();
		sqlDBOpenHelper.close();
		
		// The returned id comes from a fresh query of the table, run after this insert's database
		// has been closed.
		return getReminderIdForLastRow(context);
	}

	private int getReminderIdForLastRow(Context context) {
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		// Reads every reminder row and takes the primary key of the row the cursor reports last;
		// it is called right after an insert, so the table has at least one row.
		Cursor cursor = sqlDB.query(TABLE_REMINDER, null, null, null, null, null, null);
		cursor.moveToLast();
		int reminderUId = cursor.getInt(cursor.getColumnIndex(REMINDER_PRIMARY_KEY));
		cursor.close();
		
		sqlDB.close();
		sqlDBOpenHelper.close();
		
		return reminderUId;
	}
	
	public int deleteReminder(Context context, SCReminderModel reminder) {
		// Stays -1 when no reminder has this identifier; the delete below still runs and removes
		// nothing.
		int toReturn = -1;
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		Cursor cursor = sqlDB.rawQuery("Select * from " + TABLE_REMINDER 
				+ " where " + REMINDER_IDENTIFIER + " = ?", new String[] { String.valueOf(reminder.getIdentifier()) });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// If several rows share the identifier, the first row's id is returned while all
				// of them are deleted below.
				toReturn = cursor.getInt(cursor.getColumnIndex(REMINDER_PRIMARY_KEY));
			}
		}
		if (cursor != null)
			cursor.close();
		
		// The lookup has to come before this delete, because the row is gone afterwards.
		sqlDB.execSQL("DELETE FROM " + TABLE_REMINDER + " where " + REMINDER_IDENTIFIER + " = ?",
				new Object[] { String.valueOf(reminder.getIdentifier()) });
		
		sqlDB.close();
		sqlDBOpenHelper.close();

		return toReturn;
	}
	
	/**
	 * Removes the row with this primary key, such as the id that addReminder returned.
	 */
	public void deleteReminder(Context context, int id) {
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		// The int id is concatenated as a quoted literal, which SQLite matches against the integer
		// key; an unknown id deletes nothing.
		sqlDB.execSQL("DELETE FROM " + TABLE_REMINDER + " where " + REMINDER_PRIMARY_KEY + " = " + "'" + id + "'");
		
		sqlDB.close();
		sqlDBOpenHelper.close();
	}

	public ArrayList<SCReminderModel> getAllReminders(Context context) {
		ArrayList<SCReminderModel> resultList = new ArrayList<SCReminderModel>();
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		Cursor cursor = sqlDB.rawQuery("Select * from " + TABLE_REMINDER, null);
		if (cursor != null) {
			// Stops after the last row; an empty table returns an empty list.
			if (cursor.moveToFirst()) {
				do {
					SCReminderModel mReminder = new SCReminderModel();
					mReminder.setId(cursor.getInt(cursor.getColumnIndex(REMINDER_PRIMARY_KEY)));
					// setIdentifier also parses the reminder time from the identifier, so a stored
					// identifier that lacks that format throws here.
					mReminder.setIdentifier(cursor.getString(cursor.getColumnIndex(REMINDER_IDENTIFIER)));
					GridShows gridShow = new GridShows();
					gridShow.setData(cursor.getString(cursor.getColumnIndex(REMINDER_GRIDSHOW)));
					mReminder.setGridShow(gridShow);
					mReminder.setTextToDisplay(cursor.getString(cursor.getColumnIndex(REMINDER_TEXT_TO_DISPLAY)));
					mReminder.setExtraSCDetailWhich(cursor.getInt(cursor.getColumnIndex(REMINDER_PI_EXTRA_SC_DETAIL_WHICH)));
					mReminder.setExtraSCDetailTvId(cursor.getString(cursor.getColumnIndex(REMINDER_PI_EXTRA_SC_DETAIL_TV_ID)));
					resultList.add(mReminder);
				} while (cursor.isLast() ? false : cursor.moveToNext());
			}
			cursor.close();
		}

		sqlDB.close();
		sqlDBOpenHelper.close();

		return resultList;
	}
	
	public SCReminderModel getRemidner(Context context, int id) {
		// Returned even when no row matches, with default fields: id 0, a null identifier and
		// show, and time 0.
		SCReminderModel reminderModel = new SCReminderModel();
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		Cursor cursor = sqlDB.rawQuery("Select * from " + TABLE_REMINDER + " where " + REMINDER_PRIMARY_KEY + " = " + "'" + id + "'", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				reminderModel.setId(cursor.getInt(cursor.getColumnIndex(REMINDER_PRIMARY_KEY)));
				reminderModel.setIdentifier(cursor.getString(cursor.getColumnIndex(REMINDER_IDENTIFIER)));
				GridShows gridShow = new GridShows();
				gridShow.setData(cursor.getString(cursor.getColumnIndex(REMINDER_GRIDSHOW)));
				reminderModel.setGridShow(gridShow);
				reminderModel.setTextToDisplay(cursor.getString(cursor.getColumnIndex(REMINDER_TEXT_TO_DISPLAY)));
				reminderModel.setExtraSCDetailWhich(cursor.getInt(cursor.getColumnIndex(REMINDER_PI_EXTRA_SC_DETAIL_WHICH)));
				reminderModel.setExtraSCDetailTvId(cursor.getString(cursor.getColumnIndex(REMINDER_PI_EXTRA_SC_DETAIL_TV_ID)));
			}
			cursor.close();
		}

		sqlDB.close();
		sqlDBOpenHelper.close();

		return reminderModel;
	}

	public boolean isReminderAdded(Context context, SCReminderModel reminder) {
		boolean isAdded = true;
		SCDatabase sqlDBOpenHelper = new SCDatabase(context, DATABASE_NAME, null, 1);
		SQLiteDatabase sqlDB = sqlDBOpenHelper.getWritableDatabase();

		Cursor cursor = sqlDB.rawQuery("Select * from " + TABLE_REMINDER + " where " + REMINDER_IDENTIFIER + " = ?",
				new String[] { String.valueOf(reminder.getIdentifier()) });
		// Matches on the identifier only, so any row with it counts as an existing reminder.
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
