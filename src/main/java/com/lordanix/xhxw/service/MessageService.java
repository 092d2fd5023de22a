/*
 * Polls the server every 30 seconds on a background thread for a pushed news item, and shows each
 * new item as a notification that opens its detail screen. onCreate restores the last entity id
 * from shared preferences, prepares the notification and starts MessageThread. Each poll sends the
 * last entity id and the push category id. The id of each received item is saved, so later polls
 * and restarts ask from that point. onDestroy clears isRunning, which ends the loop after its
 * current sleep.
 */
package com.lordanix.xhxw.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.CustomActivity;
import com.lordanix.xhxw.ui.EntityItemDetailActivity;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.FileUtils;
import com.lordanix.xhxw.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 推送消息服务
 * 
 */
public class MessageService extends Service {
	/**
	 * 推送栏目ID与服务器端实体ID
	 */
	private Long categoryId = 0L;
	private Long entityId = 0L;

	private String entityIdKey = "entityId";
	/**
	 * 解析JSON用
	 */
	private Gson gson;
	/**
	 * 用户点击通知后要打开的页面
	 * 
	 */
	private Intent messageIntent = null;
	/**
	 * 加载消息管理器
	 * 
	 */
	private NotificationManager messageNotificatioManager = null;
	/**
	 * 托盘通知
	 * 
	 */
	private Notification messageNotification = null;
	/**
	 * 消息ID
	 * 
	 */
	private int messageNotificationID = 1000;
	/**
	 * 点击托盘通知用的Intent
	 */
	private PendingIntent messagePendingIntent = null;
	/**
	 * 消息服务线程
	 * 
	 */
	private MessageThread messageThread = null;

	private String prefName = "topPush";

	/**
	 * 消息处理类
	 * 
	 */
	class MessageThread extends Thread {
		public boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				try {
					String jsonStr = getServerMessage();
					// A null or empty response means no new message, and the loop just sleeps.
					if (jsonStr != null && !"".equals(jsonStr)) {
						// 取出实体内容
						EntityItem item = gson
								.fromJson(
										jsonStr,
										EntityItem.class);
						// The id is persisted before anything is shown, so a restarted service
						// continues from this item.
						if (item != null && item.getEntityItemId() != null) {
							getSharedPreferences(prefName, MODE_PRIVATE).edit()
									.putLong(entityIdKey, item.getEntityItemId())
									.commit();
							entityId = item.getEntityItemId();
							messageIntent = new Intent(MessageService.this,
									EntityItemDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putLong("entityId", item.getEntityItemId());
							bundle.putLong("categoryId", categoryId);
							bundle.putBoolean("isPush", true);
							messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							messageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							messageIntent.putExtras(bundle);
							// 存储数据到缓存
							try {
								// The item is cached under the same category_entity path pattern
								// as offline downloads, and only if no file exists there yet.
								String filePath = Constants.SD_CACHE_DATA_PATH+
								 				item.getEntityItemCategoryId() + "_"
												+ item.getEntityItemId();
								if (!FileUtils.isFileExist(filePath)) {
									FileTools.writeTxt(jsonStr, filePath, "UTF-8");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							messagePendingIntent = PendingIntent.getActivity(
									MessageService.this, 0, messageIntent,
									PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							messageNotification.setLatestEventInfo(
									MessageService.this, "资讯快报",
									item.getEntityName(), messagePendingIntent);
							messageNotificatioManager.notify(messageNotificationID,
									messageNotification);
							// Incrementing the id gives each item its own notification instead of
							// replacing the last one.
							messageNotificationID++;
						}
					}
					// An interrupt only logs; the loop keeps going while isRunning is true.
					sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 取得服务器推送消息
	 * 
	 */
	public String getServerMessage() {
		// Any failure leaves the empty string, which the poll loop treats as no message.
		String json = "";
		try {
			try {
				String url = "http://api.example/webapp/androidClient.jhtml?method=pushMessage&entityId=" + entityId + "&categoryId=" + categoryId;
				json = HttpUtils.getJson(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return json;
	}

	@Override
	public void onDestroy() {
		// The thread sees this flag only after its current request and sleep finish.
		messageThread.isRunning = false;
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		SharedPreferences sp = getSharedPreferences(prefName, MODE_PRIVATE);
		// Defaults to 0 when no item has been received before.
		entityId = sp.getLong(entityIdKey, 0L);
		categoryId = Constants.PUSH_CATEGORY_ID;
		// 新建GSON解析对象
		GsonBuilder builder = new GsonBuilder();
		gson = builder.create();
		// 初始化系统托盘通知对象
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.icon;
		messageNotification.tickerText = "新消息";
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		// 初始化托盘通知对象
		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// This CustomActivity intent is only a default; each received item replaces it with a
		// detail-screen intent.
		messageIntent = new Intent(this, CustomActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 启动服务器推送线程
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
