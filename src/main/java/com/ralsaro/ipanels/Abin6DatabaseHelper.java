/*
 * Opens the app's SQLite database and, the first time it is created, builds a single program table
 * for stored display entries; onUpgrade leaves the schema as it is when the version number rises.
 */
package com.ralsaro.ipanels;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class Abin6DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Executed once by onCreate; SQLite assigns id, and the other columns hold per-entry integer
	 * settings plus alias and content text.
	 */
	public static final String CREATE_PROGRAM="create table program ("
			+"id integer primary key autoincrement, "
			+"serialNumber integer, "
			+"type integer, "
			+"isCheck integer, "
			+"color integer, "
			+"speed integer, "
			+"action integer, "
			+"stay integer, "
			+"engFont integer, "
			+"chiFont integer, "
			+"alias text, "
			+"content text);";
	
	private Context mContext;
	
	public Abin6DatabaseHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PROGRAM);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
