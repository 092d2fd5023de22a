/*
 * Caches news entries per category and serves them back newest first. Rows are identified by
 * entity_id together with entity_category_id. Reads page through descending entity_id, using the
 * last id seen as the cursor. sync and batchInsert choose between insert and update through
 * isExist, and the offline deletes trim a category to its pageSize newest rows. Public methods end
 * with closeDb(), and getDb() reopens the handle on the next call, while the private isExist
 * leaves it open so it can run inside a loop.
 */
package com.lordanix.xhxw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lordanix.xhxw.entity.EntityItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 内容Dao
 */
public class EntityDao extends DbHelper {
	
	/**
	 * Serves both as the page size of getEntityListByCategoryId and as the number of rows per
	 * category that the offline trims keep, so changing it changes both.
	 */
	private int pageSize = 20;
	
	public EntityDao(Context context) {
		super(context);
	}
	
	/**
	 * 删除分类下的内容
	 * 
	 * @param categoryId
	 * @return
	 */
	public synchronized boolean deleteByCategoryId(long categoryId) {
		boolean result = false;
		int n = getDb().delete(DbConstants.ENTITY_TABLE_NAME, DbConstants.ENTITY_CATEGORY_ID + "=" + categoryId, null);
		
		// True only when at least one row was deleted; a category with no cached entries gives
		// false.
		if (n > 0) {
			result = true;
		}
		closeDb();
		return result;
	}
	
	// 只保留分类下 entity_id 最大的 pageSize 条
	public synchronized void deleteByOffline(Long categoryId) {
		// Keeps the pageSize rows with the highest entity_id in the category and deletes the rest.
		// The three bound values fill the placeholders in order: the category, the category again
		// for the inner query, then pageSize. For example, with entity ids 1 to 25 cached and
		// pageSize 20, the inner query returns 25 down to 6, and rows 1 to 5 are deleted.
		getDb().execSQL("delete from " + DbConstants.ENTITY_TABLE_NAME
							+ " where " + DbConstants.ENTITY_CATEGORY_ID + " =? and "
							+ DbConstants.ENTITY_ID + " not in (select t." + DbConstants.ENTITY_ID
							+ " from (select " + DbConstants.ENTITY_ID
							+ " from " + DbConstants.ENTITY_TABLE_NAME + " where "
							+ DbConstants.ENTITY_CATEGORY_ID + " = ? order by " + DbConstants.ENTITY_ID + " desc limit 0,?) as t)",
						new Object[]{categoryId, categoryId, pageSize});
		closeDb();
	}
	
