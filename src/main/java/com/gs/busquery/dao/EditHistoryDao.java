/*
 * Keeps the per-city search history behind the edit pages in the EditHistory table, scoped by type
 * and by GloableParameters.cityName. Each method opens the database through the EditHistory helper
 * and closes it before returning, so the db field only holds the handle from the latest call.
 */
package com.gs.busquery.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.busquery.db.EditHistory;
import com.gs.common.util.GloableParameters;

import java.util.ArrayList;
import java.util.List;

public class EditHistoryDao {
	private EditHistory edithistory;
	private SQLiteDatabase db;
	public EditHistoryDao(Context context) {
		edithistory = new EditHistory(context);
	}
	/**
	 * Returns the stored items of one type for the current city, in whatever order SQLite returns
	 * them, since the query sets no ORDER BY.
	 */
	public List<String> findAllByType(String type) {
		 db = edithistory.getWritableDatabase();
		List<String> edit_history = new ArrayList<String>();
		Cursor cursor = db.query("EditHistory", new String[] { "item" }, "type = ? and city = ?",
				new String[] { type,GloableParameters.cityName }, null, null, null);
		while(cursor.moveToNext()){
			String item = cursor.getString(0);
			edit_history.add(item);
		}
		cursor.close();
		db.close();
		return edit_history;
		
	}
	public void add(String item,String type) {
		db = edithistory.getWritableDatabase();
		Cursor cursor = db.query("EditHistory", new String[] { "item" }, "item = ? and type = ? and city = ?",
				new String[] { item,type ,GloableParameters.cityName}, null, null, null);
		// A row is inserted only when no identical item, type and city row exists, so repeated
		// searches are stored once.
		if(!cursor.moveToNext()){
			ContentValues values = new ContentValues();
			values.put("item", item);
			values.put("city", GloableParameters.cityName);
			values.put("type", type);
			db.insert("EditHistory", null, values);
		}
		cursor.close();
		db.close();
	}
	public void delete(String item,String type){
		db = edithistory.getWritableDatabase();
		// Only the current city's entry is removed.
		db.delete("EditHistory", "type=? and item=? and city=?", new String[]{type,item,GloableParameters.cityName});
		db.close();
	}
	
	public void deleteAll(){
	}
}
