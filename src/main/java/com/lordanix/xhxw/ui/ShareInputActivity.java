/*
 * Lets the user edit a share message and post it to the microblog service chosen by the "prefix"
 * extra. onCreate finds the views and wires the listeners. onStart then fills the input box with
 * text built from the "entity" or "image" extra. The post button checks the length, builds the
 * form parameters for the prefix, and sends the signed request on a worker thread. The reply is
 * read and judged on the UI thread: the activity either finishes, or drops the stored token and
 * opens AuthActivity so the account can be rebound.
 */
package com.lordanix.xhxw.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.util.OAuth;
import com.lordanix.xhxw.util.OAuthConfig;
import com.lordanix.xhxw.util.OAuthReadUtil;
import com.lordanix.xhxw.util.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 一个对微博主题资源进行分享的Activity
 */
public class ShareInputActivity extends Activity implements ActivityHandle {
	private GridView bottomGridView;
	private EditText messageEditText;
	private TextView shareWbTitleTextView;
	private TextView leaveTextView;
	ProgressDialog progressDialog;
	private Button doPost;// 提交按钮
	OAuthConfig oAuthConfig;
	/**
	 * Upper bound on message length: the click handler rejects longer text, and the watcher shows
	 * textCount minus the current length, which goes negative past the limit (150 characters shows
	 * -10).
	 */
	private int textCount = 140;// 输入框输入的内容数限制

	@Override
	public void init() {
		View headLayout = findViewById(R.id.home_head);
		Button leftButton = (Button) headLayout
				.findViewById(R.id.head2_bt_left);
		HeadAdapter head = new HeadAdapter(this, headLayout, "");
		head.initHome(leftButton, 0);

		View bottom = findViewById(R.id.home_bottom);
		bottomGridView = (android.widget.GridView) bottom
				.findViewById(R.id.bottom_grid);
		int clickItemIndex = getIntent().getIntExtra("position", -1);
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,
				clickItemIndex, bottom);
		bottomAdapter.init();

