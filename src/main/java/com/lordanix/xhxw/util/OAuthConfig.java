package com.lordanix.xhxw.util;

import com.lordanix.xhxw.ui.util.OauthKey;

/**
 * 各微博(新华、新浪、腾讯)的OAuth配置
 * 
 * Call initDataByPrefix first; the getters then answer for that prefix ("xinhua", "sina" or "qq").
 * An unknown prefix leaves every value null. The Sina and QQ keys are those of
 * ui.util.OauthKey (KEY_SINA_*, KEY_QQ_*).
 */
public class OAuthConfig {
	private static OAuthConfig instance;

	private String appKey;
	private String appSecret;
	private String title;
	/** 登录地址: user name and password are posted here to get a token */
	private String authUrl;
	/** 发微博地址, the same urls ShareDialogAdapter passes */
	private String postUrl;

	private OAuthConfig() {
	}

	public static synchronized OAuthConfig getInstance() {
		if (instance == null) {
			instance = new OAuthConfig();
		}
		return instance;
	}

	public void initDataByPrefix(String prefix) {
		if ("xinhua".equals(prefix)) {
			appKey = "YOUR_XINHUA_APP_ID";
			appSecret = "YOUR_XINHUA_APP_SECRET";
			title = "新华微博";
			authUrl = "http://api.home.news.cn/oauth/access_token";
			postUrl = "http://api.home.news.cn/oauth/addmblog.json";
		} else if ("sina".equals(prefix)) {
			appKey = OauthKey.KEY_SINA_ID;
			appSecret = OauthKey.KEY_SINA_SECRET;
			title = "新浪微博";
			authUrl = "http://api.t.sina.com.cn/oauth/access_token";
			postUrl = "http://api.t.sina.com.cn/statuses/update.json";
		} else if ("qq".equals(prefix)) {
			appKey = OauthKey.KEY_QQ_ID;
			appSecret = OauthKey.KEY_QQ_SECRET;
			title = "腾讯微博";
			authUrl = "http://open.t.qq.com/cgi-bin/access_token";
			postUrl = "http://open.t.qq.com/api/t/add";
		} else {
			appKey = null;
			appSecret = null;
			title = null;
			authUrl = null;
			postUrl = null;
		}
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthUrl() {
		return authUrl;
	}

	public String getPostUrl() {
		return postUrl;
	}
}
