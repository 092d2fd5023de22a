/*
 * Loads the entity list of one category, chosen by categoryKey, for a video screen. Offline it
 * reads the database; online it asks the server only when the category's cache date does not
 * contain today's yyyyMMdd string, and then replaces the stored rows and writes a yyyyMMddHHmmss
 * cache date. Any failure falls back to the database without an error entry. The list goes out
 * under "entityList" to the context, used as an ActivityHandle, in callBack.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.DateUtils;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取视频列表的线程
 */
public class VideoListTask extends Task {

	ActivityHandle activityHandle;
	// 数据库
	private EntityDao entityDao;

	private CategoryDao categoryDao;

	List<EntityItem> entityList = new ArrayList<EntityItem>();

	private String categoryKey;

	public VideoListTask(Integer taskId, Handler handler,
			Map<String, Object> param) {
		super(taskId, handler, param);
	}

	@Override
	public void callBack(Message msg) {
		Task task = (Task) msg.obj;
		if (activityHandle != null) {
			activityHandle.refresh(msg.what, task.getResult());
		}
	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();

		Map<String, Object> param = (Map<String, Object>) this.getParam();

		entityDao = (EntityDao) param.get("entityDao");
		categoryDao = (CategoryDao) param.get("categoryDao");
		categoryKey = (String) param.get("categoryKey");
		Context context = (Context) param.get("context");
		activityHandle = (ActivityHandle) this.getParam().get("context") ;
		// categoryKey must be a key of Constants.categoryMap, or getCategoryId throws
		// NullPointerException.
		Category category = Constants.categoryMap.get(categoryKey);
		Long cId = category.getCategoryId();

		String cacheDate = categoryDao.getCacheDateById(cId);

		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The cache date is written in the longer yyyyMMddHHmmss form, which begins with this
		// yyyyMMdd string, so indexOf finds it once a fetch has succeeded today.
		String now1 = DateUtils.getSimpleDateFormat("yyyyMMdd");
		String now = DateUtils.getSimpleDateFormat("yyyyMMddHHmmss");
		boolean network = NetUtil.checkNet(context);
		if (!network) {
			getDataByCache(cId);
		} else {
			// 当天未缓存过才从网上获取
			if ("".equals(cacheDate) || cacheDate.indexOf(now1) < 0) {
				// Reached when the cache date is empty or from another day.
				try {
					String data = HttpUtils.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getEntityListByCId&cId="
							+ cId);
					GsonBuilder gsonBilder = new GsonBuilder();
					Gson gson = gsonBilder.create();
					TypeToken<List<EntityItem>> typeToken = new TypeToken<List<EntityItem>>() {
					};
					entityList = gson.fromJson(data, typeToken.getType());
					// An empty body parses to null; the exception sends control to the catch,
					// which falls back to the database before any rows are deleted.
					if (entityList == null) {
						throw new IllegalStateException("no data");
					}
					// Old rows are deleted before the new ones are inserted, so the category's
					// stored list is replaced.
					entityDao.deleteByCategoryId(cId);
					for (EntityItem entityItem : entityList) {
						// Uses the same values as the outer test, so it holds for every item here.
						if ("".equals(cacheDate) || cacheDate.indexOf(now1) < 0) {
							entityDao.insert(entityItem);
						}
					}
					// Written last, so a failure while deleting or inserting leaves the old date
					// and the next online run fetches again.
					categoryDao.updateCacheDateById(cId,
							category.getCategoryName(), now);

				} catch (Exception ex) {
					// A failed fetch returns the stored list and adds no error entry.
					getDataByCache(cId);
				}
			} else {
				getDataByCache(cId);
			}
		}

		resultMap.put("entityList", entityList);
		this.setResult(resultMap);
		message.obj = this;
		return message;
	}

	/**
	 * 从数据库获取该分类的列表
	 * 
	 * @param cId
	 *            分类id
	 */
	public void getDataByCache(Long cId) {
		entityList = entityDao.getEntityListByCategoryId(cId, null);
	}
}
