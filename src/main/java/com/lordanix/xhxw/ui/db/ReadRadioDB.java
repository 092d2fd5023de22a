/*
 * Records which radio items have been read, in the read_radio table through ORMLite, one
 * ReadRadioDao row per radio id. Each public method caches the application context, borrows the
 * DatabaseHelper from OpenHelperManager, runs one query or delete, and releases the helper in
 * finally, so every get is paired with a release. Database errors are printed and swallowed, so
 * callers see no exception; they get null or 0 instead.
 */
package com.lordanix.xhxw.ui.db;

import android.content.Context;

import com.lordanix.xhxw.ui.db.dao.ReadRadioDao;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.List;

public class ReadRadioDB {

	/**
	 * Only the application context is kept, so this static field does not hold an Activity; the
	 * first call sets it and later calls reuse it.
	 */
	private static Context mAppContext;
	private static final String TAG = ReadRadioDB.class.getSimpleName();
	
	private static void initContext(Context context) {
		if(mAppContext == null){
			mAppContext = context.getApplicationContext();
		}
	}
	
	public static void saveNews(Context context, List<ReadRadioDao> news){
		// A null or empty list returns at once; otherwise each item is saved on its own, with one
		// helper get and release per item.
		if (news == null || news.size() == 0) {
			return;
		}
		for (ReadRadioDao item : news) {
			saveNews(context, item);
		}
	}
	
	public static void saveNews(Context context, ReadRadioDao news) {
		initContext(context);
		try {
			DatabaseHelper mHelper = OpenHelperManager.getHelper(mAppContext, DatabaseHelper.class);
			// An existing row with the same id makes the save a no-op, so the first read time is
			// kept rather than overwritten.
			ReadRadioDao result = mHelper.getReadRadioDao().queryForId(news.getRadioId());
			if (result != null)
				return;
			mHelper.getReadRadioDao().create(news);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	public static void delReadNewsById(Context context, String newsId) {
		initContext(context);
		try {
			DatabaseHelper mHelper = OpenHelperManager.getHelper(mAppContext, DatabaseHelper.class);
			mHelper.getReadRadioDao().deleteById(newsId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	public static int delReadNewsByLtTime(Context context, long time) {
		initContext(context);
		try {
			DatabaseHelper mHelper = OpenHelperManager.getHelper(mAppContext, DatabaseHelper.class);
			DeleteBuilder<ReadRadioDao, String> db = mHelper.getReadRadioDao().deleteBuilder();
			// A strict less-than: time 1000 deletes a row with readTime 999 but keeps one with
			// 1000.
			db.where().lt("readTime", time);
			return db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return 0;
	}

	public static ReadRadioDao getReadNewsByNewsId(Context context, String newsId) {
		initContext(context);
		ReadRadioDao result = null;
		try {
			DatabaseHelper mHelper = OpenHelperManager.getHelper(mAppContext, DatabaseHelper.class);
			result = mHelper.getReadRadioDao().queryForId(newsId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}
}
