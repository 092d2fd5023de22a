/*
 * Records an up or down operation on an item with the server and returns the updated count.
 * callBackId 1 sends operateType 1 and keeps the part of the reply before the first hyphen.
 * callBackId 2 sends operateType 2 and keeps the part after it. The helper doTask(String) makes
 * the request and records offline or network errors in the shared result map. callBack passes
 * msg.what and that map to the ActivityHandle.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class EntityOperateTask extends Task {

	private Long entityId = Long.valueOf(0);
	private  ActivityHandle activityHandle;
	private Context context;
	private int callBackId = 0;
	Map<String, Object> resultMap = new HashMap<String, Object>();
	
	@Override
	public void callBack(Message msg) {
		Task task = (Task) msg.obj;
		if(activityHandle != null) {
			activityHandle.refresh(msg.what, task.getResult());
		}
	}
	
	public EntityOperateTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();
		String entityJson = "";
		Map<String, Object>  param = getParam();
		context = (Context) param.get("context");
		activityHandle = (ActivityHandle)getParam().get("context");
		callBackId = (Integer) param.get("callBackId");
		entityId = (Long) param.get("entityId");
		// Other callBackId values send nothing, and the result then holds only callBackId.
		switch (callBackId) {
		case 1:      // add user operation record (up)
			entityJson = "http://m.news.cn/webapp/androidClient.jhtml?method=addUserOperate&entityId=" + entityId + "&entityType=" +1+"&operateType="+1;
			String numUp= doTask(entityJson);
			if(numUp!=null){
			// For a reply such as "12-3", case 1 reports "12" and case 2 reports "3".
			String[] nums=numUp.split("-");
			   if(nums!=null&&nums.length>0){
				 resultMap.put("num", nums[0]);  
			   }
			}
			break;
		case 2:      // add user operation record (down)
			entityJson = "http://m.news.cn/webapp/androidClient.jhtml?method=addUserOperate&entityId=" + entityId + "&entityType=" +1+"&operateType="+2;
			String numDown= doTask(entityJson);
			if(numDown!=null){
			String[] nums=numDown.split("-");
			 if(nums!=null&&nums.length>1){
				 resultMap.put("num", nums[1]);  
			 }
			}
			break;
		}
		// callBackId goes into the result so the count can be matched to its operation.
		resultMap.put("callBackId", callBackId); 
		setResult(resultMap);
		message.obj=this;
		return message;
	}

	public String doTask(String url) {
		// Returns an empty string when offline or on failure, with the reason left in resultMap.
		String entityJson = "";
		try {
			if(!NetUtil.checkNet(context)){
				resultMap.put("error", "notline");
			}else{
				entityJson = HttpUtils.getJson(url);
			}
		}catch (Exception e) {
			resultMap.put("error", "net");
		}	
		return entityJson;	
	}
}
