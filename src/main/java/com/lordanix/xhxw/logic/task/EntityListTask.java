/*
 * Supplies the item list for one category, with callBackId choosing the source. A value of 1
 * forces a reload from the server, and 2 fetches older items below minId. Any other value serves
 * the database copy and reloads from the server when the cache is older than 30 minutes. The flag
 * field is false only after getDataByNet ran, and then the list is inserted into the database. The
 * list and any error code go into the result map, which callBack passes to the ActivityHandle.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class EntityListTask extends Task {
	private CategoryDao categoryDao;
	private EntityDao entityDao;
	Long cId;
	Category category;
	String cacheDate;

	private String categoryKey;
	Map<String, Object> resultMap;
	private  ActivityHandle activityHandle;
	private int callBackId = 0;
	List<EntityItem> entityList = new ArrayList<EntityItem>();
	/**
	 * Set by each loader: true for database or paged data, false after a full server reload.
	 */
	private boolean flag=false;
	public EntityListTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
	}

	@Override
	public void callBack(Message msg) {
		Task task = (Task) msg.obj;
		String activityName = (String)task.getParam().get("activityName");
		if(activityName != null && "".equals(activityName)) {}

		if(activityHandle != null) {
			activityHandle.refresh(msg.what, task.getResult());
		}
	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();
		Map<String, Object> param = getParam();
		entityDao = (EntityDao) param.get("entityDao");
		categoryDao = (CategoryDao) param.get("categoryDao");
		categoryKey = (String) param.get("categoryKey");
		Context context = (Context) param.get("context");
		activityHandle = (ActivityHandle)getParam().get("context");
		// The category must be registered in Constants.categoryMap under categoryKey.
		category = Constants.categoryMap.get(categoryKey);
		cId = category.getCategoryId();
		cacheDate = categoryDao.getCacheDateById(cId);
		// A missing cache date counts as 0, so the age check below sees a very old cache and
		// reloads.
		if (cacheDate == null || "".equals(cacheDate)) {
			cacheDate = "0";
		}
		resultMap = new HashMap<String, Object>();

		callBackId =(Integer) param.get("callBackId");

		switch (callBackId) {
		case 1:
			getDataByNet();  
			break;
		case 2:
			Long minId = (Long) param.get("minId");
			getHotDataByMore(minId);
			break;
		default:
			getDataByCache(cId);
			if(!NetUtil.checkNet(context)){
				// Being offline is an error only when the database also had nothing to show.
				if(entityList == null || entityList.size() < 1){
					resultMap.put("error", "notline");
				}				
			}else{
				Long now = System.currentTimeMillis();
				// refresh from the network when the cache is older than 30 minutes
				if (now - Long.valueOf(cacheDate) > 30 * 60 * 1000) {
					getDataByNet();
				}
			}
			break;
		}
		// Only a full server reload is written back, replacing the rows deleted in getDataByNet.
		if(!flag){
			entityDao.batchInsert(entityList);
		}
		resultMap.put("entityList", entityList);
		setResult(resultMap);
		message.obj = this;

		return message;
	}


	public void getDataByCache(Long cId) {
		flag=true;
		// Reads the category's stored rows; the second argument is passed as null.
		entityList = entityDao.getEntityListByCategoryId(cId,null);
		Log.i("category","category is sqlite");
	}


	public void getDataByNet() {
		try{
			flag=false;
			String now = System.currentTimeMillis()+"";			
			String entityListJson = HttpUtils.getJson("http://m.news.cn/webapp/androidClient.jhtml?method=getEntityListByCId&cId=" + cId);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			entityList = gson.fromJson(entityListJson, new TypeToken<List<EntityItem>>() {
			}.getType());
			// The cache date and the delete of old rows run only after the JSON parses, and doTask
			// then inserts the new list.
			categoryDao.updateCacheDateById(cId, category.getCategoryName(), now);
			entityDao.deleteByCategoryId(cId);
		}catch (Exception e) {
			resultMap.put("error", "net");
		}
	}
	
	/**
	 * The fetched page is returned but not stored, because flag stays true.
	 */
	public void getHotDataByMore(Long minId) {
		flag=true;
		GsonBuilder builder = new GsonBuilder();
		try{
			String entityListJson = HttpUtils.getJson("http://m.news.cn/webapp/androidClient.jhtml?method=getEntityListByCId&cId=" + cId +"&minId="+minId);
			Gson gson = builder.create();
			entityList = gson.fromJson(entityListJson, new TypeToken<List<EntityItem>>() {
			}.getType());		
		}catch (Exception e) {
			resultMap.put("error", "net");
		}		
	}
}
