/*
 * Android service that keeps a static reference to its most recent instance and offers static
 * dialog helpers for screens. One helper alerts about a network error and offers a shortcut to the
 * wireless settings. Another asks the user to confirm exiting. Exiting sets the shared
 * Constants.isExit flag and finishes the given activity. The service offers no binding, and its
 * lifecycle methods add nothing beyond recording the instance.
 */
package com.lordanix.xhxw.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.NetUtil;

public class MainService extends Service {
	/**
	 * Set in both the constructor and onCreate, and null until the service is first created, so
	 * getInstance can return null.
	 */
	private static MainService mainService;
	public static boolean isrun = false;
	public NetUtil netReceiver = new NetUtil();
	
	/**
	 * Both buttons close the dialog; the positive one also opens the system wireless settings
	 * screen from the given context.
	 */
	public static void alertNetError(final Context context) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(context.getResources().getString(R.string.net_err_title));
		ab.setMessage(context.getResources().getString(R.string.net_err_info));
		ab.setNegativeButton(context.getResources().getString(R.string.app_exit_cancle), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ab.setPositiveButton(context.getResources().getString(R.string.net_setting), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS)); 
			}
		});
		ab.create().show();    
	}
	
	/**
	 * The shared exit flag is set before the activity finishes.
	 */
	public static void exitApp(final Activity context){
		Constants.isExit = true;
		context.finish();
	}
	
	public static MainService getInstance(){
		return mainService;
	}
	
	/**
	 * The exitdialog layout forms the body; only the positive button exits, and the negative one
	 * just closes the dialog.
	 */
	public static void promptExitApp(final Activity context) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		View msgview = LayoutInflater.from(context).inflate(R.layout.exitdialog, null);
		ab.setView(msgview);
		ab.setPositiveButton(R.string.app_exit_ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainService.exitApp(context);
			}
		});
		ab.setNegativeButton(R.string.app_exit_cancle, null);
		ab.show();    
	}
	
	public MainService(){
	  super();
	  mainService = this;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mainService = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
