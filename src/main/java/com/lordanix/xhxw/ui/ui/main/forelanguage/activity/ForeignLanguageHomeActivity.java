/*
 * Home screen for the foreign-language editions: on creation it shows a text built from the stored
 * language info and marks itself open in a static flag. The flag is cleared on destroy, and key-up
 * events go first to the shared exit helper.
 */
package com.lordanix.xhxw.ui.ui.main.forelanguage.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lordanix.xhxw.ui.PreferencesManager;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.util.AppExitUtil;

/**
 * 外语首页: the home screen of the foreign-language editions; it names the edition's language.
 * Back twice leaves the app.
 */
public class ForeignLanguageHomeActivity extends BaseActivity {

	/**
	 * Also serves as the screen name reported through getScreenName.
	 */
	private static final String TAG = ForeignLanguageHomeActivity.class.getSimpleName();

	/** Whether a ForeignLanguageHomeActivity is open. */
	private static boolean isForeignStart;

	public static boolean isForeignStart() {
		return isForeignStart;
	}

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single static boolean rather than a count, so it reflects only the latest create or
		// destroy of any instance.
		isForeignStart = true;
		setContentView(R.layout.activity_foreign_home);
		initActionBar();
		((TextView) findViewById(R.id.foreign_home_language)).setText(getString(R.string.foreign_home_language,
				PreferencesManager.getLanguageInfo(this)));
	}

	@Override
	protected void onDestroy() {
		// Cleared before the base class tears down, so the flag is false once destruction starts.
		isForeignStart = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// If the exit helper consumes the key, the base handler is skipped.
		return AppExitUtil.onKeyUp(this, keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
