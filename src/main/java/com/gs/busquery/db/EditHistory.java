/*
 * Opens the "edit_history" database at version 1 and creates the EditHistory table of item, city
 * and type text when the database file is first made.
 */
package com.gs.busquery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EditHistory extends SQLiteOpenHelper {

	// 创建一个EditHistory的构造方法
	public EditHistory(Context context) {
		super(context, "edit_history", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table EditHistory (_id integer primary key autoincrement, item varchar(100), city varchar(100),type varchar(20))");
	}

	/**
	 * Runs only when the constructor's version rises above the stored one, and it leaves the
	 * schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
