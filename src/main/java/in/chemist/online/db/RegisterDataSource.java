/*
 * Wraps the register table for the activities. The constructor only builds a DbHelper, and open
 * must be called before insert so that db is set; close releases the helper's database. insert
 * writes one row, reads it back by its new id and maps the cursor to a Register by column
 * position.
 */
package in.chemist.online.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RegisterDataSource {

	private SQLiteDatabase db;
	private DbHelper helper;
	
	public RegisterDataSource(Context ctx){
		
		helper = new DbHelper(ctx);
		
	}
	
	public void open(){
		
		// The first call creates or upgrades the database through DbHelper.
		db = helper.getWritableDatabase();
		
	}
	
	public void close(){
		
		helper.close();
		
	}
	

	public Register insert(String rx_name,String name, String phone, String address,String pin,String email,String created){
		
		ContentValues values = new ContentValues();
		values.put(DbHelper.COLUMN_RX_NAME,rx_name);
		values.put(DbHelper.COLUMN_PAT_NAME,name);
		values.put(DbHelper.COLUMN_PHONE,phone);
		values.put(DbHelper.COLUMN_ADD,address);
		values.put(DbHelper.COLUMN_PIN,pin);
		values.put(DbHelper.COLUMN_EMAIL,email);
		values.put(DbHelper.COLUMN_CREATED,created);
		
		
		// insert returns the new row id, or -1 if the row could not be written; with -1 the query
		// below matches no row.
		long insertId = db.insert(DbHelper.TABLE_REGISTER, null, values);
		Cursor cursor = db.query(DbHelper.TABLE_REGISTER, null,
				DbHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
		
		cursor.moveToFirst();
		
		Register register = cursorToRegister(cursor);
		cursor.close();
		
		return register;
		
	}
	
	
	private Register cursorToRegister(Cursor cursor) {


		Register register = new Register();
		// Indexes follow the DATABASE_CREATE column order: 0 is _id, 1 is rx_name, 2 is pat_name,
		// and so on up to 7, which is created. A query with null columns returns them all in that
		// order.
		register.setId(cursor.getInt(0));
		register.setRx_name(cursor.getString(1));
		register.setName(cursor.getString(2));
		register.setPhone(cursor.getString(3));
		register.setAddress(cursor.getString(4));
		register.setPin(cursor.getString(5));
		register.setEmail(cursor.getString(6));
		register.setCreated(cursor.getString(7));
		
		return register;

	}
	
	
}
