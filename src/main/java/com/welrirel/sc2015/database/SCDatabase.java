/*
 * Declares the schema of the app's SQLite database file and creates its two tables when the file
 * is first opened. The transaction classes import the column-name constants, so their queries and
 * inserts use the same names as the CREATE statements. The type constants are the values written
 * to the favorite/recent table's type column.
 */
package com.welrirel.sc2015.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SCDatabase extends SQLiteOpenHelper {

	/**
	 * Reminder rows hold the identifier, the serialized show text, the display text and the two
	 * extras used to rebuild a reminder.
	 */
	public static final String TABLE_REMINDER = "remindersTable";
	public static final String REMINDER_PRIMARY_KEY = "id";
	public static final String REMINDER_IDENTIFIER = "identifier";
	public static final String REMINDER_GRIDSHOW = "gridShow";
	public static final String REMINDER_TEXT_TO_DISPLAY = "text_to_display";
	public static final String REMINDER_PI_EXTRA_SC_DETAIL_WHICH = "pi_extra_sc_detail_which";
	public static final String REMINDER_PI_EXTRA_SC_DETAIL_TV_ID = "pi_extra_sc_detail_tv_id";

	/**
	 * This one table holds favorites, reminders and history, told apart by the integer type
	 * column.
	 */
	public static final String TABLE_FAVORITE_RECENT = "favoriteRecentTable";
	public static final String FAVORITE_RECENT_PRIMARY_KEY = "id";
	public static final String FAVORITE_RECENT_ID = "identifier";
	public static final String FAVORITE_RECENT_GRIDSHOW = "gridShow";
	public static final String FAVORITE_RECENT_TYPE = "type";

	public static final String DATABASE_NAME = "sharpsc.db";

	/**
	 * Stored in FAVORITE_RECENT_TYPE; an identifier is only looked up together with one of these
	 * values.
	 */
	public static final int TYPE_FAVORITE = 0;
	public static final int TYPE_REMIDNER = 1;
	public static final int TYPE_HISTORY = 2;

	public SCDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
    public SCDatabase(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * SQLiteOpenHelper runs this only when the file has no schema yet; autoincrement keeps a
	 * deleted row's id from being handed out again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_REMINDER_TABLE = "create table " + TABLE_REMINDER + "("
				+ REMINDER_PRIMARY_KEY
				+ " integer primary key autoincrement, "
				+ REMINDER_IDENTIFIER + " text, "
				+ REMINDER_GRIDSHOW + " text, "
				+ REMINDER_TEXT_TO_DISPLAY + " text, "
				+ REMINDER_PI_EXTRA_SC_DETAIL_WHICH + " integer, "
				+ REMINDER_PI_EXTRA_SC_DETAIL_TV_ID + " text " + ");";

		String CREATE_FAVORITE_RECENT_TABLE = "create table "
				+ TABLE_FAVORITE_RECENT + "(" + FAVORITE_RECENT_PRIMARY_KEY
				+ " integer primary key autoincrement, " + FAVORITE_RECENT_ID
				+ " text, " + FAVORITE_RECENT_GRIDSHOW + " text, "
				+ FAVORITE_RECENT_TYPE + " integer );";

		db.execSQL(CREATE_REMINDER_TABLE);
		db.execSQL(CREATE_FAVORITE_RECENT_TABLE);
	}

	/**
	 * Does nothing on a version change; every helper in the transaction classes opens version 1,
	 * so existing tables are kept as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