	/**
	 * Applies the same trim as deleteByOffline to each category id among the map keys; the map
	 * values are not used. A null or empty map returns without touching the database.
	 */
	public synchronized void batchDeleteByOffline(Map<Long, String> map) {
		
		if (map == null || map.size() < 1) {
			return;
		}
		
		for (Map.Entry<Long, String> me : map.entrySet()) {
			// A failing category is printed and skipped so the others are still trimmed; the
			// database is closed once after the loop.
			try {
				getDb().execSQL("delete from " + DbConstants.ENTITY_TABLE_NAME
									+ " where " + DbConstants.ENTITY_CATEGORY_ID + " =? and "
									+ DbConstants.ENTITY_ID + " not in (select t." + DbConstants.ENTITY_ID
									+ " from (select " + DbConstants.ENTITY_ID
									+ " from " + DbConstants.ENTITY_TABLE_NAME + " where "
									+ DbConstants.ENTITY_CATEGORY_ID + " = ? order by " + DbConstants.ENTITY_ID + " desc limit 0,?) as t)",
								new Object[]{me.getKey(), me.getKey(), pageSize});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		closeDb();
	}
	
	/**
	 * 未实现，始终返回 false
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteByCacheId(long id) {
		return false;
	}


	/**
	 * 获取列表
	 * 
	 * @param categoryId
	 * @param entityId
	 * @return
	 */
	public synchronized List<EntityItem> getEntityListByCategoryId(Long categoryId, Long entityId) {
		List<EntityItem> list = new ArrayList<EntityItem>();
		// Keyset paging: with entityId null the newest pageSize rows come back, otherwise only ids
		// strictly below entityId, so passing the last id of one page yields the next. For
		// example, with ids 100 down to 61 cached, the first call returns 100 to 81, and a call
		// with 81 returns 80 to 61.
		String selection = DbConstants.ENTITY_CATEGORY_ID + "=" + categoryId;
		if (entityId != null && !"".equals(entityId)) {
			selection += " and " + DbConstants.ENTITY_ID + " < " + entityId;
		}
		String orderBy = DbConstants.ENTITY_ID + " desc";
		Cursor mCursor = getDb().query(DbConstants.ENTITY_TABLE_NAME, null,
				selection, null, null, null, orderBy, "0," + pageSize);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				EntityItem entityItem = new EntityItem();
				entityItem.setEntityItemId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.ENTITY_ID)));
				entityItem.setEntityItemCategoryId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.ENTITY_CATEGORY_ID)));
				entityItem.setEntityName(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_TITLE)));
				entityItem.setEntityContent(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_CONTENT)));
				entityItem.setEntityCreatetime(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_CREATETIME)));
				entityItem.setEntityDesc(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_DESC)));
				entityItem.setEntityImgUrl(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_img)));
				entityItem.setEntityResource(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_resource)));
				entityItem.setSyImage(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_SYIMAGE)));
				entityItem.setEntityItemMark(mCursor.getInt(mCursor.getColumnIndex(DbConstants.ENTITY_ITEM_MARK)));
				entityItem.setIsTopic(mCursor.getInt(mCursor.getColumnIndex(DbConstants.ENTITY_ISTOPIC)));
				entityItem.setTempData(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_TEMPDATA)));
				list.add(entityItem);
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		closeDb();
		return list;
	}
	
	/**
	 * 得到内容表列表
	 * @param categoryId
	 * @param entityId
	 * @param status
	 * @param offset
	 * @return
	 */
	public synchronized List<EntityItem> getEntityItemListByStatus(Long categoryId, 
			Long entityId, String status, int offset) {
		List<EntityItem> list = new ArrayList<EntityItem>();
		// Picks the window around entityId. "lag" returns ids below it, newest first. "lead"
		// returns ids above it in ascending order, so the nearest neighbour comes first. Any other
		// status keeps only the category filter and returns the newest rows. offset is the row
		// count of the limit, not a skip. For example, with ids 10, 20 and 30 and entityId 20,
		// "lead" with offset 1 gives 30 and "lag" gives 10.
		String selection = DbConstants.ENTITY_CATEGORY_ID + "=" + categoryId;
		String orderBy = DbConstants.ENTITY_ID + " desc";
		if ("lag".equals(status)) { // 前移
			selection += " and " + DbConstants.ENTITY_ID + " < " + entityId;
		} else if ("lead".equals(status)) { // 后移
			selection += " and " + DbConstants.ENTITY_ID + " > " + entityId;
			orderBy = DbConstants.ENTITY_ID + " asc";
		}
		Cursor mCursor = getDb().query(DbConstants.ENTITY_TABLE_NAME, null,
				selection, null, null, null, orderBy, "0," + offset);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				EntityItem entityItem = new EntityItem();
				entityItem.setEntityItemId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.ENTITY_ID)));
				entityItem.setEntityItemCategoryId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.ENTITY_CATEGORY_ID)));
				entityItem.setEntityName(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_TITLE)));
				entityItem.setEntityContent(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_CONTENT)));
				entityItem.setEntityCreatetime(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_CREATETIME)));
				entityItem.setEntityDesc(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_DESC)));
				entityItem.setEntityImgUrl(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_img)));
				entityItem.setEntityResource(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_resource)));
				entityItem.setSyImage(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_SYIMAGE)));
				entityItem.setEntityItemMark(mCursor.getInt(mCursor.getColumnIndex(DbConstants.ENTITY_ITEM_MARK)));
				entityItem.setIsTopic(mCursor.getInt(mCursor.getColumnIndex(DbConstants.ENTITY_ISTOPIC)));
				entityItem.setTempData(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_TEMPDATA)));
				list.add(entityItem);
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		closeDb();
		return list;
	}
	
	/**
	 * 获取一条新闻（与前一条或后一条）
	 * @param categoryId
	 * @param entityId
	 * @param status
	 * @return
	 */
	public synchronized EntityItem getPrevOrNextEntityItemById(Long categoryId, 
			Long entityId, String status) {
		EntityItem entityItem = null;
		List<EntityItem> list = new ArrayList<EntityItem>();
		// A null or empty status asks for the exact entry. Otherwise one row is fetched with a
		// limit of 1, and null comes back when no neighbour exists in that direction. Any other
		// non-empty status yields the newest row of the category. The callees close the database.
		if (status != null && !"".equals(status)) {
			list = getEntityItemListByStatus(categoryId, entityId, status, 1);
			if (list != null && list.size() > 0) {
				entityItem = list.get(0);
			}
		} else {
			entityItem = getEntityById(entityId, categoryId);
		}
		return entityItem;
	}
	
	/**
	 * 获取内容（根据id）
	 * 
	 * @param entityId
	 * @param entityCategoryId
	 * @return
	 */
	public synchronized EntityItem getEntityById(Long entityId, Long entityCategoryId) {
		EntityItem entityItem = null;
		// Both ids are required; when either is null, the database is neither queried nor closed
		// and null is returned. Only the first matching row is mapped.
		if (entityId != null && entityCategoryId != null) {
			Cursor mCursor = getDb().query(DbConstants.ENTITY_TABLE_NAME, null,
				DbConstants.ENTITY_ID + "=" + entityId + " and " 
					+ DbConstants.ENTITY_CATEGORY_ID + "=" + entityCategoryId, 
				null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				entityItem = new EntityItem();
				entityItem.setEntityItemId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.ENTITY_ID)));
				entityItem.setEntityItemCategoryId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.ENTITY_CATEGORY_ID)));
				entityItem.setEntityName(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_TITLE)));
				entityItem.setEntityContent(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_CONTENT)));
				entityItem.setEntityCreatetime(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_CREATETIME)));
				entityItem.setEntityDesc(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_DESC)));
				entityItem.setEntityImgUrl(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_img)));
				entityItem.setEntityResource(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_resource)));
				entityItem.setSyImage(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_SYIMAGE)));
				entityItem.setEntityItemMark(mCursor.getInt(mCursor.getColumnIndex(DbConstants.ENTITY_ITEM_MARK)));
				entityItem.setIsTopic(mCursor.getInt(mCursor.getColumnIndex(DbConstants.ENTITY_ISTOPIC)));
				entityItem.setTempData(mCursor.getString(mCursor.getColumnIndex(DbConstants.ENTITY_TEMPDATA)));
			}
			if (mCursor != null) {
				mCursor.close();
			}
			closeDb();
		}
		return entityItem;
	}
	
	/**
	 * 插入
	 * 
	 * @param entityItem
	 * @return
	 */
	public synchronized boolean insert(EntityItem entityItem) {
		// Inserts without an existence check, so calling it twice for the same entry leaves two
		// rows; sync checks first. The result is true when SQLiteDatabase.insert returns a row id
		// rather than -1.
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put(DbConstants.ENTITY_ID, entityItem.getEntityItemId());
		values.put(DbConstants.ENTITY_CATEGORY_ID, entityItem.getEntityItemCategoryId());
		values.put(DbConstants.ENTITY_TITLE, entityItem.getEntityName());
		values.put(DbConstants.ENTITY_DESC, entityItem.getEntityDesc());
		values.put(DbConstants.ENTITY_CREATETIME, entityItem.getEntityCreatetime());
		values.put(DbConstants.ENTITY_img, entityItem.getEntityImgUrl());
		values.put(DbConstants.ENTITY_resource, entityItem.getEntityResource());
		values.put(DbConstants.ENTITY_SYIMAGE, entityItem.getSyImage());
		values.put(DbConstants.ENTITY_ITEM_MARK, entityItem.getEntityItemMark());
		values.put(DbConstants.ENTITY_ISTOPIC, entityItem.getIsTopic());
		values.put(DbConstants.ENTITY_TEMPDATA, entityItem.getTempData());
		long n = getDb().insert(DbConstants.ENTITY_TABLE_NAME, null, values);
		if (n != -1)
			result = true;
		closeDb();
		return result;
	}
	
	/**
	 * Not synchronized and does not close the database; its only callers are the synchronized sync
	 * and batchInsert, which close it afterwards.
	 */
	private boolean isExist(Long entityId, Long categoryId) {
		boolean result = false;
		if (entityId != null && categoryId != null) {
			Cursor cur = getDb().query(DbConstants.ENTITY_TABLE_NAME, null,
					DbConstants.ENTITY_ID + "=" + entityId + " and " +
					DbConstants.ENTITY_CATEGORY_ID + "=" + categoryId, null, null, null, null);
			if (cur != null && cur.moveToFirst()) 
				result = true;
			if (cur != null) 
				cur.close();
		}
		return result;
	}
	
	public synchronized boolean sync(EntityItem entityItem) {
		// Insert-or-update for one entry. It needs the entry and both of its ids to be non-null,
		// otherwise it returns false without touching the database. Closing is left to insert or
		// update.
		boolean result = false;
		if (entityItem != null && entityItem.getEntityItemId() != null 
				&& entityItem.getEntityItemCategoryId() != null) {
			if (!isExist(entityItem.getEntityItemId(), entityItem.getEntityItemCategoryId())) {
				result = insert(entityItem);
			} else {
				result = update(entityItem);
			}
		}
		return result;
	}
	
	public synchronized boolean update(EntityItem entityItem) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put(DbConstants.ENTITY_ID, entityItem.getEntityItemId());
		values.put(DbConstants.ENTITY_CATEGORY_ID, entityItem.getEntityItemCategoryId());
		values.put(DbConstants.ENTITY_TITLE, entityItem.getEntityName());
		values.put(DbConstants.ENTITY_DESC, entityItem.getEntityDesc());
		values.put(DbConstants.ENTITY_CREATETIME, entityItem.getEntityCreatetime());
		values.put(DbConstants.ENTITY_img, entityItem.getEntityImgUrl());
		values.put(DbConstants.ENTITY_resource, entityItem.getEntityResource());
		values.put(DbConstants.ENTITY_SYIMAGE, entityItem.getSyImage());
		values.put(DbConstants.ENTITY_ITEM_MARK, entityItem.getEntityItemMark());
		values.put(DbConstants.ENTITY_ISTOPIC, entityItem.getIsTopic());
		values.put(DbConstants.ENTITY_TEMPDATA, entityItem.getTempData());
		// Matches on both ids, passed as string arguments. The result is true only if a row
		// changed, so an entry that is not stored yet gives false.
		long n = getDb().update(DbConstants.ENTITY_TABLE_NAME, values,
				DbConstants.ENTITY_ID + " =? "
				+ " and " + DbConstants.ENTITY_CATEGORY_ID + " =? ", 
						new String[] {"" + entityItem.getEntityItemId(), "" + entityItem.getEntityItemCategoryId()});
		if (n > 0)
			result = true;
		closeDb();
		return result;
	}
	
	public synchronized void batchInsert(List<EntityItem> entityItems) {
		// A null list does nothing. Each entry goes through isExist and then a direct insert or
		// update on the open handle, so the database is closed once after the loop rather than
		// once per entry.
		if (entityItems != null) {
			for (EntityItem entityItem : entityItems) {
				try {
					ContentValues values = new ContentValues();
					values.put(DbConstants.ENTITY_ID, entityItem.getEntityItemId());
					values.put(DbConstants.ENTITY_CATEGORY_ID, entityItem.getEntityItemCategoryId());
					values.put(DbConstants.ENTITY_TITLE, entityItem.getEntityName());
					values.put(DbConstants.ENTITY_DESC, entityItem.getEntityDesc());
					values.put(DbConstants.ENTITY_CREATETIME, entityItem.getEntityCreatetime());
					values.put(DbConstants.ENTITY_img, entityItem.getEntityImgUrl());
					values.put(DbConstants.ENTITY_resource, entityItem.getEntityResource());
					values.put(DbConstants.ENTITY_SYIMAGE, entityItem.getSyImage());
					values.put(DbConstants.ENTITY_ITEM_MARK, entityItem.getEntityItemMark());
					values.put(DbConstants.ENTITY_ISTOPIC, entityItem.getIsTopic());
					values.put(DbConstants.ENTITY_TEMPDATA, entityItem.getTempData());
					// Entries without an entity id or category id are skipped, and an exception on
					// any entry skips that entry as well.
					if (entityItem == null || entityItem.getEntityItemId() == null || entityItem.getEntityItemCategoryId() == null) {
						continue;
					}
					if (!isExist(entityItem.getEntityItemId(), entityItem.getEntityItemCategoryId())) {
						getDb().insert(DbConstants.ENTITY_TABLE_NAME, null, values);
					} else {
						getDb().update(DbConstants.ENTITY_TABLE_NAME, values,
								DbConstants.ENTITY_ID + " =? "
								+ " and " + DbConstants.ENTITY_CATEGORY_ID + " =? ", 
							new String[] {"" + entityItem.getEntityItemId(), "" + entityItem.getEntityItemCategoryId()});
					}
				} catch(Exception e) {continue;}
			}
			closeDb();
		}
	}
}
