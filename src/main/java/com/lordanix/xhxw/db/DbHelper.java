/*
 * Base class of the DAOs. The constructor opens a writable handle, each DAO operation ends with
 * closeDb(), and getDb() reopens the handle on demand. The schema comes from DbConstants, and a
 * version change drops and recreates all tables.
 */
package com.lordanix.xhxw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	
	/**
	 * Set by openDb() in the constructor, so it is non-null by the time getDb() dereferences it.
	 */
	private SQLiteDatabase db;

	public DbHelper(Context context) {
		super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
		openDb();
	}

	public void closeDb() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	
	public SQLiteDatabase getDb() {
		// A handle closed by closeDb() is replaced by a fresh one from getWritableDatabase(), so
		// callers get an open database.
		if (!db.isOpen()) {
			openDb();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建缓存内容表
		db.execSQL(DbConstants.ENTITY_TABLE_SQL);
		// 创建分类列表
		db.execSQL(DbConstants.CATEGORY_TABLE_SQL);
		// 创建图片表
		db.execSQL(DbConstants.IMAGE_TABLE_SQL);
		// 创建图片详情表
		db.execSQL(DbConstants.IMAGE_DETAIL_TABLE_SQL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DbConstants.ENTITY_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DbConstants.CATEGORY_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DbConstants.IMAGE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DbConstants.IMAGE_DETAIL_TABLE_NAME);
		onCreate(db);
	}
	
	public synchronized DbHelper openDb() {
		db = getWritableDatabase();
		return this;
	}

}
