/*
 * Signs the user in to a microblog provider with a name and password, and turns the provider's
 * reply into a token pair. init resolves the provider from the intent's prefix through the shared
 * OAuthConfig. login checks the input, reads the config values, disables the button and runs
 * requestToken on a new thread, which posts the form and parses the reply. onLoginResult then runs
 * on the UI thread: it restores the button and shows a toast on refusal or error, or stores the
 * token and opens ShareInputActivity with the original extras plus the token pair and post url.
 */
package com.lordanix.xhxw.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.util.OAuthConfig;
import com.lordanix.xhxw.util.OAuthReadUtil;
import com.lordanix.xhxw.util.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 
 * 绑定微博账号: 用户名密码登录获取令牌
 * 
 * The extra "prefix" names the provider ("xinhua", "sina" or "qq"). The user name and password
 * are posted with the app key to the provider's sign-in url on a worker thread; the reply carries
 * the token pair as a form-encoded body. On success the token is stored and the user goes on to
 * ShareInputActivity.
 */
public class AuthActivity extends Activity {
	/** 登录结果 */
	private static final int RESULT_OK_TOKEN = 0;
	/**
	 * RESULT_REFUSED means the provider answered without a usable token; RESULT_ERROR covers
	 * network failures, other HTTP codes and exceptions while parsing.
	 */
	private static final int RESULT_REFUSED = 1;
	private static final int RESULT_ERROR = 2;

