package com.lordanix.xhxw.ui;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用程序: keeps the application context for the code that has no other, and sets up the image
 * loaders and the app's folders.
 */
public class App extends Application {

	public static Context CONTEXT;

	public static Context getContext() {
		return CONTEXT;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CONTEXT = getApplicationContext();
		Constants.screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		Fresco.initialize(this);
		new File(Constants.Directorys.RADIO_RECORDING).mkdirs();
	}
}
