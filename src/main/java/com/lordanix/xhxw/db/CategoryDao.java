/*
 * Keeps one cache-timestamp row per category, so callers can tell when a category was last
 * refreshed. getCacheDateById returns an empty string when no row exists, and updateCacheDateById
 * uses that empty string to choose between inserting a row and updating the stored timestamp.
 * updateCacheDateByOffline does the same insert-or-update for many categories in one pass. Every
 * method closes the shared database at its end and relies on getDb() to reopen it on the next
 * call, so the methods can call one another.
 */
package com.lordanix.xhxw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lordanix.xhxw.entity.Category;

import java.util.Map;

public class CategoryDao extends DbHelper {
	
	public CategoryDao(Context context) {
		super(context);
	}
	
	
	/**
	 * 获取分类的缓存时间，无记录时返回空串
	 * 
	 * @param categoryId
	 * @return
	 */
	public synchronized String getCacheDateById(Long categoryId) {
		// The empty string is the "no row" signal that updateCacheDateById tests for; it comes
		// back unchanged when the query finds nothing.
		String cacheDate = "";
		Cursor mCursor = getDb().query(DbConstants.CATEGORY_TABLE_NAME, null,
				DbConstants.CATEGORY_ID + "=" + categoryId, null, null, null, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			cacheDate = mCursor.getString(mCursor.getColumnIndexOrThrow(DbConstants.CATEGORY_CACHE_DATE));
			Log.i("syncDate", cacheDate+"");
		}
		if (mCursor != null) {
			mCursor.close();
		}
		closeDb();
		return cacheDate;
	}
	
	/**
	 * 插入
	 * 
	 * @param category
	 * @return
	 */
	public synchronized boolean insert(Category category) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put(DbConstants.CATEGORY_ID, category.getCategoryId());
		values.put(DbConstants.CATEGORY_NAME, category.getCategoryName());
		values.put(DbConstants.CATEGORY_CACHE_DATE, category.getCategoryCacheDate());
		long n = getDb().insert(DbConstants.CATEGORY_TABLE_NAME, null, values);
		if (n != -1)
			result = true;
		closeDb();
		return result;
	}
	
	

	public synchronized boolean updateCacheDateById(Long categoryId,
			String categoryName, String cacheimestamp) {
		
		boolean result = false;
		// This call closes the database before it returns; the getDb() call in the update branch
		// reopens it.
		String data = getCacheDateById(categoryId);
		if ("".equals(data)) {
			result = insert(new Category(categoryId, categoryName, cacheimestamp));
		} else {
			ContentValues values = new ContentValues();
			values.put(DbConstants.CATEGORY_CACHE_DATE, cacheimestamp);
			long n = getDb().update(DbConstants.CATEGORY_TABLE_NAME, values,
					DbConstants.CATEGORY_ID + "=" + categoryId, null);
			if (n != -1)
				result = true;
		}
		closeDb();
		return result;
	}
	
	/**
	 * 更新缓存时间
	 * @param map
	 * @param cacheimestamp
	 */
	public synchronized void updateCacheDateByOffline(Map<Long, String> map, String cacheimestamp) {
		
		// A null or empty map returns before the database is touched, so nothing is closed either.
		if (map == null || map.size() < 1) {
			return;
		}
		
		for (Map.Entry<Long, String> me : map.entrySet()) {
			// Each category has its own try, so a failure on one entry is printed and the loop
			// goes on; the database stays open across the loop and is closed once after it.
			try {
				Long categoryId = me.getKey();
				String categoryName = me.getValue();
				Cursor mCursor = getDb().query(DbConstants.CATEGORY_TABLE_NAME, null,
						DbConstants.CATEGORY_ID + "=" + categoryId, null, null, null, null);
				// For example, with map {5 -> "Sports"} and no row for 5, the row (5, "Sports",
				// cacheimestamp) is inserted; if a row for 5 exists, only its cache date changes
				// and the stored name is kept.
				if (mCursor == null || !mCursor.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put(DbConstants.CATEGORY_ID, categoryId);
					values.put(DbConstants.CATEGORY_NAME, categoryName);
					values.put(DbConstants.CATEGORY_CACHE_DATE, cacheimestamp);
					getDb().insert(DbConstants.CATEGORY_TABLE_NAME, null, values);
				} else {
					ContentValues values = new ContentValues();
					values.put(DbConstants.CATEGORY_CACHE_DATE, cacheimestamp);
					getDb().update(DbConstants.CATEGORY_TABLE_NAME, values,
							DbConstants.CATEGORY_ID + "=" + categoryId, null);
				}
				if (mCursor != null) {
					mCursor.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		closeDb();
	}
}