	private EditText userEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private ProgressDialog progressDialog;
	/**
	 * Provider key taken from the intent; login reads it again, and keepToken and
	 * ShareInputActivity both receive it.
	 */
	private String prefix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth);
		init();
	}

	public void init() {
		View headLayout = findViewById(R.id.home_head);
		Button leftButton = (Button) headLayout
				.findViewById(R.id.head2_bt_left);
		HeadAdapter head = new HeadAdapter(this, headLayout, "");
		head.initHome(leftButton, 0);

		// The config is initialised for this prefix before getTitle is read, so these calls must
		// stay in this order.
		prefix = getIntent().getStringExtra("prefix");
		OAuthConfig oAuthConfig = OAuthConfig.getInstance();
		oAuthConfig.initDataByPrefix(prefix);

		TextView titleTextView = (TextView) findViewById(R.id.auth_title);
		titleTextView.setText("绑定" + oAuthConfig.getTitle());
		userEditText = (EditText) findViewById(R.id.auth_user);
		passwordEditText = (EditText) findViewById(R.id.auth_password);
		loginButton = (Button) findViewById(R.id.auth_login);

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The user name is trimmed but the password is not, so spaces around a password are sent
		// as typed.
		final String user = userEditText.getText().toString().trim();
		final String password = passwordEditText.getText().toString();
		if ("".equals(user) || "".equals(password)) {
			showToast("用户名和密码不能为空");
			return;
		}

		// 配置是单例, so the values are read here on the main thread before the worker starts
		OAuthConfig oAuthConfig = OAuthConfig.getInstance();
		// Initialised again right before reading, so all three values belong to this screen's
		// provider even if another screen used the shared config in between.
		oAuthConfig.initDataByPrefix(prefix);
		final String authUrl = oAuthConfig.getAuthUrl();
		final String appKey = oAuthConfig.getAppKey();
		final String postUrl = oAuthConfig.getPostUrl();
		// Only the sign-in url is checked here; a null app key still goes out, as an empty source
		// field, through formEncode.
		if (authUrl == null) {
			showToast("登录出现异常，请检查相关网络设置，重新尝试");
			return;
		}

		// The button stays disabled until onLoginResult, so a second tap cannot start a second
		// request while one is running.
		loginButton.setEnabled(false);
		// The dialog is created once and then reused for later attempts.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("登录中请稍候...");
		}
		progressDialog.show();

		// userInfo is created on the worker, and the UI thread reads it only after requestToken
		// has returned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final UserInfo userInfo = new UserInfo();
				final int result = requestToken(authUrl, appKey, user,
						password, userInfo);
				// Going back through runOnUiThread lets onLoginResult touch views; it may run
				// after the activity has begun finishing, and onLoginResult checks for that.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onLoginResult(result, userInfo, postUrl);
					}
				});
			}
		}).start();
	}

	/**
	 * Posts source=appKey, x_auth_username, x_auth_password and x_auth_mode=client_auth as a
	 * UTF-8 form. HTTP 200 with oauth_token and oauth_token_secret in the form-encoded reply fills
	 * userInfo; 401, or a 200 reply without the pair, is a refusal; anything else is an error.
	 */
	private int requestToken(String authUrl, String appKey, String user,
			String password, UserInfo userInfo) {
		HttpURLConnection conn = null;
		try {
			// Each value is URL-encoded so that characters such as & or = cannot split the form;
			// for example a password a&b is sent as a%26b.
			String body = "source=" + formEncode(appKey) + "&x_auth_username="
					+ formEncode(user) + "&x_auth_password="
					+ formEncode(password) + "&x_auth_mode=client_auth";
			byte[] bytes = body.getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(authUrl).openConnection();
			// A connect or read timeout of 15 seconds surfaces as an IOException and ends as
			// RESULT_ERROR.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Content-Length is taken from the encoded byte count, not the character count, so it
			// is set from bytes after encoding.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}

			// A 401 is answered before any body is read.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				return RESULT_REFUSED;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return RESULT_ERROR;
			}
			// The reply is split on &, and each pair on its first =, so a value may itself contain
			// =; pairs without = are skipped. For example
			// oauth_token=abc&oauth_token_secret=xyz&user_id=7 sets token abc and secret xyz and
			// ignores user_id.
			String reply = readAll(conn.getInputStream());
			for (String pair : reply.trim().split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
				String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if ("oauth_token".equals(name)) {
					userInfo.setToken(value);
				} else if ("oauth_token_secret".equals(name)) {
					userInfo.setTokenSecret(value);
				}
			}
			// A 200 reply that lacks either value, or gives an empty one, counts as a refusal, so
			// the user sees the wrong-credentials message.
			if (userInfo.getToken() == null || "".equals(userInfo.getToken())
					|| userInfo.getTokenSecret() == null
					|| "".equals(userInfo.getTokenSecret())) {
				return RESULT_REFUSED;
			}
			return RESULT_OK_TOKEN;
		} catch (IOException e) {
			e.printStackTrace();
			return RESULT_ERROR;
		} catch (RuntimeException e) {
			// 例如回复中的错误编码
			e.printStackTrace();
			return RESULT_ERROR;
		} finally {
			// Runs on every path, including the early returns for 401 and other codes.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void onLoginResult(int result, UserInfo userInfo, String postUrl) {
		// The dialog and the button are restored before the isFinishing check, so they are reset
		// even when the result is dropped.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		loginButton.setEnabled(true);
		if (isFinishing()) {
			return;
		}
		if (result == RESULT_REFUSED) {
			showToast("登录失败，请检查用户名和密码");
			return;
		} else if (result == RESULT_ERROR) {
			showToast("登录出现异常，请检查相关网络设置，重新尝试");
			return;
		}

		// The token is stored before the next screen starts, under the same prefix that
		// ShareInputActivity receives.
		OAuthReadUtil.keepToken(this, userInfo, prefix);

		// The key, image and entityItem extras of the original intent are passed on unchanged; a
		// missing extra is passed on as null.
		Intent intent = getIntent();
		Intent shareIntent = new Intent(this, ShareInputActivity.class);
		shareIntent.putExtra("prefix", prefix);
		shareIntent.putExtra("key", intent.getStringExtra("key"));
		shareIntent.putExtra("image",
				(Image) intent.getSerializableExtra("image"));
		shareIntent.putExtra("entityItem",
				(EntityItem) intent.getSerializableExtra("entityItem"));
		shareIntent.putExtra("userKey", userInfo.getToken());
		shareIntent.putExtra("userSecret", userInfo.getTokenSecret());
		shareIntent.putExtra("url", postUrl);
		startActivity(shareIntent);
		// Finishing removes the sign-in form, so pressing back on the share screen does not return
		// to it.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving the window when the activity is
		// destroyed in the middle of a request.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private static String formEncode(String s) throws UnsupportedEncodingException {
		// A null value becomes an empty field rather than the text null.
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it even when a read fails.
	 */
	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
