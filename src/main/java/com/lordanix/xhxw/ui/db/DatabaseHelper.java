/*
 * ORMLite helper for the database xhxw_ui.db at version 1; it creates the table for ReadRadioDao
 * on first open and hands out one cached DAO for it.
 */
package com.lordanix.xhxw.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lordanix.xhxw.ui.db.dao.ReadRadioDao;

import java.sql.SQLException;

/**
 * 新版数据库 (ORMLite): the read_radio table of read radio programmes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "xhxw_ui.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<ReadRadioDao, String> readRadioDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ReadRadioDao.class);
		} catch (SQLException e) {
			// A failed table creation is rethrown unchecked, since onCreate cannot declare
			// SQLException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty: raising DATABASE_VERSION would call this and leave the table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}

	public Dao<ReadRadioDao, String> getReadRadioDao() throws SQLException {
		// Looked up on the first call and reused after that.
		if (readRadioDao == null) {
			readRadioDao = getDao(ReadRadioDao.class);
		}
		return readRadioDao;
	}
}
