/*
 * Keeps one text value in a two-column SQLite table, with the key "0" in the first column and the
 * value in the second. saveRun, deletRun and getRun build on select, getCount, insert, update and
 * delete, and they act on the SQLHelper passed in rather than on this. Each write opens the
 * writable database and closes it again, while select leaves its cursor for the caller to close.
 */
package com.zensaria.sqlhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION =1;//数据库版本号
	private static final String DATABASE_NAME ="runData";//数据库名 
	private static final String TABLE_NAME = "run";//表名
	private static final String FILED_1 = "runJsonNO";//第一列字段名
	private static final String FILED_2 = "content";//第二列字段名

	public SQLHelper(Context context) {
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
	}
	public SQLHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; the table has no primary key, so
		// nothing in the schema stops two rows from sharing a key.
		String sql="CREATE TABLE "+TABLE_NAME+" ( "+FILED_1+" TEXT, "+FILED_2+" TEXT )"+";";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating the table means any stored value is lost whenever the version
		// number is raised.
		db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME );
		onCreate( db );
	}

	/**
	 * Chooses insert or update from the total row count: with an empty table the value is inserted
	 * under "0", otherwise the row keyed "0" is updated.
	 */
	public void saveRun(SQLHelper sql,String str) {
		int count = sql.getCount();
		if(count == 0) {
			sql.insert("0", str);
		}else {
			sql.update("0", str);
		}
	}
	
	/**
	 * Deletes the rows keyed "0", and only when the table holds at least one row.
	 */
	public void deletRun(SQLHelper sql) {
		int count = sql.getCount();
		if(count == 0) {
		}else {
			sql.delete(new String[]{"0"});
		}
	}
	
	/**
	 * Returns the second column of the first row, or "" when the table is empty; the cursor is
	 * closed in both cases.
	 */
	public String getRun(SQLHelper sql) {
		String content="";
		Cursor cursor = sql.select();
		if (cursor.getCount()==0) {
			
		}else{
			cursor.moveToFirst();
			content = cursor.getString(1);
		} 
		cursor.close();
		return content;
	}
	
	
	/**
	 * Queries every row and column; the caller owns the returned cursor and must close it.
	 */
	public Cursor select()
	{ 
	  SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null)
	  ; 
	  return cursor; 
	}
	public int getCount() 
	{ 
	  Cursor cursor = select(); 
	  int count = cursor.getCount();  
	  cursor.close();
	  return count; 
	}
	public void insert(String name,String password) 
	{ 
	  ContentValues cv = new ContentValues(); 
	  cv.put(FILED_1, name); 
	  cv.put(FILED_2, password); 
	  SQLiteDatabase db = this.getWritableDatabase(); 
	  db.insert(TABLE_NAME, null, cv); 
	  db.close(); 
	}
	public void update(String name, String newPassword) 
	{ 
	  ContentValues cv = new ContentValues();
	  cv.put(FILED_2, newPassword); 
	  String where = FILED_1+" = ?";
	  String[] whereValues = {name}; 
	  SQLiteDatabase db = this.getWritableDatabase(); 
	  db.update(TABLE_NAME, cv, where, whereValues); 
	  db.close(); 
	}
	public void delete(String[] name) 
	{ 
	  String where = FILED_1+" = ?";
	  String[] whereValues = name;
	  SQLiteDatabase db = this.getWritableDatabase(); 
	  db.delete(TABLE_NAME, where, whereValues); 
	  db.close(); 
	}
}
