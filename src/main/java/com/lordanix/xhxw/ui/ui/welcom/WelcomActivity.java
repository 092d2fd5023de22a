package com.lordanix.xhxw.ui.ui.welcom;

import android.os.Bundle;
import android.os.Handler;

import com.lordanix.xhxw.ui.LanguageResUtil;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;

/**
 * 欢迎页: sets the edition's language, shows the welcome for a moment, then opens the home screen
 * of that language (Chinese or foreign) and closes.
 */
public class WelcomActivity extends BaseActivity {

	private static final String TAG = WelcomActivity.class.getSimpleName();
	/** 欢迎页停留时间 (ms) */
	private static final long WELCOME_TIME = 2000;

	private final Handler mHandler = new Handler();

	private final Runnable mGotoHome = new Runnable() {
		@Override
		public void run() {
			startHome(WelcomActivity.this);
			finish();
		}
	};

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back on the welcome leaves the app; the home screen opens only after the welcome time.
		gotoHome = false;
		LanguageResUtil.setLanguage();
		setContentView(R.layout.activity_welcom);
		initActionBar();
		mHandler.postDelayed(mGotoHome, WELCOME_TIME);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mGotoHome);
		super.onDestroy();
	}
}
