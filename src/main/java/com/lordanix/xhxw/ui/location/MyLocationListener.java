package com.lordanix.xhxw.ui.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 自定义接口MyLocationListener
 * 
 * @see LocationClientController
 * 
 */
public interface MyLocationListener extends BDLocationListener {
	
	/**
	 * 自定义位置更新方法
	 * 
	 * @param location
	 *            百度定位信息
	 */
	public void onMyLocation(BDLocation location);
}
