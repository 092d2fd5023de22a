/*
 * Loads the home screen's two entity lists, the top list and the hot list, either from the local
 * database or from the server, and stores fresh server data back into the database. doTask reads
 * its DAOs, context and callBackId from the param map: 1 forces a server fetch, 2 fetches one more
 * page of hot items after minId, and anything else reads the database and refetches when online
 * and the cache is over half an hour old. The flag field, set by whichever loader ran last,
 * decides whether the lists get batch inserted. The result map goes to the context, used as an
 * ActivityHandle, in callBack.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.entity.EntityItem;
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
 * 获取首页信息的线程
 */
public class HomeTask extends Task {

	/**
	 * Assigned in doTask from the "context" param, so that context must also implement
	 * ActivityHandle or the cast throws ClassCastException.
	 */
	ActivityHandle activityHandle;

	// 数据库
	private EntityDao entityDao;
	private CategoryDao categoryDao;
	private Context context;

	private int callBackId = 0;
	/**
	 * True when the lists came from the database or a page request, so doTask skips the batch
	 * insert. getDataByNet leaves it false only when fetched rows replace the old ones, so they get
	 * stored.
	 */
	private boolean flag = false;

	/**
	 * Looked up in field initializers that run before the constructor body, which dereferences
	 * both, so the two keys must already be in Constants.categoryMap or construction throws
	 * NullPointerException.
	 */
	Category topCategory = Constants.categoryMap
			.get("category_10");
	Category hotCategory = Constants.categoryMap
			.get("category_11");

	/**
	 * Only topId's cache date is read and compared, but both ids get the same date written after a
	 * good fetch.
	 */
	Long topId = 0l;
	Long hotId = 0l;
	List<EntityItem> hotList = new ArrayList<EntityItem>();
	/**
	 * Shared by all loaders: they add an "error" entry here, and doTask adds cacheDate, the two
	 * lists and callBackId.
	 */
	Map<String, Object> resultMap = new HashMap<String, Object>();
	List<EntityItem> topList = new ArrayList<EntityItem>();

	public HomeTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
		topId = topCategory.getCategoryId();
		hotId = hotCategory.getCategoryId();
	}

	@Override
	public void callBack(Message msg) {
		Task task = (Task) msg.obj;
		if (activityHandle != null) {
			// 回调方法，由Activity实现类去实现
			activityHandle.refresh(msg.what, task.getResult());
		}
		// Needs doTask to have run first, since that is where entityDao is assigned.
		entityDao.closeDb();
	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();

		Map<String, Object> param = (Map<String, Object>) this.getParam();

		entityDao = (EntityDao) param.get("entityDao");
		categoryDao = (CategoryDao) param.get("categoryDao");

		context = (Context) param.get("context");
		activityHandle = (ActivityHandle) this.getParam().get("context");

		// Unboxed from Integer, so the param map must contain "callBackId".
		callBackId = (Integer) param.get("callBackId");
		// Stored as milliseconds text; null or empty becomes "0", which makes the age check below
		// treat the cache as stale.
		String cacheDate = categoryDao.getCacheDateById(topId);
		if (cacheDate == null || "".equals(cacheDate)) {
			cacheDate = "0";
		}
		resultMap.put("cacheDate", cacheDate);
		switch (callBackId) {
		// 从网上获取
		case 1:
			getDataByNet();
			break;
		// 翻页获取数据
		case 2:
			// Unboxed when passed to getHotDataByMore(long), so "minId" must be present for case
			// 2.
			Long minId = (Long) param.get("minId");
			getHotDataByMore(minId);
			break;
		default:
			// 默认从数据库获取
			getDataByCache();
			// Offline with cached rows returns them with no error; offline with no top rows
			// reports "notline".
			boolean network = NetUtil.checkNet(context);
			if (!network) {
				if (topList == null || topList.size() < 1) {
					resultMap.put("error", "notline");
				}
			} else {
				// With cacheDate "0", now minus 0 is far above 1800000 ms (30 minutes), so a first
				// run always fetches; a non-numeric stored date makes Long.valueOf throw
				// NumberFormatException.
				Long now = System.currentTimeMillis();
				// 缓存超过半小时则重新获取
				if (now - Long.valueOf(cacheDate) > 1800000L) {
					// 从网上获取
					getDataByNet();
				}
			}

			break;
		}

		if (!flag) {

			// Hot items go first and top items second, so one batchInsert call stores both
			// categories.
			List<EntityItem> list = new ArrayList<EntityItem>();
			list.addAll(hotList);
			list.addAll(topList);

			// 批量插入数据库
			entityDao.batchInsert(list);
			list.clear();
		}

		resultMap.put("topList", topList);
		resultMap.put("hotList", hotList);
		resultMap.put("callBackId", callBackId);
		this.setResult(resultMap);
		message.obj = this;
		return message;
	}

	public void getDataByCache() {
		flag = true;
		// 从数据库获取
		topList = entityDao.getEntityListByCategoryId(topId, null);
		hotList = entityDao.getEntityListByCategoryId(hotId, null);
	}

	public void getDataByNet() {
		flag = false;
		// Any exception while reading the device id leaves it empty, and the request still goes
		// out.
		String deviceId = "";
		Long now1 = System.currentTimeMillis();
		// Taken before the request and written as the new cache date for both categories.
		String now = now1 + "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
		try {
			// The body holds two JSON arrays joined by a marker; if the marker is missing, ds[1]
			// throws ArrayIndexOutOfBoundsException, which the catch reports as "net".
			String data = HttpUtils.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getHomeData&deviceId="
					+ deviceId);

			// 返回数据由分隔符分为头条列表和热点列表两部分
			String ds[] = data.split("record-split-marker");
			GsonBuilder gsonBilder = new GsonBuilder();
			Gson gson = gsonBilder.create();
			TypeToken<List<EntityItem>> typeToken1 = new TypeToken<List<EntityItem>>() {
			};
			topList = gson.fromJson(ds[0], typeToken1.getType());
			hotList = gson.fromJson(ds[1], typeToken1.getType());
			// Cache dates advance and old rows are deleted only when both lists are non-empty;
			// otherwise flag is set so doTask stores nothing, though the parsed lists are still
			// returned.
			if (topList != null && hotList != null && topList.size() > 0
					&& hotList.size() > 0) {
				categoryDao.updateCacheDateById(topId,
						topCategory.getCategoryName(), now);
				categoryDao.updateCacheDateById(hotId,
						hotCategory.getCategoryName(), now);
				// The old rows are deleted here so that doTask's batchInsert replaces them rather
				// than adding to them.
				entityDao.deleteByCategoryId(hotId);
				entityDao.deleteByCategoryId(topId);
			} else {
				flag = true;
			}
		} catch (Exception ex) {
			// topList and hotList keep whatever they held when the exception hit, either the
			// cached lists or the first parsed list, and are not stored.
			flag = true;
			resultMap.put("error", "net");
		}
	}

	public void getHotDataByMore(long minId) {
		// A page is never stored, and only hotList is replaced; topList stays the empty initial
		// list in case 2.
		flag = true;
		GsonBuilder gsonBilder = new GsonBuilder();
		try {
			String data_hot = HttpUtils.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getHotListByPage&minId="
					+ minId);
			Gson gson = gsonBilder.create();
			TypeToken<List<EntityItem>> typeToken = new TypeToken<List<EntityItem>>() {
			};
			hotList = gson.fromJson(data_hot, typeToken.getType());
		} catch (Exception ex) {
			resultMap.put("error", "net");
		}

	}

}
