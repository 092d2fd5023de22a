/*
 * Fetches two ranking lists from the server, one ordered by browse count and one by comment count,
 * with no local caching. Offline gives an "notline" error without any request, and any request or
 * parse failure gives a "net" error. The lists go into the result map, which callBack hands to the
 * context, used as an ActivityHandle.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取排行列表的线程
 */
public class RankListTask extends Task {

	ActivityHandle activityHandle;

	/**
	 * Created once per task and filled only by doTask.
	 */
	Map<String, Object> resultMap = new HashMap<String, Object>();

	public RankListTask(Integer taskId, Handler handler, Map<String, Object> param) {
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
		// Both requests share one try, so if the comment request fails, the result holds
		// browseRanList together with the "net" error.
		try {
			Context context = (Context) this.getParam().get("context");
			// The "context" param must also implement ActivityHandle, or this cast throws and the
			// catch reports "net".
			activityHandle = (ActivityHandle) this.getParam().get("context");
			GsonBuilder gsonBilder = new GsonBuilder();
			Gson gson = gsonBilder.create();

			boolean network = NetUtil.checkNet(context);
			if (!network) {
				resultMap.put("error", "notline");
			} else {
				// Fetched and put in the map before the second request starts.
				String browseData = HttpUtils.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getRankingListByBrowseCount");
				TypeToken<List<EntityItem>> typeToken1 = new TypeToken<List<EntityItem>>() {
				};
				List<EntityItem> browseRanList = gson.fromJson(browseData,
						typeToken1.getType());
				resultMap.put("browseRanList", browseRanList);
				String commentData = HttpUtils.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getRankingListByCommentCount");
				TypeToken<List<EntityItem>> typeToken2 = new TypeToken<List<EntityItem>>() {
				};
				List<EntityItem> commentRanList = gson.fromJson(commentData,
						typeToken2.getType());
				// 获取按照评论数排名的信息列表
				resultMap.put("commentRanList", commentRanList);
			}

		} catch (Exception ex) {
			resultMap.put("error", "net");
		}
		// The result is set even after an error, so callBack always receives a map.
		this.setResult(resultMap);
		message.obj = this;
		return message;
	}

}
