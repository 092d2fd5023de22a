/*
 * Loads the image list of one category, chosen by categoryKey, from the local database or from the
 * server, and saves fresh server lists back. doTask resolves the category from
 * Constants.categoryMap and reads its cache date, then switches on callBackId: 1 fetches from the
 * server, 2 fetches a page of numPerPage items after minId, and any other value reads the database
 * and refetches when online and the cache is over half an hour old. The flag field, left by the
 * last loader, decides whether imageList is batch inserted before the result map goes to the
 * context, used as an ActivityHandle, in callBack.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.ImageDao;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.logic.ActivityHandle;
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
 * 获取图说列表的线程
 */
public class ImageListTask extends Task {

	ActivityHandle activityHandle;

	// 数据库
	private ImageDao imageDao;

	private CategoryDao categoryDao;

	private int callBackId = 0;

	/**
	 * True means imageList must not be stored: it came from the database, from a page request, or
	 * from a failed fetch.
	 */
	private boolean flag = false;
	Category category;
	Long cId;

	List<Image> imageList = new ArrayList<Image>();
	private String categoryKey;
	Map<String, Object> resultMap = new HashMap<String, Object>();
	/**
	 * Page size sent with every page request in getHotDataByMore.
	 */
	int numPerPage = 8;

	public ImageListTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
	}

	@Override
	public void callBack(Message msg) {
		Task task = (Task) msg.obj;
		if (activityHandle != null) {
			// 回调方法，由Activity实现类去实现
			activityHandle.refresh(msg.what, task.getResult());
		}
	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();

		Map<String, Object> param = (Map<String, Object>) this.getParam();

		imageDao = (ImageDao) param.get("imageDao");
		categoryDao = (CategoryDao) param.get("categoryDao");
		categoryKey = (String) param.get("categoryKey");
		Context context = (Context) param.get("context");
		activityHandle = (ActivityHandle) this.getParam().get("context");
		// categoryKey must be a key of Constants.categoryMap, or the next line throws
		// NullPointerException.
		category = Constants.categoryMap.get(categoryKey);

		cId = category.getCategoryId();

		// Each category keeps its own cache date, stored as milliseconds text; null or empty
		// becomes "0" and so always counts as stale.
		String cacheDate = categoryDao.getCacheDateById(cId);
		if (cacheDate == null || "".equals(cacheDate)) {
			cacheDate = "0";
		}
		// Unboxed from Integer, so the param map must contain "callBackId".
		callBackId = (Integer) param.get("callBackId");
		switch (callBackId) {
		// 从网上获取
		case 1:
			getDataByNet();
			break;
		// 翻页
		case 2:
			Long minId = (Long) param.get("minId");
			getHotDataByMore(minId);
			break;
		default:
			// 默认从数据库获取
			getDataByCache(cId);
			// Offline with an empty cache gives "notline"; offline with cached images returns them
			// with no error.
			boolean network = NetUtil.checkNet(context);
			if (!network) {
				if (imageList == null || imageList.size() < 1) {
					resultMap.put("error", "notline");
				}
			} else {
				// For example, a cache date 2,000,000 ms old exceeds 1800000 ms (30 minutes) and
				// triggers a fetch, while one 1,000,000 ms old keeps the cached list.
				Long now = System.currentTimeMillis();
				// 缓存超过半小时则重新获取
				if (now - Long.valueOf(cacheDate) > 1800000L) {
					// 从网上获取
					getDataByNet();
				}
			}

			break;
		}
		// Only a getDataByNet that gets an answer clears the flag. Its old-row deletion and
		// cache-date update run whenever parsing succeeds, including for an empty list.
		if (!flag) {
			// 批量插入数据库
			imageDao.batchInsert(imageList);
		}
		// The result holds imageList and, after a failure, an "error" entry; no callBackId is
		// added.
		resultMap.put("imageList", imageList);
		this.setResult(resultMap);
		message.obj = this;
		return message;
	}

	public void getDataByCache(Long cId) {
		flag = true;
		// 从数据库获取
		imageList = imageDao.getImageListByCategoryId(cId, null);
		Log.i("category", "category is sqlite");
	}

	public void getDataByNet() {
		try {

			// Taken before the request and written as the category's new cache date.
			String now = System.currentTimeMillis() + "";
			flag = false;

			String data = HttpUtils
					.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getDownloadFileListByCId&cId="
							+ cId);
			GsonBuilder gsonBilder = new GsonBuilder();
			Gson gson = gsonBilder.create();
			TypeToken<List<Image>> typeToken = new TypeToken<List<Image>>() {
			};
			imageList = gson.fromJson(data, typeToken.getType());
			// The cache date moves forward and old rows are deleted before doTask inserts the new
			// list, so stored rows for the category are replaced, not appended to.
			categoryDao.updateCacheDateById(cId, category.getCategoryName(),
					now);
			imageDao.deleteByCategoryId(cId);
		} catch (Exception ex) {
			// The list in hand (the cache, on the default path) is not stored again.
			flag = true;
			resultMap.put("error", "net");
		}
	}

	public void getHotDataByMore(Long minId) {
		try {
			// Set before the request, so page results are never stored, whether or not the request
			// succeeds.
			flag = true;
			String data = HttpUtils.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getDownloadFileListByCId&cId="
					+ cId + "&numPerPage=" + numPerPage + "&minId=" + minId);
			GsonBuilder gsonBilder = new GsonBuilder();
			Gson gson = gsonBilder.create();
			TypeToken<List<Image>> typeToken = new TypeToken<List<Image>>() {
			};
			imageList = gson.fromJson(data, typeToken.getType());
		} catch (Exception ex) {
			resultMap.put("error", "net");
		}

	}

}
