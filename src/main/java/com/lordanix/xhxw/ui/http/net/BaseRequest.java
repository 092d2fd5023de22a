package com.lordanix.xhxw.ui.http.net;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.PreferencesManager;

/**
 * 请求体的基类: every request carries the signed-in user's token ("" when nobody is signed in).
 * APIClient sends a request's fields as its parameters.
 */
public class BaseRequest {

	/** 用户令牌 */
	private String token = PreferencesManager.getUserToken(App.CONTEXT);
}
