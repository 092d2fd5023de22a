/*
 * A worker thread base class: run calls the subclass's doTask on this thread, stamps the returned
 * Message with taskId and sends it through the given Handler. callBack is the second hook each
 * subclass implements, taking such a message and reading the result that doTask stored with
 * setResult.
 */
package com.lordanix.xhxw.logic.task;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 子线程
 */
public abstract class Task extends Thread {
	/**
	 * Copied into Message.what in run, so the receiver can tell which task sent it.
	 */
	private Integer taskId;
	private Map<String, Object> param;
	private Object result;
	/**
	 * Subclasses call obtainMessage on it in doTask, and run sends the finished message through
	 * it.
	 */
	protected Handler handler;

	public Task(Integer taskId, Handler handler, Map<String, Object> param) {
		this.taskId = taskId;
		this.param = param;
		this.handler = handler;
	}

	/**
	 * 执行任务， 任务结果保存在result
	 */
	public abstract Message doTask();

	/**
	 * 回调方法， 子类必须实现的方法
	 * 
	 * @param msg
	 *            被回调参数
	 */
	public abstract void callBack(Message msg);

	public Map<String, Object> getParam() {
		return param;
	}

	public Object getResult() {
		return result;
	}

	public Integer getTaskId() {
		return taskId;
	}

	@Override
	public void run() {
		// A null message means nothing is sent.
		Message message = doTask();
		if (message != null) {
			// Unboxed from Integer, so taskId must be non-null whenever doTask returns a message.
			message.what = this.getTaskId();
			handler.sendMessage(message);
		}
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
	
}
