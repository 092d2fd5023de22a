package com.lordanix.xhxw.ui.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordanix.xhxw.ui.http.net.BaseRequest;
import com.lordanix.xhxw.ui.http.net.ChangeFlowRequest;
import com.lordanix.xhxw.ui.http.net.LoginRequest;
import com.lordanix.xhxw.ui.http.net.RadioMenuListRequest;
import com.lordanix.xhxw.ui.http.net.RadioModuleRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 新版接口: each call POSTs its request's fields as a form to the app's server, so the password
 * and the token stay out of the URL, and hands the answer to the handler (on the main thread).
 */
public class APIClient {

	/** 服务器地址 */
	static final String HOST = "http://mobile-backend.example/api/";

	/** 电台首页 */
	public static void radioIndex(BaseRequest request, AsyncHttpResponseHandler handler) {
		post("radio/index", request, handler);
	}

	/** 电台的节目 */
	public static void radioModule(RadioModuleRequest request, AsyncHttpResponseHandler handler) {
		post("radio/module", request, handler);
	}

	/** 电台分类下的电台 */
	public static void radioMenuList(RadioMenuListRequest request, AsyncHttpResponseHandler handler) {
		post("radio/menuList", request, handler);
	}

	/** 红包抽奖 */
	public static void luckDraw(BaseRequest request, AsyncHttpResponseHandler handler) {
		post("redenvelope/luckDraw", request, handler);
	}

	/** 流量兑换 */
	public static void exchangeFlow(ChangeFlowRequest request, AsyncHttpResponseHandler handler) {
		post("redenvelope/exchangeFlow", request, handler);
	}

	/** 分享得话费 */
	public static void shareGetBill(ChangeFlowRequest request, AsyncHttpResponseHandler handler) {
		post("redenvelope/shareGetBill", request, handler);
	}

	/** 登录 */
	public static void login(LoginRequest request, AsyncHttpResponseHandler handler) {
		post("user/login", request, handler);
	}

	private static void post(String path, BaseRequest request, AsyncHttpResponseHandler handler) {
		handler.sendPost(HOST + path, query(request));
	}

	/** name=value&... of the request's fields that have a value, UTF-8 encoded. */
	static String query(BaseRequest request) {
		JsonObject fields = new Gson().toJsonTree(request).getAsJsonObject();
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
