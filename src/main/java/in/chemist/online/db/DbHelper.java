/*
 * Opens the app's SQLite database and defines its one register table, which holds one row per
 * saved patient registration. SQLiteOpenHelper calls onCreate when the database file is first
 * made, and onUpgrade when the stored version is older than DATABASE_VERSION. onUpgrade drops the
 * table and rebuilds it through onCreate, so saved rows are lost on each version raise.
 * RegisterDataSource uses the COLUMN_ constants and reads columns by position, so their order in
 * DATABASE_CREATE matters.
 */
package in.chemist.online.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

	public static final String TABLE_REGISTER = "register";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_RX_NAME = "rx_name";
	public static final String COLUMN_PAT_NAME = "pat_name";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_ADD = "address";
	public static final String COLUMN_PIN = "pin";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_CREATED = "created";

	/**
	 * Column order here fixes the cursor indexes 0 to 7 that RegisterDataSource.cursorToRegister
	 * reads. Every column except _id is not null, so a row with a null value is rejected.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_REGISTER + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_RX_NAME
			+ " text not null, " + COLUMN_PAT_NAME + " text not null, "
			+ COLUMN_PHONE + " text not null, " + COLUMN_ADD
			+ " text not null, " + COLUMN_PIN + " text not null, "
			+ COLUMN_EMAIL + " text not null, " + COLUMN_CREATED
			+ " text not null);";

	private static final String DATABASE_NAME = "medical.db";

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 3;

	public DbHelper(Context ctx) {

		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			
			db.execSQL(DATABASE_CREATE);

		} catch (Exception ex) {
			
			// A failure is only logged, so the database opens without the register table.
			Log.e(DbHelper.class.getSimpleName(), "Could not create Db");

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.w(DbHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

		// IF EXISTS keeps this from throwing when the table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGISTER);

		onCreate(db);

	}

}
