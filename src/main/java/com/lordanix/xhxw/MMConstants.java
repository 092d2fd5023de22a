/*
 * Gathers the constants used with a mobile billing SDK: a preference file name and key, integer
 * event codes, app id, key and pay-code strings, and a table that maps the SDK's license, billing
 * and unsubscribe status codes to Chinese messages for the user. The table is filled once in the
 * static block when the class loads. Callers look up a status code received from a listener in
 * msgMap to get the text to show.
 */
package com.lordanix.xhxw;

import java.util.HashMap;

import mm.vending.OnBillingListener;
import mm.vending.OnLicenseListener;
import mm.vending.OnUnsubscribeListener;

public class MMConstants {

	/**
	 * Used together with shareFileName, this key names one stored value inside that preferences
	 * file.
	 */
	public static final String shareKey = "isFee";
	public static final String shareFileName = "fee";

	/**
	 * The event codes 1 to 5 are all distinct, so a receiver can tell them apart with a single
	 * switch.
	 */
	public static final int MSG_EVENT_ENABLE_UNSUBSCRIBE = 1;
	public static final int MSG_EVENT_CHECK_FINISHED = 2;
	public static final int MSG_EVENT_ENABLE_UNSUBSCRIBEOK = 3;
	// 提示订购结果
	public static final int MSG_EVENT_BEFORE_APPLY = 4;
	/**
	 * Together with MSG_EVENT_BEFORE_APPLY, this marks the two sides of a purchase request.
	 */
	public static final int MSG_EVENT_AFTER_APPLY = 5;

	public static final String APPID = "YOUR_MM_APPID";
	public static final String APPKEY = "YOUR_MM_APPKEY";

	public static final String APPFEEPOINT = "YOUR_MM_PAYCODE";

	/**
	 * Declared as a boxed Boolean rather than a primitive, so callers that pass it to a boolean
	 * parameter unbox it.
	 */
	public static final Boolean cacheLicense = true;

	// 根据mm短代编码说明，文档解析处理返回值
	public static final HashMap<Object, String> msgMap = new HashMap<Object, String>();

