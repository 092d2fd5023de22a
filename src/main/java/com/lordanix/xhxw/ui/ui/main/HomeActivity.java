/*
 * isStart is true from onCreate to onDestroy, so BaseActivity.finish does not open another home
 * screen while this one exists. The radio fragment is added only on a fresh start, because after
 * recreation the FragmentManager restores it and adding it again would stack a second copy. Key-up
 * events go to AppExitUtil first.
 */
package com.lordanix.xhxw.ui.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.main.cms.radiostation.RadioStationFragment;
import com.lordanix.xhxw.ui.util.AppExitUtil;

/**
 * 新版首页 (Chinese edition): its content container holds the radio station screen. Back twice
 * leaves the app.
 */
public class HomeActivity extends BaseActivity {

	private static final String TAG = HomeActivity.class.getSimpleName();

	/** Whether a HomeActivity is open. */
	private static boolean isStart;

	public static boolean isStart() {
		return isStart;
	}

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isStart = true;
		setContentView(R.layout.activity_main_home);
		initActionBar();
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.home_content, new RadioStationFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		isStart = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When AppExitUtil returns true, the key is consumed; otherwise the default handling runs.
		return AppExitUtil.onKeyUp(this, keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
