/*
 * Posts a user comment on an item to the news server and reports the outcome to the screen that
 * asked for it. doTask runs the request on the caller's thread and fills a result map with either
 * the returned JSON or an error code. It returns a message whose obj is this task. callBack later
 * receives that message and passes msg.what and the map to the ActivityHandle taken from the
 * "context" parameter.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommentTask extends Task{
	Map<String, Object> resultMap ;
	private  ActivityHandle activityHandle;
	private int callBackId = 0;


	public CommentTask(Integer taskId, Handler handler, Map<String, Object> param) {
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
		// The "context" object must also implement ActivityHandle, or this cast throws.
		activityHandle = (ActivityHandle)param.get("context");
		resultMap = new HashMap<String, Object>();

		callBackId =(Integer) param.get("callBackId");

		// Only callBackId values other than 1 and 2 send the comment; for 1 and 2 the result map
		// stays empty.
		switch (callBackId) {
		case 1:
			break;
		case 2:
	        break;	 
		default:
		try {
			if(!NetUtil.checkNet(context)){
				resultMap.put("error", "notline");
			}else{
				Long entityId = (Long) param.get("entityId");
				Long type = (Long)param.get("type");
				// The comment text is URL-encoded as UTF-8 before it goes into the query string.
				String content = URLEncoder.encode((String) param.get("content"),"utf-8");
				String url = "http://m.news.cn/webapp/androidClient.jhtml?method=addComment&pid="+entityId +"&type="+ type +"&commentContent="+content;
				String entityJson= HttpUtils.getJson(url);
				resultMap.put("json", entityJson);
			}
		} catch (Exception e) {
			// Any exception here, including a missing content value, is reported as the "net"
			// error.
			resultMap.put("error", "net");
		}
		break;
		}
		setResult(resultMap);
		message.obj = this;

		return message;
	}
}
