/*
 * Wraps the MM vending SDK's Purchase object to run a license check that falls back to an order,
 * and reports every outcome as an alert dialog. The constructor creates the Purchase and fills a
 * static table that turns SDK status codes into message texts. purchaseItems opens a progress
 * dialog and hands licListener and billListener to checkAndOrder. Those listeners show the result,
 * notify an optional OnOrderListener when the license check succeeds, and post messages to
 * handler, which updates or dismisses the single shared progress dialog and resets currentReq to
 * 0.
 */
package com.lordanix.xhxw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lordanix.xhxw.ui.R;

import java.util.HashMap;

import mm.vending.OnBillingListener;
import mm.vending.OnLicenseListener;
import mm.vending.OnUnsubscribeListener;
import mm.vending.Purchase;

/**
 * MM计费接入
 */
public class MmManager {

	public static final String TAG = "MmManager";
	
	/**
	 * Shared by all instances and keyed by enum constants of three different SDK StatusCode types.
	 * Enum keys compare by identity, so the three SUCCEED constants are separate entries with
	 * their own texts. A code that was never put here yields null, which showDialog replaces with
	 * "Undefined error".
	 */
	private static HashMap<Object, String> msgMap = new HashMap<Object, String>();

	// 计费SDK初始化参数
	public static final String APPID = "YOUR_APP_ID";
	public static final String APPKEY = "YOUR_APP_KEY";
	
	public static final String MONTH_PAYCODE = "30000243175603";// 包月计费点
	public static final String ITEMS_PAYCODE = "30000243175602";// 单次计费点
	
	/**
	 * Used as the Purchase context and the dialog context, and checked in each callback so that UI
	 * work is skipped once isFinishing() reports true.
	 */
	private Activity activity;
	private Purchase purchase;
	private Boolean cacheLicense = true;	//保存授权信息，默认为是
	/**
	 * Request kind that the callbacks compare against. A value of 1 on billing or license success
	 * selects MSG_EVENT_ENABLE_UNSUBSCRIBE, and 4 on unsubscribe success selects
	 * MSG_EVENT_ENABLE_UNSUBSCRIBEOK. Every message the handler processes sets it back to 0.
	 */
	private int currentReq = 0;
	private OnOrderListener onOrderListener;
	
	//计费SDK初始化
	public MmManager(Activity onwer) 
	{
		// Assigned before the Purchase is built, because the SDK and every later dialog use this
		// activity.
		activity = onwer;
		// 创建Purchase实例
	    purchase = new Purchase(activity, APPID, APPKEY, cacheLicense);
	    // Runs on every construction, but the table is filled only while it is still empty, so a
	    // second MmManager reuses the first one's entries.
	    initMsgs();
	}
	
	public OnOrderListener getOnOrderListener() {
		return onOrderListener;
	}

