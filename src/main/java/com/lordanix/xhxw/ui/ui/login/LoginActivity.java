/*
 * onCreate takes the goto_home extra into BaseActivity's gotoHome and wires the back and submit
 * buttons. login shows the loading view, posts a LoginRequest through APIClient, and the handler
 * parses the answer. On code 200 the token is saved with PreferencesManager and the screen
 * finishes, so BaseActivity.finish decides whether the home screen opens.
 */
package com.lordanix.xhxw.ui.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lordanix.xhxw.ui.PreferencesManager;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.http.APIClient;
import com.lordanix.xhxw.ui.http.ResponseUtil;
import com.lordanix.xhxw.ui.http.net.LoginRequest;
import com.lordanix.xhxw.ui.http.net.LoginResponse;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 登录: user name and password go to the server, whose token is kept as the login
 * (Constants.hasLogin); then the screen closes, back to the screen that asked for it.
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = LoginActivity.class.getSimpleName();
	/** Whether closing the screen opens the home screen when none runs. */
	private static final String GOTO_HOME = "goto_home";

	private EditText userEdit;
	private EditText passwordEdit;

	/**
	 * Passing gotoHome false lets a caller close this screen without the home screen opening
	 * behind it.
	 */
	public static Intent getIntent(Context context, boolean gotoHome) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(GOTO_HOME, gotoHome);
		return intent;
	}

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra means true, as in BaseActivity.
		gotoHome = getIntent().getBooleanExtra(GOTO_HOME, true);
		setContentView(R.layout.activity_login);
		initActionBar();
		userEdit = (EditText) findViewById(R.id.login_user);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		showLoadingView();
		// Only the user name is trimmed; the password is sent exactly as typed.
		LoginRequest request = new LoginRequest(userEdit.getText().toString().trim(),
				passwordEdit.getText().toString());
		APIClient.login(request, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				showToast(R.string.load_server_failure);
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading view goes away either way.
				hideLoadingView();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LoginResponse response;
				try {
					// Any exception here, from checkResponse or from Gson, shows the format error
					// and returns before the token is touched.
					ResponseUtil.checkResponse(content);
					response = new Gson().fromJson(content, LoginResponse.class);
				} catch (Exception e) {
					showToast(R.string.data_format_error);
					LogUtil.w(TAG, e);
					return;
				}
				if (response.isSuccess()) {
					// Requests made after this read the new token when they are constructed, since
					// BaseRequest reads it in its field initializer.
					PreferencesManager.setUserToken(LoginActivity.this, response.getData().getToken());
					showToast(R.string.login_success);
					finish();
				} else {
					showToast(response.getMsg());
				}
			}
		});
	}
}
