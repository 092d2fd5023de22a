/*
 * Caches image list entries and pages them back newest first, pageSize at a time. batchInsert
 * stores a whole list and, after the last element, passes that element's id to
 * ImageDetailDao.deleteByMinImageId, which is why the Context is kept. Unlike the other DAOs,
 * these methods are not synchronized. Each method that uses the database closes it when done.
 */
package com.lordanix.xhxw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lordanix.xhxw.entity.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageDao extends DbHelper {
	
	private int pageSize = 10;
	/**
	 * Kept only to build the ImageDetailDao used at the end of batchInsert.
	 */
	private Context context;
	
	public ImageDao(Context context) {
		super(context);
		this.context = context;
	}
	
	public void batchInsert(List<Image> entityImages) {
		if (entityImages != null) {
			// idx counts from 1, so it equals the list size exactly on the last element; for a
			// list of three images, the detail cleanup runs once, with the third image's id.
			// Elements are inserted without the getImageById check that insert performs.
			int idx = 1;
			for (Image image : entityImages) {
				ContentValues values = new ContentValues();
				values.put(DbConstants.IMAGE_ID, image.getImageId());
				values.put(DbConstants.IMAGE_SMALL_URL, image.getImageUrl());
				values.put(DbConstants.IMAGE_TITLE, image.getImageTitle());
				values.put(DbConstants.IMAGE_CREATETIME, image.getImageCreateTime());
				values.put(DbConstants.IMAGE_CATEGORY_ID, image.getImageCategoryId());
				getDb().insert(DbConstants.IMAGE_TABLE_NAME, null, values);
				// 最后一条插入后，清理早于该图片的详情
				if (idx == entityImages.size()) {
					ImageDetailDao imageDetailDao = new ImageDetailDao(context);
					imageDetailDao.deleteByMinImageId(image.getImageId());
				}
				idx ++;
			}
			closeDb();
		}
	}
	
	public boolean insert(Image image) {
		boolean result = false;
		// An image whose id is already stored is not inserted again, and false is returned.
		// getImageById closes the database, and getDb() below reopens it.
		if (getImageById(image.getImageId()) == null) {
			ContentValues values = new ContentValues();
			values.put(DbConstants.IMAGE_ID, image.getImageId());
			values.put(DbConstants.IMAGE_SMALL_URL, image.getImageUrl());
			values.put(DbConstants.IMAGE_TITLE, image.getImageTitle());
			values.put(DbConstants.IMAGE_CREATETIME, image.getImageCreateTime());
			values.put(DbConstants.IMAGE_CATEGORY_ID, image.getImageCategoryId());
			long n = getDb().insert(DbConstants.IMAGE_TABLE_NAME, null, values);
			if (n != -1)
				result = true;
			closeDb();
		}
		return result;
	}
	
	public Image getImageById(Long imageId) {
		Image image = null;
		Cursor mCursor = getDb().query(DbConstants.IMAGE_TABLE_NAME, null,
				DbConstants.IMAGE_ID + "=" + imageId, null, null, null, null);
		if (mCursor != null && mCursor.moveToNext()) {
			image = new Image();
			image.setImageId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.IMAGE_ID)));
			image.setImageTitle(mCursor.getString(mCursor.getColumnIndex(DbConstants.IMAGE_TITLE)));
			image.setImageUrl(mCursor.getString(mCursor.getColumnIndex(DbConstants.IMAGE_SMALL_URL)));
			image.setImageCreateTime(mCursor.getString(mCursor.getColumnIndex(DbConstants.IMAGE_CREATETIME)));
		}
		if (mCursor != null) {
			mCursor.close();
		}
		closeDb();
		return image;
	}
	
	public List<Image> getImageListByCategoryId(Long categoryId, Long imageId) {
		List<Image> list = new ArrayList<Image>();
		String selection = DbConstants.IMAGE_CATEGORY_ID + "=" + categoryId;
		// Same keyset paging as the entity list: with imageId null the newest pageSize images come
		// back, otherwise only ids below imageId, so the last id of one page fetches the next.
		if (imageId != null && !"".equals(imageId)) {
			selection += " and " + DbConstants.IMAGE_ID + " < " + imageId;
		}
		String orderBy = DbConstants.IMAGE_ID + " desc";
		Cursor mCursor = getDb().query(DbConstants.IMAGE_TABLE_NAME, null,
				selection, null, null, null, orderBy, "0," + pageSize);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				Image image = new Image();
				image.setImageId(mCursor.getLong(mCursor.getColumnIndex(DbConstants.IMAGE_ID)));
				image.setImageTitle(mCursor.getString(mCursor.getColumnIndex(DbConstants.IMAGE_TITLE)));
				image.setImageUrl(mCursor.getString(mCursor.getColumnIndex(DbConstants.IMAGE_SMALL_URL)));
				image.setImageCreateTime(mCursor.getString(mCursor.getColumnIndex(DbConstants.IMAGE_CREATETIME)));
				list.add(image);
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		closeDb();
		return list;
	}

	public boolean deleteByCategoryId(long categoryId) {
		boolean result = false;
		int n = getDb().delete(DbConstants.IMAGE_TABLE_NAME, DbConstants.IMAGE_CATEGORY_ID + "=" + categoryId, null);
		
		// True only when at least one image row was deleted.
		if (n > 0) {
			result = true;
		}
		closeDb();
		return result;
	}
}