	private void initMsgs() {
		if (msgMap.size()<=0) {
			// 授权状态码
			msgMap.put(OnLicenseListener.StatusCode.SUCCEED, new String("授权验证通过(该业务已订购)"));// 成功
			msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_VALIDATE_FAIL, new String("鉴权失败：版权声明校验失败"));// 版权声明校验失败
			msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_PARSE_FAIL, new String("鉴权失败：版权声明解析失败"));// 版权声明解析失败
			msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_NETWORK_FAIL, new String("鉴权失败：版权检查网络异常"));// 版权检查网络异常
			msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_NOT_FOUND, new String("鉴权失败：无法获得版权声明"));
			msgMap.put(OnLicenseListener.StatusCode.AUTH_NOT_DOWNLOAD, new String("您使用的程序不是移动应用商城下载的正式版本，请登录移动应用商城http://mm.10086.cn/，或使用MM客户端下载"));
			msgMap.put(OnLicenseListener.StatusCode.AUTH_VALIDATE_FAIL, new String("鉴权失败：授权信息校验失败"));// 授权信息校验失败
			msgMap.put(OnLicenseListener.StatusCode.AUTH_PARSE_FAIL, new String("鉴权失败：授权信息解析失败"));// 授权信息解析失败
			msgMap.put(OnLicenseListener.StatusCode.AUTH_NETWORK_FAIL, new String("鉴权失败：授权检查网络错误"));// 授权检查网络错误
			msgMap.put(OnLicenseListener.StatusCode.AUTH_NOT_FOUND, new String("尚未该订购业务"));// 所要验证的功能没有授权
			msgMap.put(OnLicenseListener.StatusCode.AUTH_FORBIDDEN, new String("鉴权失败：该业务已禁止订购"));// 该业务禁止订购
			msgMap.put(OnLicenseListener.StatusCode.AUTH_FROZEN, new String("鉴权失败：订购关系已暂停"));// 该业务暂停订购
			msgMap.put(OnLicenseListener.StatusCode.AUTH_PAYCODE_ERROR, new String("鉴权失败：计费点不存在"));// 计费点不存在
			msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_AUTHORIZATION, new String("鉴权失败：该能力未被授权"));// 该能力未被授权
			msgMap.put(OnLicenseListener.StatusCode.AUTH_CSSP_BUSY, new String("鉴权失败：系统忙，请稍候再试"));// 系统忙
			msgMap.put(OnLicenseListener.StatusCode.AUTH_OTHER_ERROR, new String("鉴权失败：系统内部错误"));// 系统内部错误
			msgMap.put(OnLicenseListener.StatusCode.AUTH_INVALID_USER, new String("鉴权失败：用户身份验证失败, 请重试"));// 用户身份验证失败
			msgMap.put(OnLicenseListener.StatusCode.AUTH_INVALID_APP, new String("鉴权失败：应用身份验证失败"));// 应用身份验证失败
			msgMap.put(OnLicenseListener.StatusCode.AUTH_LICENSE_ERROR, new String("鉴权失败：授权文件制作失败"));// 授权文件制作失败
			msgMap.put(OnLicenseListener.StatusCode.AUTH_INVALID_SIGN, new String("鉴权失败：数字签名错误"));// 数字签名错误
			msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_ABILITY, new String("鉴权失败：能力不存在"));// 能力不存在
			msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_APP, new String("鉴权失败：应用不存在"));// 应用不存在
			msgMap.put(OnLicenseListener.StatusCode.AUTH_TIME_LIMIT, new String("计费点尚在订购保护期内，请稍候再订购"));// 订阅时间太短
			msgMap.put(OnLicenseListener.StatusCode.AUTH_UNDEFINED_ERROR, new String("鉴权失败：未定义错误"));// 未定义错误
			msgMap.put(OnLicenseListener.StatusCode.AUTH_SDK_ERROR, new String("鉴权失败：SDK内部错误"));// SDK内部错误
			msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_BUSINESS, new String("鉴权失败：业务不存在"));// 业务不存在
			// 用户身份验证状态码
			msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_CMCC, new String("非移动用户，不能使用该业务"));// 用户卡不是移动号码
			msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_IDENTIFIED, new String("用户身份无法识别(申请安全凭证失败)"));// 用户未识别
			msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_INIT_FAILURE, new String("用户身份无法识别(安全凭证初始化失败，可能没有SIM卡)"));// 安全凭证初始化失败，
																		// 可能没有SIM卡
			msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_IDENTIFY_TIMEOUT, new String("用户身份识别超时(请检查网络连接)"));// 超时
			// 计费状态码
			msgMap.put(OnBillingListener.StatusCode.SUCCEED, new String("订购成功"));
			msgMap.put(OnBillingListener.StatusCode.BILL_PARSE_FAIL, new String("订购失败：订购结果解析失败"));// 订购结果解析失败
			msgMap.put(OnBillingListener.StatusCode.BILL_NETWORK_FAIL, new String("订购失败：订购请求网络错误"));// 订购请求网络错误
			msgMap.put(OnBillingListener.StatusCode.BILL_INTERNAL_FAIL, new String("订购失败：订购系统内部错误"));// 订购系统内部错误
			msgMap.put(OnBillingListener.StatusCode.BILL_PW_FAIL, new String("订购失败：支付密码错误"));// 支付密码错误
			msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_SESSION, new String("订购失败：当前会话无效(超过重试次数)"));// 当前会话无效（也可能是超过重试次数）
			msgMap.put(OnBillingListener.StatusCode.BILL_CSSP_BUSY, new String("订购失败：系统忙，请稍候再试"));// 系统忙
			msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_APP, new String("订购失败：应用身份验证失败"));// 应用身份验证失败
			msgMap.put(OnBillingListener.StatusCode.BILL_LICENSE_ERROR, new String("订购失败：制作授权文件错误"));// 制作授权文件错误
			msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_SIGN, new String("订购失败：数字签名不正确"));// 数字签名验证不正确
			msgMap.put(OnBillingListener.StatusCode.BILL_NO_ABILITY, new String("订购失败：请求能力不存在"));// 请求能力不存在
			msgMap.put(OnBillingListener.StatusCode.BILL_NO_APP, new String("订购失败：应用不存在"));// 应用不存在
			msgMap.put(OnBillingListener.StatusCode.BILL_NO_BUSINESS, new String("订购失败：业务不存在"));// 业务不存在
			msgMap.put(OnBillingListener.StatusCode.BILL_UNDEFINED_ERROR, new String("订购失败：未定义错误"));// 未定义错误
			msgMap.put(OnBillingListener.StatusCode.BILL_SDK_ERROR, new String("订购失败：SDK内部错误"));// SDK内部错误
			msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_USER, new String("订购失败：身份验证失败, 请重试"));// 身份验证失败
			msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_LICENSE, new String("订购失败：返回的授权文件无效"));// 返回的授权文件无效
			msgMap.put(OnBillingListener.StatusCode.ORDERCOUNT_LIMIT, new String("订购失败：超过订购数量限制"));
			msgMap.put(OnBillingListener.StatusCode.BILL_CANCEL_FAIL, new String("订购已取消"));
			// 退订状态码
			msgMap.put(OnUnsubscribeListener.StatusCode.SUCCEED, new String("退订成功"));
			msgMap.put(OnUnsubscribeListener.StatusCode.UNSUB_FORBIDDEN, new String("退订失败：该业务无法退订"));// 退订不允许
			msgMap.put(OnUnsubscribeListener.StatusCode.UNSUB_NO_ORDER, new String("退订失败：该业务未订购"));// 该业务未订购
			msgMap.put(OnUnsubscribeListener.StatusCode.UNSUB_INTERNAL_ERROR, new String("退订失败：系统内部错误"));// 服务器端出错
			msgMap.put(OnUnsubscribeListener.StatusCode.NETWORK_FAIL, new String("退订失败：网络错误"));// 网络异常
			msgMap.put(OnUnsubscribeListener.StatusCode.PARSE_FAIL, new String("退订失败：解析错误"));// 解析异常
			msgMap.put(OnUnsubscribeListener.StatusCode.SDK_ERROR, new String("退订失败：SDK内部错误"));// SDK内部异常
			msgMap.put(OnUnsubscribeListener.StatusCode.NO_BUSINESS, new String("退订失败：该业务不存在"));// 该业务不存在
			msgMap.put(OnUnsubscribeListener.StatusCode.SUBSCRIBER_NOT_IDENTIFIED, new String("退订失败：没有身份凭证，请重新鉴权"));
			msgMap.put(OnUnsubscribeListener.StatusCode.SUBSCRIBER_INIT_FAILURE, new String("退订失败：凭证初始化失败，可能没有SIM卡"));
		}
	}

	/**
	 * Orders one unit of ITEMS_PAYCODE. If the item is already licensed, the license listener
	 * answers; otherwise the billing listener reports the order result. On either path, unless the
	 * activity is finishing, a handler message dismisses the progress dialog opened here.
	 */
	public void purchaseItems() {
		// 计费点代码
		String paycode = ITEMS_PAYCODE;
		// 商品数量
		int itemNumber = 1;

		// Opened before the SDK call, so when onBeforeApply or onAfterApply arrives the dialog
		// already exists and only its text changes.
		showProgressDialog(activity, "加载中，请稍后...");
		
		// 先鉴权，未订购时发起订购
		purchase.checkAndOrder(paycode, itemNumber, licListener, billListener);
		currentReq = 3;
	}

	/**
	 * Read only when the license result arrives, so it must be set before then to be notified.
	 */
	public void setOnOrderListener(OnOrderListener onOrderListener) {
		this.onOrderListener = onOrderListener;
	}

	// 计费监听器
	OnBillingListener billListener = new OnBillingListener() {
		// On success, shows a confirmation; if currentReq is 1 it posts
		// MSG_EVENT_ENABLE_UNSUBSCRIBE and returns. Every other case, including all failures,
		// posts MSG_EVENT_CHECK_FINISHED. Both messages dismiss the progress dialog.
		@Override
		public void onBillingFinish(StatusCode statusCode) {
			Log.d(TAG, "billing finish, status code = " + statusCode.name());
			if (activity.isFinishing()) {
				return;
			}
			if (statusCode.equals(StatusCode.SUCCEED)) {
				showDialog(activity, "订购成功 " );
				if ( currentReq == 1 ) {
		    		handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBE).sendToTarget();
		    		return;
		    	}
			} else {
				// The failure text comes from msgMap. For example, BILL_NETWORK_FAIL shows the
				// network-error text, while a code missing from the table shows "Undefined error".
				showDialog(activity, msgMap.get(statusCode));
			}
			handler.obtainMessage(MSG_EVENT_CHECK_FINISHED).sendToTarget();
		}
	};

	// Handler消息类型
	public static final int MSG_EVENT_ENABLE_UNSUBSCRIBE = 1;
	public static final int MSG_EVENT_CHECK_FINISHED = 2;
	public static final int MSG_EVENT_ENABLE_UNSUBSCRIBEOK = 3;
	public static final int MSG_EVENT_BEFORE_APPLY = 4;
	public static final int MSG_EVENT_AFTER_APPLY = 5;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs MmManager, so
	 * progress dialog changes posted from the SDK listeners run on that thread.
	 */
	private Handler handler = new Handler() {
	     @Override
	    public void handleMessage(Message msg) {
	    	// The first three cases each dismiss the progress dialog and drop the reference, so
	    	// the next showProgressDialog builds a new one. The last two reuse or create the
	    	// dialog with a new message.
	    	switch (msg.what) {
			case MSG_EVENT_ENABLE_UNSUBSCRIBE:
				if (mProgressDialog != null) {
		    		mProgressDialog.dismiss();
		    		mProgressDialog = null;
		    	}
				break;
			case MSG_EVENT_CHECK_FINISHED:
				if (mProgressDialog != null) {
		    		mProgressDialog.dismiss();
		    		mProgressDialog = null;
		    	}
				break;
			case MSG_EVENT_ENABLE_UNSUBSCRIBEOK:
				if (mProgressDialog != null) {
		    		mProgressDialog.dismiss();
		    		mProgressDialog = null;
		    	}
				break;
			case MSG_EVENT_BEFORE_APPLY:
				showProgressDialog(activity, "正在申请身份凭证，请稍候...");
				break;
			case MSG_EVENT_AFTER_APPLY:
				showProgressDialog(activity, "申请身份凭证完成，鉴权中，请稍候...");
				break;
			}
			// Runs for every message, including the credential-progress updates. For example,
			// after purchaseItems sets the value to 3, an onBeforeApply message already brings it
			// back to 0.
			currentReq = 0;
	    }
	};

	/**
	 * Besides the final result, reports the credential steps onBeforeApply and onAfterApply. Those
	 * two only post messages, so the progress text changes through handler.
	 */
	OnLicenseListener licListener = new OnLicenseListener() {
		@Override
		public void onAfterApply() {
			handler.obtainMessage(MSG_EVENT_AFTER_APPLY).sendToTarget();
		}

		@Override
		public void onBeforeApply() {
			handler.obtainMessage(MSG_EVENT_BEFORE_APPLY).sendToTarget();
		}

		@Override
		public void onLicenseFinish(StatusCode statusCode) {
			Log.d(TAG, "license finish, status code = " + statusCode.name());
			if (activity.isFinishing()) {
				return;
			}
			if (statusCode.equals(StatusCode.SUCCEED)) {
				showDialog(activity, "授权验证通过(业务已订购)");
				// The listener is called before the dialog flow ends and then cleared, so a later
				// successful check does not notify the same caller again. The billing listener
				// never calls it.
				if ( onOrderListener != null ) {
					onOrderListener.onOrderSucceed();
					onOrderListener = null;
				}
				if (currentReq == 1) {
					handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBE).sendToTarget();
					return;
				}
			} else {
				// Uses the license and subscriber texts in msgMap. For example,
				// SUBSCRIBER_NOT_CMCC explains that the SIM is not a supported number, and an
				// unmapped code falls back to "Undefined error".
				showDialog(activity, msgMap.get(statusCode));
			}
			handler.obtainMessage(MSG_EVENT_CHECK_FINISHED).sendToTarget();
		}
	};

	// 退订监听器
	OnUnsubscribeListener unsubListener = new OnUnsubscribeListener() {
		// Follows the same pattern as the billing listener. Success checks currentReq against 4
		// and posts MSG_EVENT_ENABLE_UNSUBSCRIBEOK; other outcomes post MSG_EVENT_CHECK_FINISHED.
		@Override
		public void onUnsubscribeFinish(
				OnUnsubscribeListener.StatusCode statusCode) {
			Log.d(TAG, "unsubscribe finish, status code = " + statusCode.name());
			if (activity.isFinishing()) {
				return;
			}
			if (statusCode.equals(StatusCode.SUCCEED)) {
				showDialog(activity, "退订成功 " );
				if ( currentReq == 4 ) {
		    		handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBEOK).sendToTarget();
		    		return;
		    	}
			} else {
				showDialog(activity, msgMap.get(statusCode));
			}
			handler.obtainMessage(MSG_EVENT_CHECK_FINISHED).sendToTarget();
		}
	};

	/**
	 * The single progress dialog shared by purchaseItems, the handler and the listeners. Null
	 * means none has been created yet or the last one was dismissed.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * Builds a fresh AlertDialog on each call, so several results in a row stack as separate
	 * dialogs, each closed by its own OK button.
	 */
	private void showDialog(Context context, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("信息");
		// A null text arrives when msgMap has no entry for a status code.
		if (text != null) {
			builder.setMessage(text);
		} else {
			builder.setMessage("Undefined error");
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}

		});
		builder.show();
	}

	/**
	 * Reuses the existing dialog and only swaps its message, so BEFORE_APPLY followed by
	 * AFTER_APPLY updates one dialog instead of opening two.
	 */
	private void showProgressDialog(Context context, String text) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(text);
		} else {
			mProgressDialog.setMessage(text);
		}

		// Skips show() when only the text of an already visible dialog changed.
		if ( !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Callback for callers that want to know when the license check reports the item as already
	 * ordered. It fires at most once per registration.
	 */
	public interface OnOrderListener {
		void onOrderSucceed();
	}
}
