/*
 * Downloads offline news for a fixed set of free categories in the background and shows its
 * progress in a status-bar notification. A bound client calls start() on the binder. That builds
 * the notification and runs startDownload on a new thread. The thread reads one JSON entity per
 * response line, caches each entity to a file, collects them for a batch database write, and posts
 * messages to the handler, which updates the notification on the main thread. The worker and the
 * binder share the cancelled, isStarting, progress and offline fields. onCreate must run first,
 * because it builds both the cIds query value and the category map that sizes the progress total.
 */
package com.lordanix.xhxw.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.entity.Offline;
import com.lordanix.xhxw.ui.OfflineDownloadActivity;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 
 * 后台下载服务
 * 
 * 
 */
public class DownloadService extends Service {

	private DownloadBinder binder = new DownloadBinder();

	private boolean cancelled;
	private String cIds = "";
	private static final int NOTIFY_ID = 0;
	private int progress;
	private Offline offline;
	
	/**
	 * Runs on the main thread. what 0 removes the notification after a cancel. what 1 updates
	 * progress or, at rate 100, turns the notification into a completion notice. what -1 turns it
	 * into a failure notice. Every case uses mNotification, so setUpNotification must have run
	 * before the first message is posted.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				break;
			case 1:

				Offline offline = (Offline) msg.obj;
				
				int rate = offline.getRate();
				
				// Below 100 only the custom layout is edited in place; for example, rate 40,
				// position 3 and size 8 show "40%" and the category name followed by "(3/8)".
				if (rate < 100) {

					RemoteViews contentView = mNotification.contentView;
					contentView.setTextViewText(R.id.rate, rate + "%");
					contentView.setTextViewText(
							R.id.fileName,
							"正在下载离线新闻 " + offline.getCategoryName() + "("
									+ offline.getPosition() + "/"
									+ offline.getSize() + ")");
					contentView.setProgressBar(R.id.progress, 100, rate, false);

				} else {
					// 下载完毕后，变换通知形式
					mNotification.contentView = null;
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.defaults |= Notification.DEFAULT_VIBRATE;
					mNotification.defaults |= Notification.DEFAULT_SOUND;
					mNotification.icon = R.drawable.stat;

					
					Intent fileIntent =new Intent(mContext,
							OfflineDownloadActivity.class);
					fileIntent.putExtra("completed", "yes");

					PendingIntent contentIntent = PendingIntent
							.getActivity(
									mContext,
									0,
									fileIntent,
									PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mNotification.setLatestEventInfo(mContext, "成功下载导航栏目的离线新闻",
							"无网络信号时，您也可以阅读新闻了。", contentIntent);
					// The service stops after the completion content is set, and the notify call
					// below still posts the finished notice.
					stopSelf();
				}
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
				
			// 下载失败
			case -1:
				// Failure drops the custom layout and shows a plain auto-cancelling notice with
				// sound and vibration that opens the offline download screen.
				PendingIntent contentIntent = PendingIntent.getActivity(
						mContext, 0, new Intent(mContext, OfflineDownloadActivity.class), PendingIntent.FLAG_IMMUTABLE);
				mNotification.contentView = null;

				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.icon = R.drawable.stat_download_fail;

				mNotification.setLatestEventInfo(mContext, "离线新闻下载失败",
						"网络错误，请检查手机网络设置。", contentIntent);

				mNotificationManager.notify(NOTIFY_ID, mNotification);
			}
		}

	};

	public class DownloadBinder extends Binder {

		/**
		 * Ignored while a download runs. isStarting is set here, before the worker thread starts.
		 */
		public void start() {
			// A second start() while a run is active does nothing, because isStarting stays true
			// until startDownload's finally block clears it.
			if (!isStarting) {
				isStarting = true;
				progress = 0;
				setUpNotification();
				new Thread() {
					@Override
					public void run() {
						startDownload();
					}
				}.start();
			}
		}

