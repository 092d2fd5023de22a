/*
 * Guards for server responses: each method throws NullPointerException with a message when the
 * response is missing, either an empty string in the deprecated text check or a null parsed
 * object.
 */
package com.lordanix.xhxw.ui.http;

import android.text.TextUtils;

public class ResponseUtil {	
	/**
	 * 检查字符串返回体
	 * 
	 * 已过期
	 * 
	 * @param content
	 * @throws NullPointerException
	 */
	@Deprecated
	public static void checkResponse(String content) throws NullPointerException {
		if (TextUtils.isEmpty(content))
			throw new NullPointerException("服务器返回结果为空!!!");
	}
	
	/**
	 * 检查对象
	 * 
	 * @param response
	 * @throws NullPointerException
	 */
	public static void checkObjResponse(Object response) throws NullPointerException{
		if(response == null)
			throw new NullPointerException("JSON解析失败!!!");
	}
	
}
