/*
 * Singleton that starts a version check: isUpdate reads the stored version code, update type and
 * update time from PreferencesManager, then hands off to VersionUpdateService.checkVersion.
 */
package com.lordanix.xhxw.ui.util;

import android.content.Context;

import com.lordanix.xhxw.ui.PreferencesManager;
import com.lordanix.xhxw.ui.service.VersionUpdateService;

public class UpdateVersion {
	private static UpdateVersion instance;
	private PreferencesManager manager;
	private Context context;
	public static UpdateVersion getInstance(Context context){
		if(instance==null){
			// Stores the application context, so the static instance holds no Activity; the first
			// caller's context is kept for all later calls.
			instance= new UpdateVersion( context.getApplicationContext());
		}
		return instance;
	}
	
	private UpdateVersion(Context context){
		this.context=context;
		manager=PreferencesManager.getInstance(this.context);
		
	}
	
	/**
	 * 检查更新
	 * 
	 * */
	public void isUpdate(){
		Engine.getVersionCode(context);
		manager.getVersionCode();
		manager.getUpdateType();
		manager.getUpdateTime();
		VersionUpdateService.checkVersion(context);
	}
	
	/**
	 * 是否到检查更新的时间了
	 */
	private boolean isTime(){
		boolean isTime=false;
		long nowTime=System.currentTimeMillis();
		if(nowTime>=changeTime(7)){
			isTime=true;
		}
		return isTime;
	}
	
	/**
	 * 把天数转换为毫秒
	 * */
	private  long changeTime(int day){
		// Multiplies in int before widening to long, so changeTime(7) gives 604,800,000 ms, but
		// results are exact only up to 24 days.
		return day*24*60*60*1000;
	}
}