		public void cancel() {
			// The worker checks this flag before reading each line. Entities already collected are
			// still written to the database in startDownload's finally block.
			cancelled = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public Offline getOffline() {
			return offline;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Builds cIds as the ids of category_10 and category_11 first, then every other non-fee
		// category except 10, 11, 12 and 15, each id followed by '_'. For example, ids 5 and 6,
		// then 7 and 9, give "5_6_7_9_".
		StringBuilder builder = new StringBuilder(100);
		builder.append(Constants.categoryMap.get("category_10")
				.getCategoryId());
		builder.append('_');
		builder.append(Constants.categoryMap.get("category_11")
				.getCategoryId());
		builder.append('_');

		Category category;
		for (Map.Entry<String, Category> entry : Constants.categoryMap.entrySet()) {
			category = entry.getValue();
			if (!category.getIsFee()) {
				if (!"category_10".equals(entry.getKey())
						&& !"category_11".equals(entry.getKey())
						&& !"category_12".equals(entry.getKey())
						&& !"category_15".equals(entry.getKey())) {
					builder.append(category.getCategoryId());
					builder.append('_');
				}
				// offlineCategoryMap holds every non-fee category except 12 and 15, including 10
				// and 11. Its size sets the progress total, and it maps category ids to the names
				// shown in the notification.
				if (!"category_12".equals(entry.getKey())
						&& !"category_15".equals(entry.getKey())) {
					offlineCategoryMap.put(category.getCategoryId(),
							category.getCategoryName());
				}
			}
		}
		cIds = builder.toString();

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting cancelled lets a still-running worker leave its read loop when the service is
		// destroyed.
		cancelled = true;
		isStarting = false;
	}

	private boolean isStarting = false;
	private Notification mNotification;
	private Context mContext = this;
	private Map<Long, String> offlineCategoryMap = new HashMap<Long, String>();

	/**
	 * 设置通知提示
	 */
	private void setUpNotification() {
		// Posts an ongoing notification with a custom progress layout under NOTIFY_ID; the handler
		// later edits or replaces this same object.
		int icon = R.drawable.stat_download;// 通知图标

		CharSequence tickerText = "开始下载";// 状态栏显示的通知文本提示
		long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
		mNotification = new Notification(icon, tickerText, when);
		// 用户点击“Clear”时，不清除该通知
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		mNotification.contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.update_apk_notification);
		mNotification.contentView.setTextViewText(R.id.fileName, "正在下载离线新闻");

		Intent notificationIntent = new Intent(this,
				OfflineDownloadActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	private void startDownload() {

		try {
			// The flags are reset here as well as in start(), so a run that begins directly from
			// this method still marks itself active and not cancelled.
			cancelled = false;
			isStarting = true;
			int rate = 0;
			int downloadCount = 0;
			int position = 0;
			int prevPos = 0;

			HttpURLConnection httpConnection = null;
			InputStream is = null;
			BufferedReader bReader = null;
			InputStreamReader inReader = null;

			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();

			EntityDao entityDao = new EntityDao(this);
			CategoryDao categoryDao = new CategoryDao(this);

			List<EntityItem> dataList = new ArrayList<EntityItem>();
			Map<Long, Integer> lastestEntityIndex = new HashMap<Long, Integer>();
			
			
			try {
				URL url = new URL("http://api.example/webapp/androidClient.jhtml?method=offlineDownload&cIds="
						+ cIds);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
				httpConnection.setConnectTimeout(20000);
				httpConnection.setReadTimeout(300000);

				// 如果response是404，则通知下载失败
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}
				is = httpConnection.getInputStream();
				inReader = new InputStreamReader(is, "UTF-8");

				bReader = new BufferedReader(inReader);

				String line = null;

				EntityItem entity = null;
				Message message = null;
				Offline offline = null;

				int size = offlineCategoryMap.size();

				// Progress assumes about 20 entities per category; for example, 10 categories give
				// a total of 200 lines.
				int total = size * 20;
				
				Random rand = new Random(); 
				while ((!cancelled) && (line = bReader.readLine()) != null) {

					try {
						position++;

						entity = gson.fromJson(line, EntityItem.class);
						
						// Entities of category_10 take their display name from the temp data
						// field.
						if(Constants.categoryMap.get("category_10").getCategoryId().equals(entity.getEntityItemCategoryId())) {
							entity.setEntityName(entity.getTempData());
						}
						
						String filePath = Constants.SD_CACHE_DATA_PATH+
						 				entity.getEntityItemCategoryId() + "_"
										+ entity.getEntityItemId();
						
						String tempPath = filePath +"_temp";
						
						dataList.add(entity);
						
						// An existing cache file is kept. A new one is written to a temp path and
						// then renamed, so the final path only appears once the write has
						// finished.
						if (!FileUtils.isFileExist(filePath)) {
							FileTools.writeTxt(line, tempPath, "UTF-8");
							File m_file = new File(tempPath);
							m_file.renameTo(new File(filePath));
						}
						

						// 首条数据必通知，之后按进度间隔更新通知
						if (downloadCount == 0
								|| ((position * 100) / total - 1) > downloadCount) {
							// The first line always reports. After that, a report is sent only
							// when (position*100)/total - 1 exceeds the number of reports so far.
							// With total 200, position 1 reports (count 1), position 6 gives
							// 3-1=2>1 (count 2), and position 8 gives 4-1=3>2 (count 3). The rate
							// is capped at 99, so 100 is only ever sent after the loop.
							downloadCount++;
							rate = Math.min((position * 100) / total, 99);
							offline = new Offline(offlineCategoryMap.get(entity
									.getEntityItemCategoryId()), prevPos,
									entity.getOfflinePosition(), entity
											.getOfflineSize(), rate);
							// Each report waits a random 0–299 ms, which slows the read loop.
							Thread.sleep(rand.nextInt(300));
							message = new Message();
							message.what = 1;
							message.obj = offline;
							handler.sendMessage(message);
							progress = rate;
							this.offline = offline;
							prevPos = entity.getOfflinePosition();
						}

						
					} catch (Exception e) {
						// A line that fails to parse or save is skipped, but it still counts
						// toward position.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// A connection or read failure posts the failure notice and returns. The finally
				// block still runs first and stores whatever was collected.
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
				
				e.printStackTrace();
				return;
			} finally {
				try {
					// The database writes run on every exit path of the read, including cancel and
					// failure. An IOException from closing is only logged; other exceptions reach
					// the outer catch.
					entityDao.batchInsert(dataList);

					categoryDao.updateCacheDateByOffline(offlineCategoryMap,
							String.valueOf(System.currentTimeMillis()));

					entityDao.batchDeleteByOffline(offlineCategoryMap);

					
					
					closeIO(httpConnection, is, bReader, inReader);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Because rate never exceeds 99 inside the loop, a run that was not cancelled always
			// takes the second branch and sends the 100% completion message.
			if (cancelled) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			} else if (rate < 100) {
				rate = 100;
				Message message = new Message();
				message.what = 1;
				Offline offline = new Offline("", prevPos, 0, 0, rate);
				message.obj = offline;
				this.offline = offline;
				handler.sendMessage(message);
				progress = rate;
			}
		} catch (Exception e) {
			// 其余异常直接放弃本次下载
		} finally {
			// Clearing isStarting on every exit lets start() launch a new run.
			isStarting = false;
		}
	}

	/**
	 * Disconnects first, then closes the stream, the reader and the buffered reader, skipping any
	 * that were never opened.
	 */
	private void closeIO(HttpURLConnection httpConnection, InputStream is,
			BufferedReader bReader, InputStreamReader inReader)
			throws IOException {
		if (httpConnection != null) {
			httpConnection.disconnect();
		}
		if (is != null) {
			is.close();
		}
		if (inReader != null) {
			inReader.close();
		}
		if (bReader != null) {
			bReader.close();
		}
	}

	public void downloadUpdateFile() throws Exception {

	}

}
