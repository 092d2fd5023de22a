/*
 * Handler that passes each message to the task carried in its obj field.
 */
package com.lordanix.xhxw.logic;

import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.logic.task.Task;

public class MainHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Task task = (Task) msg.obj;
		task.callBack(msg);
	}
}
