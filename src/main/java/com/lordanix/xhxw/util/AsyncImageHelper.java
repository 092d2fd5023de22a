/*
 * Collects string tasks in a queue on a lazily created singleton and prints each one with the name
 * of the thread that calls executeTask. main queues ten tasks and then prints them on its own
 * thread.
 */
package com.lordanix.xhxw.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncImageHelper {
	private ExecutorService imgExecutor = Executors.newFixedThreadPool(3);
	private BlockingQueue<String> imgQueue = new LinkedBlockingQueue<String>();
	private static AsyncImageHelper instance;
	
	public static synchronized AsyncImageHelper getInstance(){
		if(instance==null){
			instance = new AsyncImageHelper();
		}
		return instance;
	}
	
	private AsyncImageHelper(){
		
	}
	public void addTask(String s){
		imgQueue.add(s);
	}
	public void executeTask(){
		// Iterating does not remove entries, so each call prints every task added so far.
		for(String s : imgQueue){
			System.out.println(s+"...."+Thread.currentThread().getName());
		}
	}
	
	public static void main(String[] args) {
		AsyncImageHelper helper = AsyncImageHelper.getInstance();
		for (int i = 0; i < 10; i++) {
			helper.addTask("task:"+i);
		}
		helper.executeTask();
	}
	
}
