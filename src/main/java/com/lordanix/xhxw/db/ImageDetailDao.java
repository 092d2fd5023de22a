/*
 * Reads, writes and deletes rows of the t_image_detail table through the database handle inherited
 * from DbHelper, turning each row into an ImageDetail. Every method gets the handle with getDb(),
 * runs one statement, then calls closeDb() before returning, so no handle is held between calls.
 * The delete methods return true only when at least one row was removed, and insert returns true
 * unless the insert call returns -1.
 */
package com.lordanix.xhxw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lordanix.xhxw.entity.ImageDetail;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailDao extends DbHelper {

	
	
	public ImageDetailDao(Context ctx) {
		super(ctx);
	}

	public boolean deleteByCategoryId(long imageCategoryId) {
		boolean result = false;
		int rows = getDb().delete("t_image_detail", "image_category_id" + "=" + imageCategoryId, null);
		if (rows > 0) {
			result = true;
		}
		closeDb();
		return result;
	}

	public boolean deleteByImageId(long imageId) {
		boolean result = false;
		int rows = getDb().delete("t_image_detail", "image_id" + "=" + imageId, null);
		if (rows > 0) {
			result = true;
		}
		closeDb();
		return result;
	}
	
	public boolean deleteByMinImageId(long imageId)
	{
		boolean result = false;
		// Removes every row whose image_id is strictly below the argument; for example, an
		// argument of 100 deletes the row with id 99 but keeps the row with id 100.
		int rows = getDb().delete("t_image_detail", "image_id" + "<" + imageId, null);
		if (rows > 0) {
			result = true;
		}
		closeDb();
		return result;
	}

	public List<ImageDetail> getImageByImageId(Long imageId) {

		List<ImageDetail> list = new ArrayList<ImageDetail>();
		// The id is concatenated into the where clause. A null imageId gives "image_id=null",
		// which matches no rows in SQL, so the method returns an empty list.
		Cursor cursor = getDb().query("t_image_detail", null, "image_id" + "=" + imageId, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Only image_id, image_url and image_desc are copied, so imageCategoryId stays
				// null on every returned object.
				ImageDetail imagedetail = new ImageDetail();
				imagedetail.setImageId(cursor.getLong(cursor.getColumnIndex("image_id")));
				imagedetail.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
				imagedetail.setImageDesc(cursor.getString(cursor.getColumnIndex("image_desc")));
				list.add(imagedetail);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		closeDb();
		return list;
	}

	public boolean insert(ImageDetail imagedetail) {
		boolean result = false;

		ContentValues values = new ContentValues();
		values.put("image_id", imagedetail.getImageId());
		values.put("image_url", imagedetail.getImageUrl());
		values.put("image_desc", imagedetail.getImageDesc());
		// Only three columns are written, and the entity's imageCategoryId is left out of the
		// values.
		long r = getDb().insert("t_image_detail", null, values);
		if (r != -1) {
			result = true;
		}
		closeDb();
		return result;
	}
}
