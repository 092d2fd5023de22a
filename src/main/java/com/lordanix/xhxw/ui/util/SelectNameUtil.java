package com.lordanix.xhxw.ui.util;

import android.text.TextUtils;

public class SelectNameUtil {
	
	/**
	 * 
	 * @param reName 真实
	 * @param niName 昵称
	 * @param name 账号
	 */
	public static String getName(String reName,String niName,String name){
		// Real name wins, then nickname; empty strings are skipped like null, but the account is
		// returned even if empty.
		if(!TextUtils.isEmpty(reName)){
			return reName;
		}else if(!TextUtils.isEmpty(niName)){
			return niName;
		}else{
			return name;
		}
	}

}