	// 根据上面的状态码的实际含义，设值给开发商的中文提示信息
	static {
		/**
		 * 授权状态码
		 */
		msgMap.put(OnLicenseListener.StatusCode.SUCCEED, new String("授权验证通过(该业务已订购)"));
		// msgMap is keyed by Object so codes from three listener classes can share one map. If any
		// two codes are equal under equals, the later put replaces the earlier text, so the order
		// of these calls matters. A code with no entry gets null from get, and callers need a
		// fallback for that case.
		msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_VALIDATE_FAIL, new String("鉴权失败：版权声明校验失败"));
		msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_PARSE_FAIL, new String("鉴权失败：版权声明解析失败"));
		msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_NETWORK_FAIL, new String("鉴权失败：版权检查网络异常"));
		msgMap.put(OnLicenseListener.StatusCode.COPYRIGHT_NOT_FOUND, new String("鉴权失败：无法获得版权声明"));
		// Unlike the other license codes, this message tells the user where to obtain an official
		// copy of the app rather than giving a plain failure reason.
		msgMap.put(OnLicenseListener.StatusCode.AUTH_NOT_DOWNLOAD,
				new String("您使用的程序不是移动应用商城下载的正式版本，请登录移动应用商城http://mm.10086.cn/，或使用MM客户端下载"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_VALIDATE_FAIL, new String("鉴权失败：授权信息校验失败"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_PARSE_FAIL, new String("鉴权失败：授权信息解析失败"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_NETWORK_FAIL, new String("鉴权失败：授权检查网络错误"));

		// This message reads as "not yet subscribed" rather than as an authentication failure.
		msgMap.put(OnLicenseListener.StatusCode.AUTH_NOT_FOUND, new String("尚未该订购业务"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_FORBIDDEN, new String("鉴权失败：该业务已禁止订购"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_FROZEN, new String("鉴权失败：订购关系已暂停"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_PAYCODE_ERROR, new String("鉴权失败：计费点不存在"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_AUTHORIZATION, new String("鉴权失败：该能力未被授权"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_CSSP_BUSY, new String("鉴权失败：系统忙，请稍候再试"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_OTHER_ERROR, new String("鉴权失败：系统内部错误"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_INVALID_USER, new String("鉴权失败：用户身份验证失败, 请重试"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_INVALID_APP, new String("鉴权失败：应用身份验证失败"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_LICENSE_ERROR, new String("鉴权失败：授权文件制作失败"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_INVALID_SIGN, new String("鉴权失败：数字签名错误"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_ABILITY, new String("鉴权失败：能力不存在"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_APP, new String("鉴权失败：应用不存在"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_TIME_LIMIT, new String("计费点尚在订购保护期内，请稍候再订购"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_UNDEFINED_ERROR, new String("鉴权失败：未定义错误"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_SDK_ERROR, new String("鉴权失败：SDK内部错误"));
		msgMap.put(OnLicenseListener.StatusCode.AUTH_NO_BUSINESS, new String("鉴权失败：业务不存在"));

		// These four codes cover failures to identify the subscriber, such as a missing SIM card
		// or a timeout.
		msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_CMCC, new String("非移动用户，不能使用该业务"));
		msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_IDENTIFIED, new String("用户身份无法识别(申请安全凭证失败)"));
		msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_INIT_FAILURE, new String("用户身份无法识别(安全凭证初始化失败，可能没有SIM卡)"));
		msgMap.put(OnLicenseListener.StatusCode.SUBSCRIBER_IDENTIFY_TIMEOUT, new String("用户身份识别超时(请检查网络连接)"));

		/**
		 * 计费状态码
		 */
		msgMap.put(OnBillingListener.StatusCode.SUCCEED, new String("订购成功"));
		// The billing codes come from OnBillingListener.StatusCode, and their messages all begin
		// with the purchase-failed prefix, except the success and cancel entries.
		msgMap.put(OnBillingListener.StatusCode.BILL_PARSE_FAIL, new String("订购失败：订购结果解析失败"));
		msgMap.put(OnBillingListener.StatusCode.BILL_NETWORK_FAIL, new String("订购失败：订购请求网络错误"));
		msgMap.put(OnBillingListener.StatusCode.BILL_INTERNAL_FAIL, new String("订购失败：订购系统内部错误"));
		msgMap.put(OnBillingListener.StatusCode.BILL_PW_FAIL, new String("订购失败：支付密码错误"));
		msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_SESSION, new String("订购失败：当前会话无效(超过重试次数)"));
		msgMap.put(OnBillingListener.StatusCode.BILL_CSSP_BUSY, new String("订购失败：系统忙，请稍候再试"));
		msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_APP, new String("订购失败：应用身份验证失败"));
		msgMap.put(OnBillingListener.StatusCode.BILL_LICENSE_ERROR, new String("订购失败：制作授权文件错误"));
		msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_SIGN, new String("订购失败：数字签名不正确"));
		msgMap.put(OnBillingListener.StatusCode.BILL_NO_ABILITY, new String("订购失败：请求能力不存在"));
		msgMap.put(OnBillingListener.StatusCode.BILL_NO_APP, new String("订购失败：应用不存在"));

		msgMap.put(OnBillingListener.StatusCode.BILL_NO_BUSINESS, new String("订购失败：业务不存在"));
		msgMap.put(OnBillingListener.StatusCode.BILL_UNDEFINED_ERROR, new String("订购失败：未定义错误"));
		msgMap.put(OnBillingListener.StatusCode.BILL_SDK_ERROR, new String("订购失败：SDK内部错误"));
		msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_USER, new String("订购失败：身份验证失败, 请重试"));
		msgMap.put(OnBillingListener.StatusCode.BILL_INVALID_LICENSE, new String("订购失败：返回的授权文件无效"));
		msgMap.put(OnBillingListener.StatusCode.ORDERCOUNT_LIMIT, new String("订购失败：超过订购数量限制"));
		// The cancel code maps to a neutral "order cancelled" message rather than the failure
		// prefix.
		msgMap.put(OnBillingListener.StatusCode.BILL_CANCEL_FAIL, new String("订购已取消"));

		/**
		 * 退订状态码
		 */
		msgMap.put(OnUnsubscribeListener.StatusCode.SUCCEED, new String("退订成功"));
		// The unsubscribe codes come from OnUnsubscribeListener.StatusCode. SUCCEED appears in all
		// three listener classes, and only one of those texts is kept if the values are equal.
		msgMap.put(OnUnsubscribeListener.StatusCode.UNSUB_FORBIDDEN, new String("退订失败：该业务无法退订"));
		msgMap.put(OnUnsubscribeListener.StatusCode.UNSUB_NO_ORDER, new String("退订失败：该业务未订购"));
		msgMap.put(OnUnsubscribeListener.StatusCode.UNSUB_INTERNAL_ERROR, new String("退订失败：系统内部错误"));
		msgMap.put(OnUnsubscribeListener.StatusCode.NETWORK_FAIL, new String("退订失败：网络错误"));
		msgMap.put(OnUnsubscribeListener.StatusCode.PARSE_FAIL, new String("退订失败：解析错误"));
		msgMap.put(OnUnsubscribeListener.StatusCode.SDK_ERROR, new String("退订失败：SDK内部错误"));
		msgMap.put(OnUnsubscribeListener.StatusCode.NO_BUSINESS, new String("退订失败：该业务不存在"));
		// Both identity messages ask the user to re-authenticate or check the SIM card, matching
		// the license codes of the same names.
		msgMap.put(OnUnsubscribeListener.StatusCode.SUBSCRIBER_NOT_IDENTIFIED, new String("退订失败：没有身份凭证，请重新鉴权"));
		msgMap.put(OnUnsubscribeListener.StatusCode.SUBSCRIBER_INIT_FAILURE, new String("退订失败：凭证初始化失败，可能没有SIM卡"));
	}
}
