/*
 * Downloads a single image and reports its list position and SD cache path to the screen. doTask
 * fills the result map and returns a message whose obj is this task. The map gets an error code
 * instead when the device is offline or the download fails. callBack passes msg.what and the map
 * to the ActivityHandle taken from "context".
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class DownImageTask extends Task {
	private  ActivityHandle activityHandle;
	/**
	 * Created once per task instance, so a second doTask run would keep the earlier entries.
	 */
	Map<String, Object> resultMap = new HashMap<String, Object>();
	
	public DownImageTask(Integer taskId, Handler handler, Map<String, Object> param) {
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
		Context context = (Context) param.get("context");
		activityHandle = (ActivityHandle)param.get("context");
		if(!NetUtil.checkNet(context)){
			resultMap.put("error", "notline");
		}else{
			try {
				
				// Defaults to "-1" when the caller gives no position.
				String position = "-1";
				if(param.get("position") != null){
					position = (String) param.get("position");
				}
				String imgUrl = (String) param.get("imgUrl");
				resultMap.put("position", position);
				String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
				// The path is recorded before downloading, so it stays in the result even when the
				// download throws.
				resultMap.put("sdPath", Constants.SD_CACHE_IMAGE_PATH + fileName);
				if(imgUrl.startsWith("http://") || imgUrl.startsWith("https://")){
					HttpUtils.downImage(imgUrl);
				}else{
					HttpUtils.downImage("http://m.news.cn" + imgUrl);
				}
			} catch (Exception e) {
				resultMap.put("error", "net");
			}
		}
		setResult(resultMap);
        message.obj = this;
        return message;
	}
}
