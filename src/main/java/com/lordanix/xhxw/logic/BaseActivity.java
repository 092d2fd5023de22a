package com.lordanix.xhxw.logic;

import android.app.Activity;

import com.lordanix.xhxw.Constants;

/**
 * Base of the screens that start tasks: a task hands its result to refresh(Object...). Once
 * MainService.exitApp has set Constants.isExit, every screen that comes back to the front closes,
 * so the whole program leaves.
 */
public abstract class BaseActivity extends Activity implements ActivityHandle {

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isExit) {
			finish();
		}
	}
}
