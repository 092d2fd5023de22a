/*
 * Runs a settings screen, built from an XML preference layout, that offers cache clearing, a
 * version check and a VIP subscription flow. Clicks arrive in onPreferenceClick. Cache clearing
 * deletes two cache folders on a background thread and reports back through the main-thread
 * handler, which refreshes the size summary. The subscription path is a license check, followed by
 * an unsubscribe or order dialog; result callbacks show a dialog, write the isFee flag on success
 * and post a handler message that dismisses the shared progress dialog. currentReq records the
 * pending request, and any handler message other than -1 resets it to 0.
 */
package com.lordanix.xhxw.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.MMConstants;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.util.FileUtils;
import com.lordanix.xhxw.util.NetUtil;
import com.lordanix.xhxw.util.VersionUtil;

import java.io.File;
import java.text.NumberFormat;

import mm.vending.OnBillingListener;
import mm.vending.OnLicenseListener;
import mm.vending.OnUnsubscribeListener;
import mm.vending.Purchase;

public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	private static final String TAG = "SettingsActivity";
	private Preference cachePreference;
	private String cacheKey;
	private Preference apkPreference;
	private String apkKey;
	private Preference feePreference;
	private String feeKey;
	/**
	 * Progress dialog for cache clearing only; it is created on the first click and reused
	 * afterwards.
	 */
	ProgressDialog pd;
	private Purchase purchase;

	/**
	 * Receives the outcome of checkAndOrder; the callback does nothing once the activity is
	 * finishing.
	 */
	OnBillingListener billListener = new OnBillingListener() {

		@Override
		public void onBillingFinish(OnBillingListener.StatusCode statusCode) {
			Log.d(TAG, "billing finish, status code = " + statusCode.name());
			if (!isFinishing()) {

				if (statusCode.equals(OnBillingListener.StatusCode.SUCCEED)) {
					purchase.clearCache();
					showDialog(SettingsActivity.this, "您已成功定制成为示例资讯vip客户，现在您将可以阅读“色.影、专供、参考”三个VIP专区啦!");
					// Mode 0 is MODE_PRIVATE; an isFee value of 1 marks the user as paid, and a
					// successful unsubscribe writes it back to 0.
					SharedPreferences sp = getSharedPreferences("fee", 0);
					sp.edit().putLong("isFee", 1).commit();
					// An order started from the order dialog sends message 1 and returns; every
					// other path falls through to message 2, and both dismiss mProgressDialog.
					if (currentReq == 1) {
						handler.obtainMessage(1).sendToTarget();
						return;
					}
				} else {
					showDialog(SettingsActivity.this,
							MMConstants.msgMap.get(statusCode));
				}
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};
	/**
	 * Request in flight: 1 order, 4 unsubscribe, 5 license check, 0 none.
	 */
	private int currentReq = 0;
	/**
	 * Created while the activity is constructed on the UI thread, so it runs messages from the
	 * cleanup thread on that thread. Codes: -1 cleanup done, 4 and 5 progress text, 1 to 3 dismiss
	 * the shared progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (null != pd) {
					pd.dismiss();
				}

				String msgString = SettingsActivity.this.getResources()
						.getString(R.string.clean_success);
				// The cleanup thread sets arg1 to 1 only when deleting a folder threw.
				if (msg.arg1 == 1) {
					msgString = SettingsActivity.this.getResources().getString(
							R.string.clean_failed);
				}
				// Recomputes the summary so it shows the size left after deletion.
				cachePreference.setSummary(getCacheSize());
				Toast temp = Toast.makeText(SettingsActivity.this, msgString,
						Toast.LENGTH_SHORT);
				temp.setGravity(Gravity.CENTER, 0, 0);
				temp.show();
				break;
			case 4:
				showProgressDialog("正在申请身份凭证，请稍候...");
				break;
			case 5:
				showProgressDialog("申请身份凭证完成，鉴权中，请稍候...");
				break;
			case 1:
				if (null != mProgressDialog) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case 2:
				if (null != mProgressDialog) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case 3:
				if (null != mProgressDialog) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			default:
				break;
			}
			// Cleanup results leave currentReq alone; every billing message, including the
			// progress updates 4 and 5, resets it to 0.
			if (msg.what != -1) {
				currentReq = 0;
			}
		}
	};
	OnLicenseListener licListener = new OnLicenseListener() {

		@Override
		public void onAfterApply() {
			handler.obtainMessage(5).sendToTarget();
		}

		@Override
		public void onBeforeApply() {
			handler.obtainMessage(4).sendToTarget();
		}

		@Override
		public void onLicenseFinish(OnLicenseListener.StatusCode statusCode) {
			Log.d(TAG, "license finish, status code = " + statusCode.name());
			if (!isFinishing()) {
				if (statusCode.equals(OnLicenseListener.StatusCode.SUCCEED)) {
					// A successful license means the user already subscribes, so the dialog offers
					// to unsubscribe.
					showNDialog(SettingsActivity.this,
							"您已经是VIP用户\n是否需要退订该项服务？");
					if (currentReq == 1) {
						handler.obtainMessage(1).sendToTarget();
						return;
					}
				} else if (statusCode
						.equals(OnLicenseListener.StatusCode.AUTH_NOT_FOUND)) {
					// No license found leads to the order dialog instead of an error message.
					showYDialog(SettingsActivity.this,
							"您尚未开通VIP服务\n是否马上升级成VIP用户？");
				} else {
					showDialog(SettingsActivity.this,
							MMConstants.msgMap.get((statusCode)));
				}
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};

	/**
	 * Single progress dialog shared by the billing steps; dismissing it also sets it to null, so
	 * the next step builds a new one.
	 */
	private ProgressDialog mProgressDialog = null;
	OnUnsubscribeListener unsubListener = new OnUnsubscribeListener() {

		@Override
		public void onUnsubscribeFinish(
				OnUnsubscribeListener.StatusCode statusCode) {
			Log.d(TAG, "unsubscribe finish, status code = " + statusCode.name());
			if (!isFinishing()) {
				if (statusCode.equals(OnUnsubscribeListener.StatusCode.SUCCEED)) {
					showDialog(SettingsActivity.this,
							"您已成功退订“示例资讯vip”业务，从下月起将不再收费。");
					SharedPreferences sp = getSharedPreferences("fee", 0);
					sp.edit().putLong("isFee", 0).commit();
					purchase.clearCache();
					if (currentReq == 4) {
						handler.obtainMessage(3).sendToTarget();
						return;
					}
				} else {
					showDialog(SettingsActivity.this,
							MMConstants.msgMap.get(statusCode));
				}
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};

	/**
	 * 返回带有缓存文件夹大小的摘要文字
	 */
	private String getCacheSize() {
		// Sums the sizes of both cache folders and skips any folder that is missing. For example,
		// 3,145,728 plus 524,288 gives 3,670,016, divided by 1,048,576 that is 3.5, shown as
		// "3.5M".
		float tmp = 0;
		String cacheSize = getResources()
				.getString(R.string.clean_cache_desc);
		try {
			if (FileUtils.isFileExist(Constants.SD_CACHE_IMAGE_PATH)) {
				tmp += FileTools.getFileSize(new File(
						Constants.SD_CACHE_IMAGE_PATH));
			}
			if (FileUtils.isFileExist(Constants.SD_CACHE_DATA_PATH)) {
				tmp += FileTools.getFileSize(new File(
						Constants.SD_CACHE_DATA_PATH));
			}
			tmp = tmp / (1024 * 1024);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			// At most two decimals in the default locale, so 1.23456 becomes "1.23".
			numberFormat.setMaximumFractionDigits(2);
			String result = numberFormat.format(tmp);

			cacheSize = cacheSize + ",当前缓存大小" + result + "M";
		} catch (Exception e) {
			// On failure the bare description is returned, with no size appended.
			e.printStackTrace();
		}
		return cacheSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting);
		// 0 sets a transparent cache colour hint for the list background.
		getListView().setCacheColorHint(0);

		// 修改title
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setTitle("示例资讯-系统设置");
			}
		}, 1);

		// 获取清理缓存项并显示其上一次缓存大小
		cacheKey = getResources().getString(R.string.cache_key);
		cachePreference = findPreference(cacheKey);
		cachePreference.setSummary(getCacheSize());
		cachePreference.setOnPreferenceChangeListener(this);
		cachePreference.setOnPreferenceClickListener(this);

		// 获取最新版本号检测项，并显示当前版本号
		apkKey = getResources().getString(R.string.find_new_apk_key);
		apkPreference = findPreference(apkKey);
		try {
			apkPreference.setSummary("当前版本:"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName
					+ ",检查应用最新版本");
		} catch (Exception e) {
			e.printStackTrace();
		}
		apkPreference.setOnPreferenceClickListener(this);
		apkPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false rejects every change, so neither preference persists a value.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(cacheKey)) {
			Log.v(TAG, "cache preference is clicked");
			// Creates the dialog lazily; later clicks reuse it and only show it again.
			if (null == pd) {
				pd = new ProgressDialog(SettingsActivity.this);
				pd.setMessage(SettingsActivity.this.getResources().getString(
						R.string.cleaning_cache));
			}
			pd.show();
			// Deletion runs off the UI thread; the result always comes back as message -1, with
			// arg1 set to 1 on an exception.
			new Thread() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					message.what = -1;
					try {
						// The data folder is removed before the image folder; if the first call
						// throws, the second is skipped.
						FileTools.rmDir(new File(Constants.SD_CACHE_DATA_PATH));
						FileTools.rmDir(new File(Constants.SD_CACHE_IMAGE_PATH));
					} catch (Exception e) {
						e.printStackTrace();
						message.arg1 = 1;
					}
					handler.sendMessage(message);

				};
			}.start();

		} else if (preference.getKey().equals(apkKey)) {
			// The version check runs only with a network connection; otherwise a network error
			// alert is shown.
			if (NetUtil.checkNet(this)) {
				VersionUtil versionUtil = new VersionUtil(SettingsActivity.this);
				versionUtil.checkVersion(1);
			} else {
				MainService.alertNetError(SettingsActivity.this);
			}
		} else if (preference.getKey().equals(feeKey)) {
			showProgressDialog("加载中，请稍后...");
			purchase.checkLicense("YOUR_PAYCODE", licListener);
			currentReq = 5;
		} else {
			// False reports that the click was not handled here.
			return false;
		}
		return true;
	}

	/*
	 * 显示Dialog
	 */
	private void showDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		// msgMap can return null for an unmapped status code, which this fallback covers.
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void showNDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("退订", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				showProgressDialog("退订中，请稍候...");
				// currentReq is set to 4 so the unsubscribe callback sends message 3 on success.
				purchase.unsubscribe("YOUR_PAYCODE", unsubListener);
				currentReq = 4;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", null);
		builder.show();
	}

	private void showProgressDialog(String message) {
		// Reuses an existing dialog and only updates its text, so consecutive steps show one
		// dialog instead of stacking several.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(SettingsActivity.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(message);
		} else {
			mProgressDialog.setMessage(message);
		}
		// Calling show again on a visible dialog is avoided; updating the message is enough.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void showYDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("订购", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				showProgressDialog("加载中，请稍后...");
				// licListener and billListener are passed together, and currentReq 1 lets the
				// billing success path send message 1.
				purchase.checkAndOrder("YOUR_PAYCODE", 1, licListener,
						billListener);
				currentReq = 1;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
