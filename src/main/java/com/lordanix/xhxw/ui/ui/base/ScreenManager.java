package com.lordanix.xhxw.ui.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: keeps the open BaseActivity screens in the order they were opened, and the one on
 * screen.
 */
public class ScreenManager {

	private static ScreenManager instance;

	private final List<BaseActivity> screens = new ArrayList<BaseActivity>();
	private Activity shown;

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	void pushActivity(BaseActivity activity) {
		screens.remove(activity);
		screens.add(activity);
	}

	void popActivity(BaseActivity activity) {
		screens.remove(activity);
		if (shown == activity) {
			shown = null;
		}
	}

	void setShownActivity(Activity activity) {
		shown = activity;
	}

	/** The screen in front (resumed), or null. */
	public Activity getShownActivity() {
		return shown;
	}

	/** Closes every screen but the last opened one, without going to the home screen. */
	public void popAllActivityExceptOne() {
		for (BaseActivity activity : new ArrayList<BaseActivity>(screens)) {
			if (activity != screens.get(screens.size() - 1)) {
				activity.gotoHome = false;
				activity.finish();
			}
		}
	}
}
