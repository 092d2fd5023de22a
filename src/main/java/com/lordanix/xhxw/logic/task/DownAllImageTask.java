/*
 * Downloads a list of images one at a time and notifies the screen after each one. It sends its
 * own messages through the handler rather than returning one. Each bundle carries this task under
 * "task" so a DownAllImageHandler can route the message back to callBack, which forwards the
 * error, position and SD path to the ActivityHandle. A status map shared with the caller marks
 * finished images with 1. The isRun flag lets another thread stop the loop between images, and
 * isFinish tells a later task when this one has stopped.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DownAllImageTask extends Task implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Volatile because a later task polls it from another thread while this one runs.
	 */
	public volatile boolean isFinish = false;
	private ActivityHandle activityHandle; 
	/**
	 * Volatile so that clearing it from another thread is seen by the download loop.
	 */
	public volatile boolean isRun = true;

	@Override
	public void callBack(Message msg) {
		if(activityHandle != null) {
			Bundle bundle = msg.getData();
			activityHandle.refresh(msg.what, bundle.getString("error"), bundle.getString("position"), bundle.getString("sdPath"));
			// Drops the task reference from the bundle once the screen has been notified.
			bundle.remove("task");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Message doTask() {
		Message message;
		Bundle bundle;
		int i = 0;
		Map<String, Object> param = getParam();
		Context context = (Context) param.get("context");
		activityHandle = (ActivityHandle)param.get("context");
		List<String> urlList = (List<String>)param.get("urlList");
		Map<Integer, Integer> statusMap = (Map<Integer, Integer>) param.get("statusMap");
		// The task this one replaces (told to stop by the refresh) finishes its current image first.
		DownAllImageTask previous = (DownAllImageTask) param.remove("previous");
		// Polls once a second until the earlier task sets isFinish, so two tasks never download
		// into the same status map at once.
		while (previous != null && !previous.isFinish) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(!NetUtil.checkNet(context)){
			message = handler.obtainMessage();
			bundle = new Bundle();
			bundle.putString("error", "notline");
			bundle.putSerializable("task", this);
			message.setData(bundle);
			message.what = getTaskId();
			handler.sendMessage(message);
		}else{
			try {
				if(urlList != null){
					String imgUrl = null;
					// isRun is checked before each image, so clearing it stops the loop after the
					// current download.
					for (i = 0; i < urlList.size() && isRun; i++) {
						String position = i + "";
						imgUrl = urlList.get(i);
						if(imgUrl != null && !"".equals(imgUrl)){
							String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
							String sdPath = Constants.SD_CACHE_IMAGE_PATH + fileName;
							// only images not downloaded yet (status 0)
							if(statusMap.get(i) == 0){
								if(imgUrl.startsWith("http://") || imgUrl.startsWith("https://")){
									HttpUtils.downImage(imgUrl);
								}else{
									// Relative paths are resolved against the news site host.
									HttpUtils.downImage("http://m.news.cn" + imgUrl);
								}
								// The image is marked done before the screen is told, so a later
								// task will skip it.
								statusMap.put(i, 1);
								message = handler.obtainMessage();
								bundle = new Bundle();
								bundle.putString("position", position);
								bundle.putString("sdPath", sdPath);
								bundle.putSerializable("task", this);
								message.setData(bundle);
								message.what = getTaskId();
								handler.sendMessage(message);
							}
						}
					}
					// The caller's list is emptied once the loop ends, whether it ran to the end
					// or was stopped.
					urlList.clear();
				}
			} catch (Exception e) {
				message = handler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("error", "net");
				bundle.putSerializable("task", this);
				message.setData(bundle);
				message.what = getTaskId();
				handler.sendMessage(message);
			}finally{
				isFinish = true;
			}
		}
		isFinish = true;
		// Returns null because every notification has already been sent from inside the loop.
		return null;
	}

	
	public DownAllImageTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
	}

	public ActivityHandle getActivityHandle() {
		return activityHandle;
	}

	public void setActivityHandle(ActivityHandle activityHandle) {
		this.activityHandle = activityHandle;
	}

}
