package com.lordanix.xhxw.ui.ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.PreferencesManager;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.main.HomeActivity;
import com.lordanix.xhxw.ui.ui.main.forelanguage.activity.ForeignLanguageHomeActivity;

/**
 * 新版界面的基类: registers the screen with ScreenManager, and offers toasts, messages and a
 * loading view. A screen that closes while no home screen runs opens the home screen of the
 * edition's language, unless gotoHome was set false.
 */
public abstract class BaseActivity extends Activity {

	/** Whether closing this screen opens the home screen when none runs. */
	public boolean gotoHome = true;

	private ProgressDialog loadingView;

	/** 界面名称 */
	protected abstract String getScreenName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScreenManager.getScreenManager().setShownActivity(this);
	}

	@Override
	protected void onPause() {
		if (ScreenManager.getScreenManager().getShownActivity() == this) {
			ScreenManager.getScreenManager().setShownActivity(null);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		hideLoadingView();
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (gotoHome && !HomeActivity.isStart() && !ForeignLanguageHomeActivity.isForeignStart()) {
			startHome(this);
		}
		super.finish();
	}

	/** Opens the home screen of the edition's language: Chinese or foreign. */
	public static void startHome(Activity activity) {
		Class<?> home = "zh_CN".equals(PreferencesManager.getLanguageInfo(App.CONTEXT)) ? HomeActivity.class
				: ForeignLanguageHomeActivity.class;
		activity.startActivity(new Intent(activity, home));
	}

	/** The screens draw their own title bars. */
	protected void initActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** A message to confirm. */
	public void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.confirm, null).show();
	}

	public void showLoadingView() {
		if (loadingView == null) {
			loadingView = new ProgressDialog(this);
			loadingView.setMessage(getString(R.string.loading));
		}
		loadingView.show();
	}

	public void hideLoadingView() {
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
	}
}
