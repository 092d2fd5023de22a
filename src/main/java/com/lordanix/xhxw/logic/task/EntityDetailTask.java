/*
 * Loads the full content of one news item and hands it to the screen. The item is either the one
 * requested or its previous or next neighbour. Pushed items are read only from the SD cache file
 * named categoryId_entityId. Otherwise the database resolves the item, and its cached JSON file is
 * preferred unless a refresh is requested. The server is asked only when the content is still
 * empty, and its answer is then saved to the database and the SD cache. The result map always
 * holds status and entity, plus an error code when loading failed.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.FileUtils;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class EntityDetailTask extends Task {
	private Long entityId = Long.valueOf(0);
	private EntityDao entityDao;
	private Context context;
	private String status = "";
	ActivityHandle activityHandle;

	public EntityDetailTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
	}
	
	@Override
	public void callBack(Message msg) {
		Task task=(Task) msg.obj;
		if(activityHandle!=null) {
			activityHandle.refresh(msg.what, task.getResult());
		}
	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();
		entityId = (Long) getParam().get("entityId");
		status = (String) getParam().get("status");
		boolean isPush = false;
		// isPush is optional and defaults to false, so only an explicit true takes the cache-only
		// path.
		if(getParam().get("isPush") != null){
			isPush =  (Boolean) getParam().get("isPush");
		}
		Long categoryId = (Long) getParam().get("categoryId");
		entityDao = (EntityDao) getParam().get("entityDao");
		context = (Context) getParam().get("context");
		activityHandle = (ActivityHandle)getParam().get("context");
		String isRefresh = (String) getParam().get("isRefresh");
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		EntityItem entityItem = null;
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if(isPush){// pushed news: read only from the SD cache
			try {
				String filePath = Constants.SD_CACHE_DATA_PATH + categoryId + "_" + entityId;
				String entityJson = FileTools.readTxt(filePath, "UTF-8");
				entityItem = gson.fromJson(entityJson, EntityItem.class);
			} catch (Exception e) {
				e.printStackTrace();
				resultMap.put("error", "net");
			}
		}else{
			entityItem = entityDao.getPrevOrNextEntityItemById(categoryId, entityId, status);
			// true when the local previous/next item differs from the requested one
			boolean isStatus = false;
			// When the database finds an item, its id replaces entityId, so the cache file and
			// server request below refer to that item.
			if(entityItem!=null && entityItem.getEntityItemId()!=null){
				if(!(entityItem.getEntityItemId().equals(entityId))){
					isStatus = true;
				}
				entityId =  entityItem.getEntityItemId();
			}
			// With isRefresh "1" the cache file is skipped, so only the database item's content
			// counts before the network check.
			if(!"1".equals(isRefresh)){
				String filePath = Constants.SD_CACHE_DATA_PATH + categoryId + "_" + entityId;
				// The cache file is read only when the database had the item; if reading fails,
				// the database item is kept.
				if(entityItem != null && FileUtils.isFileExist(filePath)){
					try {
						String entityJson = FileTools.readTxt(filePath, "UTF-8");
						entityItem = gson.fromJson(entityJson, EntityItem.class);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Missing or empty content triggers a fetch from the server.
			if(entityItem == null || entityItem.getEntityContent() == null || "".equals(entityItem.getEntityContent())){
				if(!NetUtil.checkNet(context)){
					resultMap.put("error", "notline");
				}else{
					try {
						String url = "http://m.news.cn/webapp/androidClient.jhtml?method=getEntityItemById&entityId=" + entityId +"&categoryId="+categoryId;
						// The server's previous/next lookup is used only when a direction was
						// given and the database did not resolve a different item.
						if(status != null && !"".equals(status)&&!isStatus){// fetch the previous or next item from the server
							url = "http://m.news.cn/webapp/androidClient.jhtml?method=getPrevOrNextEntityItemById&entityId=" + entityId + "&cId=" + categoryId + "&status=" + status;
						}
						String entityJson = HttpUtils.getJson(url);
						entityItem = gson.fromJson(entityJson, EntityItem.class);
						if(entityItem != null){
							entityItem.setEntityItemCategoryId(categoryId);
							if(!Constants.PUSH_CATEGORY_ID.equals(entityItem.getEntityItemCategoryId())){// pushed items are not stored in the database
								entityDao.sync(entityItem);
							}
							// Creates the cache directory on first use before the file is written.
							if(!FileUtils.isFileExist(Constants.SD_CACHE_DATA_PATH)){
								FileUtils.creatSDDir(Constants.SD_CACHE_DATA_PATH,"");
							}
							// The file is named from the server item's category and id, the same
							// categoryId_entityId key the reads above use.
							FileTools.writeTxt(entityJson, Constants.SD_CACHE_DATA_PATH + entityItem.getEntityItemCategoryId()+"_"+entityItem.getEntityItemId(), "UTF-8");
						}
					} catch (Exception e) {
						e.printStackTrace();
						resultMap.put("error", "net");
					}
				}
			}
		}
		// status is echoed back so the screen knows which direction the loaded item came from.
		resultMap.put("status", status);
		resultMap.put("entity", entityItem);
		setResult(resultMap);
		message.obj=this;
		return message;
	}
}
