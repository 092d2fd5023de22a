/*
 * Runs a single location lookup through the shared LocationClientController and passes the first
 * non-null BDLocation to the given MyLocationListener. The callback is registered before start is
 * called, and null locations are ignored, which leaves the request running.
 */
package com.lordanix.xhxw.ui.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lordanix.xhxw.ui.App;

public class MyLocation{

	private MyLocationListener mListener;
	private LocationClientController mLocationController;

	public MyLocation(Context context, MyLocationListener listener) {
		mListener = listener;
		// 获取定位控制器实例
		mLocationController = LocationClientController.getInstance(App.CONTEXT);
		// 注册监听函数
		mLocationController.setLocationListener(new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {
						// 接受到定位信息后，会触发此方法
						if (location != null) {
							if (mListener != null) {
								// 通知监听函数更新
								mListener.onMyLocation(location);
							}
							// 关闭定位
							mLocationController.stop();
							// Clearing both references after stop ends this object's hold on the
							// controller and the listener once the fix has been delivered.
							mLocationController = null;
							mListener = null;
						}
					}
				});
		// 开启定位
		mLocationController.start();
	}

}
