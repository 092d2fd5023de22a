/*
 * Handler that takes the task stored under "task" in a message's bundle and lets that task handle
 * the message.
 */
package com.lordanix.xhxw.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.logic.task.Task;

public class DownAllImageHandler extends Handler {
	@Override 
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		Task task = (Task) bundle.getSerializable("task");
		task.callBack(msg);
	}
}
