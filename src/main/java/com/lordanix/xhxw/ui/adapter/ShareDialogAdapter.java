/*
 * Builds the share dialog for an article or an image set. The parameter map supplies a key,
 * "entity" or "image", which decides which object's text and id go into each message. The dialog's
 * rows come from ShareListItemAdapter, and the clicked row index picks the channel: 0 for SMS, 1
 * for email, 2 to 4 for three microblog services. For a microblog service, the network is checked
 * first, then a stored token is read by service prefix. With a token, ShareInputActivity opens
 * with the credentials and posting endpoint; without one, AuthActivity opens so the user can
 * authorize first.
 */
package com.lordanix.xhxw.ui.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.ui.AuthActivity;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ShareInputActivity;
import com.lordanix.xhxw.util.NetUtil;
import com.lordanix.xhxw.util.OAuthReadUtil;
import com.lordanix.xhxw.util.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ShareDialogAdapter {
	/**
	 * Any value other than "entity" or "image" makes the SMS and email rows do nothing.
	 */
	private String key;
	private Context context;

	/**
	 * This initial map is replaced by the one passed to the constructor.
	 */
	private Map<String, Object> param = new HashMap<String, Object>();
	/** 参数名为entityItem的Object cast to EntityItem 主要指文章实体 */
	private EntityItem entityItem;
	/** 参数名为image的Object cast to Image 主要指图集实体 */
	private Image image;

	/**
	 * A missing entry yields null, and a value of the wrong type throws ClassCastException. The
	 * object named by key must be present, or building the message text throws on click.
	 */
	public ShareDialogAdapter(Context context, Map<String, Object> param) {
		this.context = context;
		this.param = param;

		this.key = (String) param.get("key");
		this.entityItem = (EntityItem) param.get("entityItem");
		this.image = (Image) param.get("image");
	}

	public Dialog initDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setIcon(R.drawable.icon_15);
		alert.setTitle("分享");

		// 通过BaseAdapter初始化AlertDialog
		BaseAdapter baseAdapter = new ShareListItemAdapter(context);

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// which is the clicked row's position in ShareListItemAdapter, so its row order
				// must match these case numbers.
				case 0:// SMS

					if ("entity".equals(key)) {
						startSendSmsIntent("我在炫闻手机客户端，发现了这篇文章《" + entityItem.getEntityName() + "》,"
								+ "与你分享手机访问：http://m.news.cn/n-1-1-" + entityItem.getEntityItemId()
								+ ".html");
					} else if ("image".equals(key)) {
						startSendSmsIntent("我在炫闻手机客户端，发现了图集《" + image.getImageTitle() + "》,"
								+ "图集地址：http://m.news.cn/pic-1-1-" + image.getImageId() + ".html ，与你分享.");
					}

					break;
				case 1:// EMAIL

					if ("entity".equals(key)) {
						startSendToEmailIntent("新华炫闻分享",
								"我在炫闻手机客户端，发现了这篇文章，想与你分享：<br/>" + entityItem.getEntityName() + "<br/>"
										+ entityItem.getEntityContent() + "<br/>"
										+ "手机访问：http://m.news.cn/n-1-1-" + entityItem.getEntityItemId() + ".html");
					} else if ("image".equals(key)) {
						startSendToEmailIntent("新华炫闻图集分享",
								"我在炫闻手机客户端，发现了图集：<br/>" + image.getImageTitle() + "<br/>"
										+ "图集地址：http://m.news.cn/pic-1-1-" + image.getImageId() + ".html");
					}

					break;
				case 2:// 新华

					// Without a network connection, the token is not read and only the error alert
					// is shown.
					if (NetUtil.checkNet(context)) {
						UserInfo userInfoxin = OAuthReadUtil.readToken(context, "xinhua");
						if (userInfoxin != null) {
							Intent intent = new Intent(context, ShareInputActivity.class);
							intent.putExtra("prefix", "xinhua");
							intent.putExtra("key", key);
							// Both payload extras are added even though only the one named by key
							// was taken from the map; the other may be null.
							intent.putExtra("image", image);
							intent.putExtra("entityItem", entityItem);
							intent.putExtra("userKey", userInfoxin.getToken());
							intent.putExtra("userSecret", userInfoxin.getTokenSecret());
							intent.putExtra("url", "http://api.home.news.cn/oauth/addmblog.json");
							context.startActivity(intent);
						} else {
							// With no stored token, the same prefix, key and payload are
							// forwarded, but with no credentials or endpoint.
							Intent intent = new Intent(context, AuthActivity.class);
							intent.putExtra("prefix", "xinhua");
							intent.putExtra("key", key);
							intent.putExtra("image", image);
							intent.putExtra("entityItem", entityItem);
							context.startActivity(intent);
						}
					} else {
						MainService.alertNetError(context);
					}
					break;
				case 3:// 新浪
					if (NetUtil.checkNet(context)) {
						UserInfo userInfosina = OAuthReadUtil.readToken(context, "sina");
						if (userInfosina != null) {
							Intent intent = new Intent(context, ShareInputActivity.class);
							intent.putExtra("prefix", "sina");
							intent.putExtra("key", key);
							intent.putExtra("image", image);
							intent.putExtra("entityItem", entityItem);
							intent.putExtra("userKey", userInfosina.getToken());
							intent.putExtra("userSecret", userInfosina.getTokenSecret());
							// Same flow as the previous case, with this service's prefix, token
							// and endpoint.
							intent.putExtra("url", "http://api.t.sina.com.cn/statuses/update.json");
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, AuthActivity.class);
							intent.putExtra("prefix", "sina");
							intent.putExtra("key", key);
							intent.putExtra("image", image);
							intent.putExtra("entityItem", entityItem);
							context.startActivity(intent);
						}
					} else {
						MainService.alertNetError(context);
					}
					break;
				case 4:// QQ
					if (NetUtil.checkNet(context)) {
						UserInfo userInfoqq = OAuthReadUtil.readToken(context, "qq");
						if (userInfoqq != null) {
							Intent intent = new Intent(context, ShareInputActivity.class);
							intent.putExtra("prefix", "qq");
							intent.putExtra("key", key);
							intent.putExtra("image", image);
							intent.putExtra("entityItem", entityItem);
							intent.putExtra("userKey", userInfoqq.getToken());
							intent.putExtra("userSecret", userInfoqq.getTokenSecret());
							// Same flow again for the third service's prefix and endpoint.
							intent.putExtra("url", "http://open.t.qq.com/api/t/add");
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, AuthActivity.class);
							intent.putExtra("prefix", "qq");
							intent.putExtra("key", key);
							intent.putExtra("image", image);
							intent.putExtra("entityItem", entityItem);
							context.startActivity(intent);
						}
					} else {
						MainService.alertNetError(context);
					}
					break;
				default:
					break;
				}
			}
		};

		alert.setAdapter(baseAdapter, onClickListener);

		return alert.create();
	}

	/**
	 * Opens the platform's messaging app, with the text pre-filled through the sms_body extra; the
	 * recipient is left for the user to choose.
	 */
	private void startSendSmsIntent(String string) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", string);
		it.setType("vnd.android-dir/mms-sms");
		context.startActivity(it);
	}

	/**
	 * The type is text/html because the bodies built above use <br/> for line breaks; the chooser
	 * offers any app that handles this send type.
	 */
	private void startSendToEmailIntent(String subject, String body) {
		Intent data = new Intent(Intent.ACTION_SEND);
		data.putExtra(Intent.EXTRA_SUBJECT, subject);
		data.putExtra(Intent.EXTRA_TEXT, body);
		data.setType("text/html");
		context.startActivity(data);
	}
}