		shareWbTitleTextView = (TextView) findViewById(R.id.share_wb_title);
		messageEditText = (EditText) findViewById(R.id.edit_postmessage);
		leaveTextView = (TextView) findViewById(R.id.leave_size2);
		doPost = (Button) findViewById(R.id.do_postmicroblog_button);

	}

	public void initListener() {
		// 文本框内容输入监听事件
		messageEditText.addTextChangedListener(watcher);

		// 提交微博
		doPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = messageEditText.getText().toString();

				if (text == null || "".equals(text)) {
					Toast toast = Toast.makeText(ShareInputActivity.this,
							"分享内容不能为空", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (text.length() > textCount) {
					Toast toast = Toast.makeText(ShareInputActivity.this,
							"分享内容已超出字数限制", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// The dialog is created once and reused for later posts; the finally block of the
				// UI-thread handler dismisses it on every outcome.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(ShareInputActivity.this);
					progressDialog.setMessage("处理中请稍候...");
				}
				progressDialog.show();

				// All request data comes from the launching intent; ei, key and image are only
				// passed on to AuthActivity when rebinding is needed.
				Intent intent = getIntent();
				EntityItem ei = (EntityItem) intent
						.getSerializableExtra("entityItem");
				String userKey = intent.getStringExtra("userKey");
				String prefix = intent.getStringExtra("prefix");
				String userSecret = intent.getStringExtra("userSecret");
				String shareUrl = intent.getStringExtra("url");
				String key = intent.getStringExtra("key");
				Image image = (Image) intent.getSerializableExtra("image");
				// 按前缀加载OAuth配置
				oAuthConfig = OAuthConfig.getInstance();
				// Reloaded by prefix on each post so the app key and secret belong to the service
				// being posted to.
				oAuthConfig.initDataByPrefix(prefix);

				OAuth oauth = new OAuth(oAuthConfig.getAppKey(),
						oAuthConfig.getAppSecret());

				// For a prefix other than the two handled values the list stays empty and the
				// request carries no form parameters.
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				// 新浪与新华的内容参数名不同
				if ("sina".equals(prefix)) {
					parameters.add(new BasicNameValuePair("source", oauth
							.consumerKey));
					parameters.add(new BasicNameValuePair("status", text));
				} else if ("xinhua".equals(prefix)) {
					parameters
							.add(new BasicNameValuePair("source", oauth.consumerKey));

					parameters.add(new BasicNameValuePair("content",
							text));
				}

				// The post goes out on its own thread, so the dialog shows meanwhile; the reply is
				// handled on the main thread. A network error reaches the catch below.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Only an IllegalStateException from signing is captured; it is handed to
						// the UI thread in failure and rethrown there, so toast and dialog
						// handling stay in one place.
						HttpResponse signed = null;
						IllegalStateException error = null;
						try {
							signed = oauth.SignRequest(userKey, userSecret,
									shareUrl, parameters);
						} catch (IllegalStateException e) {
							error = e;
						}
						// Final copies so the inner Runnable can capture them.
						final HttpResponse response = signed;
						final IllegalStateException failure = error;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								InputStream input;
								try {
									if (failure != null) {
										throw failure;
									}

									// The body is read fully with a 1024-char buffer into result,
									// and the reader is closed even if a read fails.
									input = response.getEntity().getContent();
									Reader reader = new BufferedReader(new InputStreamReader(
											input), 4000);
									// 长度未知时返回-1，不能作为初始容量
									StringBuilder result = new StringBuilder(
											(int) Math.max(0, response.getEntity().getContentLength()));
									try {
										char[] buffer = new char[1024];
										int read;
										while ((read = reader.read(buffer)) != -1) {
											result.append(buffer, 0, read);
										}

									} finally {
										reader.close();
									}
									// 连接，创建等操作完成后，进行数据处理：
									String back = result.toString();
									boolean isError=false;
									// Replies are judged by plain substring matches on the raw
									// text. For "sina", error_code "401" counts as an auth error,
									// while "400" and "500" show a message and finish; any other
									// reply counts as success. For "xinhua", any reply without
									// "code":200 is an auth error.
									if ("sina".equals(prefix)) {
										if (back.indexOf("\"error_code\":\"401\"") > -1) {
											isError=true;
										} else if (back.indexOf("\"error_code\":\"400\"") > -1) {
											Toast toast = Toast.makeText(
													ShareInputActivity.this, "数据不合法，或不要发布重复微博",
													Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
											finish();
											return;
										} else if (back.indexOf("\"error_code\":\"500\"") > -1) {
											Toast toast = Toast.makeText(
													ShareInputActivity.this, "服务器内部错误,请稍候重新尝试",
													Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
											finish();
											return;
										}
									}else if ("xinhua".equals(prefix)) {
										if (back.indexOf("\"code\":200") < 0) {
											isError=true;
										}
									}

									// On an auth error the stored token for this prefix is removed
									// and AuthActivity gets the same share data for a retry. This
									// activity is not finished, and the finally block still
									// dismisses the dialog.
									if (isError) {
										UserInfo userInfo = new UserInfo();
										userInfo.setToken(userKey);
										userInfo.setTokenSecret(userSecret);
										OAuthReadUtil.removeToken(ShareInputActivity.this,
												userInfo, prefix);

										Toast toast = Toast.makeText(ShareInputActivity.this,
												"认证出错，请重新绑定账号", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();

										Intent authIntent = new Intent(
												ShareInputActivity.this, AuthActivity.class);
										authIntent.putExtra("entityItem", ei);
										authIntent.putExtra("prefix", prefix);
										authIntent.putExtra("key", key);
										authIntent.putExtra("image", image);
										startActivity(authIntent);
										return;
									}
									Toast toast = Toast.makeText(ShareInputActivity.this,
											"分享成功！", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									finish();
								} catch (IllegalStateException e) {
									Toast toast = Toast.makeText(ShareInputActivity.this,
											"分享出现异常，请检查相关网络设置，重新尝试", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									e.printStackTrace();
								} catch (IOException e) {
									Toast toast = Toast.makeText(ShareInputActivity.this,
											"分享出现异常，请检查相关网络设置，重新尝试", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									e.printStackTrace();
								} finally {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
								}
							}
						});
					}
				}).start();

			}
		});
	}

	private TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			CharSequence c = (s == null ? "" : s);
			// With empty input this shows 140.
			leaveTextView.setText(textCount - c.length() + "");
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetomicroblog);
		init();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 获取intent传递过来的信息
		String content = "";
		Intent intent = getIntent();

		String key = intent.getStringExtra("key");
		Image image = (Image) intent.getSerializableExtra("image");
		EntityItem ei = (EntityItem) intent.getSerializableExtra("entityItem");
		if ("entity".equals(key)) {
			content = "我在炫闻客户端发现了文章《" + ei.getEntityName()
					+ "》，与你分享 http://m.news.cn/n-1-1-" + ei.getEntityItemId()
					+ ".html";
		} else if ("image".equals(key)) {

			content = "我在炫闻客户端发现了图集《" + image.getImageTitle()
					+ "》，与你分享 http://m.news.cn/pic-1-1-" + image.getImageId()
					+ ".html";
		}

		messageEditText.setText(content);
		leaveTextView.setText(textCount - content.length() + "");
		// Loaded here only when no post has set it yet; its title names the target service in the
		// header.
		if (oAuthConfig == null) {
			String prefix = intent.getStringExtra("prefix");
			oAuthConfig = OAuthConfig.getInstance();
			oAuthConfig.initDataByPrefix(prefix);
		}

		shareWbTitleTextView.setText("分享到" + oAuthConfig.getTitle());

	}

	@Override
	public void refresh(Object... param) {

	}

}
