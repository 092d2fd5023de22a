/*
 * Checks for a newer version and installs it. checkVersion reads a two-line version file on a
 * worker thread and compares its first line with the installed versionCode; a newer one brings up
 * a download dialog. download streams the file named by NEW_APK_URL into the SD cache path while
 * it updates one ongoing notification. finish then removes that notification and opens the file
 * with the package installer. Network work runs on plain threads, while every toast, dialog and
 * install step is posted through the main-looper handler.
 */
package com.lordanix.xhxw.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.ui.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查新版本：读服务器的版本文件（第一行 versionCode，第二行版本名），比本机新则提示下载，
 * 下载时通知栏显示进度，完成后交给系统安装。
 */
public class VersionUtil {

	/**
	 * One id is used for every notify call, so each progress update replaces the same notification
	 * and cancel removes it.
	 */
	private static final int NOTIFY_ID = 1;

	private final Context context;

	/**
	 * Bound to the main looper so the worker threads can hand their toasts, dialog and install
	 * step to the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public VersionUtil(Context context) {
		this.context = context;
	}

	/**
	 * Reads the server's version on a thread; type 0 is the check at start, 1 the one asked for
	 * in settings, which also says when there is no new version or the check failed.
	 */
	public void checkVersion(final int type) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String[] server = readServerVersion();
					// A missing first line makes trim throw, and a non-numeric one makes parseInt
					// throw; both land in the catch below like a network failure.
					final int serverCode = Integer.parseInt(server[0].trim());
					final int localCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only a strictly greater code counts as new: equal or lower codes
							// fall through to the "up to date" toast, which only a settings check
							// shows.
							if (serverCode > localCode) {
								offerDownload(server[1]);
							} else if (type != 0) {
								Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					// The check at start (type 0) fails silently; only a check asked for by the
					// user reports the failure.
					if (type != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "检查新版本失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}.start();
	}

	/** The version file's first two lines: versionCode and version name. */
	private String[] readServerVersion() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.GET_SERVER_VERSION).openConnection();
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(8000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		try {
			// String.valueOf turns a missing second line into the text "null" instead of a null,
			// so the dialog always has a name to show.
			return new String[] { reader.readLine(), String.valueOf(reader.readLine()) };
		} finally {
			reader.close();
		}
	}

	private void offerDownload(String versionName) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("新版本 " + versionName + " 已发布，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * Downloads NEW_APK_URL with a progress notification, then hands the file to the installer.
	 */
	private void download() {
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(R.drawable.stat_download, "开始下载",
				System.currentTimeMillis());
		// An ongoing notification cannot be swiped away; it stays until finish cancels it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.update_apk_notification);
		notification.contentView.setTextViewText(R.id.fileName, "正在下载新版本");
		manager.notify(NOTIFY_ID, notification);
		final String url = Constants.NEW_APK_URL;
		// The file takes the URL's last path segment as its name, for example ".../x.apk" becomes
		// "x.apk" in the cache directory.
		final File apk = new File(Constants.SD_CACHE_PATH, url.substring(url.lastIndexOf('/') + 1));
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// This is -1 when the server sends no length; progress is then never shown,
					// but the download still runs.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					try {
						OutputStream out = new FileOutputStream(apk);
						try {
							byte[] buffer = new byte[8192];
							int count = 0;
							// Starting at -1 forces an update on the first chunk, even at 0%.
							int rate = -1;
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
								count += n;
								// The 100L keeps count*100 in long arithmetic so large files do
								// not overflow int. The notification is only re-posted when the
								// whole percent changes, for example 8192 of 2,000,000 bytes gives
								// 0, so there are at most 101 updates.
								if (length > 0 && count * 100L / length != rate) {
									rate = (int) (count * 100L / length);
									notification.contentView.setTextViewText(R.id.rate, rate + "%");
									notification.contentView.setProgressBar(R.id.progress, 100, rate, false);
									manager.notify(NOTIFY_ID, notification);
								}
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// ok is reassigned, so it is copied into a final local for the anonymous Runnable.
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish(manager, done, apk);
					}
				});
			}
		}.start();
	}

	private void finish(NotificationManager manager, boolean done, File apk) {
		// The notification is removed in both cases, before the failure toast or the installer.
		manager.cancel(NOTIFY_ID);
		if (!done) {
			Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// This flag is needed because the context may not be an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
