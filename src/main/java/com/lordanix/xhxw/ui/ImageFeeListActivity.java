/*
 * Shows a grid of paid image entries for one category and gates opening each entry behind a
 * license check through the Purchase billing API. onCreate runs init() to wire the views, then
 * starts an EntityListTask whose result comes back through refresh(), which fills or extends the
 * grid adapter. Tapping an entry stores its position, checks the license, and on success
 * toEntity() opens that entry. If no license is found, the user is offered an order, and a
 * successful bill is stored in the "fee" preferences. Progress dialogs are shown and dismissed
 * through the handler using message codes 1 to 5.
 */
package com.lordanix.xhxw.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.xhxw.MMConstants;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.EntityListTask;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.ImageFeeGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.vending.OnBillingListener;
import mm.vending.OnLicenseListener;
import mm.vending.OnUnsubscribeListener;
import mm.vending.Purchase;

import org.evlaro.interpolator.EasingType;
import org.evlaro.interpolator.ElasticInterpolator;

/**
 * The list, paging and license state live in fields that several callbacks share, so call order
 * matters. orderPosition must be set before the license callback fires, and moreButton and
 * loadingLayout must be set before a load-more result arrives.
 */
public class ImageFeeListActivity extends BaseActivity {

	private GridView gridView;
	private LinearLayout loadingLayout;

	private Button homeButton, refreshButton, logoButton;

	private ImageView moreButton;

	private EntityDao imageDao;

	private CategoryDao categoryDao;

	private GridView bottomGridView;

	/**
	 * contentView and process are toggled together. Reloads show the progress view and hide the
	 * content, and refresh() reverses this when a list result arrives.
	 */
	View contentView, process;

	private Panel topPanel;
	private TextView feeInfoView;

	/**
	 * Receives the result of checkAndOrder from the order dialog. Success records the purchase
	 * locally and opens the stored entry; any other status shows the matching text from
	 * MMConstants.msgMap.
	 */
	OnBillingListener billListener = new OnBillingListener() {
		public void onBillingFinish(StatusCode code) {
			Log.d(TAG, "billing finish, status code = " + code.name());
			if (ImageFeeListActivity.this.isFinishing())
				return;
			if (code.equals(StatusCode.SUCCEED)) {
				Toast
						.makeText(
								ImageFeeListActivity.this,
								"您已成功定制成为示例快讯vip客户，现在您将可以阅读“色.影、专供、参考”三个VIP专区啦!",
								100).show();
				// Storing 1 under "isFee" makes onStart show the subscribed text on later starts.
				// It also stops refresh() from opening the promo panel again.
				sp.edit().putLong("isFee", 1).commit();
				purchase.clearCache();
				// currentReq is 1 only when this flow began from the order dialog. Message 2 below
				// is still sent, so the progress dialog is dismissed either way.
				if (currentReq == 1)
					handler.obtainMessage(1).sendToTarget();
				toEntity();
			} else {
				showDialog(ImageFeeListActivity.this, MMConstants.msgMap.get(code));
			}
			// Sent on every path that passes the isFinishing check, so the progress dialog never
			// stays up after billing ends.
			handler.obtainMessage(2).sendToTarget();
		}
	};

	private int currentPage = 1;
	/**
	 * Holds the code of the purchase call in flight: 1 for an order, 4 for an unsubscribe, 5 for a
	 * license check. Each handler message resets it to 0.
	 */
	private int currentReq = 0;

	/**
	 * Dialog changes from the purchase listeners are routed through here. Because the handler is
	 * built during construction, handleMessage runs on the thread that created the activity. Codes
	 * 1 to 3 dismiss and drop the progress dialog, and codes 4 and 5 show the license-apply steps.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case 2:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case 3:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case 4:
				showProgressDialog("正在申请身份凭证，请稍候...");
				break;
			case 5:
				showProgressDialog("申请身份凭证完成，鉴权中，请稍候...");
				break;
			default:
				break;
			}
			// Reset after every message, including the show messages 4 and 5. A later listener
			// check of currentReq therefore sees 0 once any message has been handled.
			currentReq = 0;
		}
	};
	/**
	 * Counts how many times the promo panel has been auto-opened. It only changes in refresh(),
	 * and only while isFee is 0, so the panel opens at most once per activity instance.
	 */
	private int init = 0;
	Long isFee = 0L;

	/**
	 * Receives license results from both checkMonth and checkAndOrder. AUTH_NOT_FOUND is the one
	 * status that leads to the order prompt instead of an error dialog.
	 */
	OnLicenseListener licListener = new OnLicenseListener() {
		public void onAfterApply() {
			handler.obtainMessage(5).sendToTarget();
		}

		public void onBeforeApply() {
			handler.obtainMessage(4).sendToTarget();
		}

		public void onLicenseFinish(StatusCode code) {
			Log.d(TAG, "license finish, status code = " + code.name());
			if (ImageFeeListActivity.this.isFinishing())
				return;
			if (code.equals(StatusCode.SUCCEED)) {
				if (currentReq == 1)
					handler.obtainMessage(1).sendToTarget();
				toEntity();
			} else if (code.equals(StatusCode.AUTH_NOT_FOUND)) {
				// Confirming this dialog starts checkAndOrder. Its license and billing results
				// then return to this listener and billListener.
				showYDialog(ImageFeeListActivity.this, "您尚未开通VIP服务\n是否马上升级成VIP用户？");
			} else {
				showDialog(ImageFeeListActivity.this, MMConstants.msgMap.get(code));
			}
			handler.obtainMessage(2).sendToTarget();
		}
	};

	private static final String TAG = "ImageFeeListActivity";

	private ProgressDialog mProgressDialog = null;

	private Integer orderPosition = 0;

	private Purchase purchase = null;

	/**
	 * Receives the result of the unsubscribe started from showNDialog.
	 */
	OnUnsubscribeListener unsubListener = new OnUnsubscribeListener() {
		public void onUnsubscribeFinish(StatusCode code) {
			Log.d(TAG, "unsubscribe finish, status code = " + code.name());
			if (ImageFeeListActivity.this.isFinishing()) {
				return;
			}
			if (code.equals(StatusCode.SUCCEED)) {
				showDialog(ImageFeeListActivity.this, "您已成功退订“示例快讯vip”业务，从下月起将不再收费。");
				// When the unsubscribe came from showNDialog, message 3 dismisses the progress
				// dialog and the method returns early. That skips message 2, so the dialog is not
				// dismissed twice.
				if (currentReq == 4) {
					handler.obtainMessage(3).sendToTarget();
					return;
				}
			} else {
				showDialog(ImageFeeListActivity.this, MMConstants.msgMap.get(code));
			}
			handler.obtainMessage(2).sendToTarget();
		}
	};
	SharedPreferences sp;

	/**
	 * Shows progress first and then starts the check. The result arrives in licListener, which
	 * reads the orderPosition that the item click set just before.
	 */
	private void checkMonth() {
		showProgressDialog("加载中，请稍后...");
		purchase.checkLicense("YOUR_PAY_CODE", licListener);
		// Set after checkLicense returns. A message already handled for this request would have
		// reset it to 0 before this assignment.
		currentReq = 5;
	}

	/**
	 * Wires the header, grid, bottom bar and slide panel. The DAOs are created here, so init()
	 * must run before any EntityListTask is built, because the tasks take them from the parameter
	 * map.
	 */
	@Override
	public void init() {
		feeInfoView = (TextView) findViewById(R.id.fee_info);
		process = findViewById(R.id.progress);
		contentView = findViewById(R.id.home_center_view);
		View headView = findViewById(R.id.home_head);
		homeButton = (Button) headView.findViewById(R.id.head2_bt_left);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		// Reloads page 1 with callBackId 1, hiding the grid and content and showing the progress
		// view until refresh() gets the result.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentPage = 1;
				gridView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				process.setVisibility(View.VISIBLE);
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("entityDao", imageDao);
				param.put("categoryDao", categoryDao);
				param.put("context", ImageFeeListActivity.this);
				param.put("callBackId", 1);
				param.put("categoryKey", getIntent().getStringExtra(
						"categoryKey"));
				EntityListTask homeTask = new EntityListTask(
						TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(),
						param);
				homeTask.start();
			}
		});
		Intent intent = getIntent();
		// Passes 0 as the position argument to initHome for the home button.
		new HeadAdapter(this, headView, intent.getStringExtra("categoryKey"))
				.initHome(homeButton, 0);
		gridView = (GridView) findViewById(R.id.img_grid);
		View bottomView = findViewById(R.id.img_bottom);
		bottomGridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
		// The bottom bar highlights the "position" extra, which defaults to 3 when the launching
		// intent has none.
		int position = getIntent().getIntExtra("position", 3);
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,
				position, bottomView);
		bottomAdapter.init();
		imageDao = new EntityDao(this);
		categoryDao = new CategoryDao(this);
		gridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// An id of -1 marks the load-more footer cell. Any other id is a real
						// entry and goes through the license check.
						if (id == -1) {
							loadingLayout = (LinearLayout) view
									.findViewById(R.id.list_more_loading);
							moreButton = (ImageView) view
									.findViewById(R.id.img_list_img);
							// A hidden more button means a load is already running, so repeated
							// taps start no second task.
							if (View.GONE != moreButton.getVisibility()) {
								moreButton.setVisibility(View.GONE);

								loadingLayout.setVisibility(View.VISIBLE);
								Map<String, Object> param = new HashMap<String, Object>();
								param.put("entityDao", imageDao);
								param.put("categoryDao", categoryDao);
								param.put("context", ImageFeeListActivity.this);
								param.put("callBackId", 2);
								ImageFeeGridAdapter adapter = (ImageFeeGridAdapter) gridView
										.getAdapter();
								// Paging needs at least one loaded entry, because the next page is
								// keyed by the last entry's id. For example, with 20 entries
								// loaded, minId is the id of the entry at index 19.
								if (null != adapter && null != adapter.getList()
										&& adapter.getList().size() >= 1) {
									param.put("minId", ((EntityItem) adapter.getList().get(
											adapter.getList().size() - 1))
											.getEntityItemId());
									param.put("categoryKey", getIntent()
											.getStringExtra("categoryKey"));
									EntityListTask imageTask1 = new EntityListTask(
											TaskType.TASK_GET_HOME_DATA_MORE,
											new MainHandler(), param);
									imageTask1.start();
								} else {
									Toast toast = Toast.makeText(
											ImageFeeListActivity.this, "无更多数据",
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									moreButton.setVisibility(View.VISIBLE);
									loadingLayout.setVisibility(View.GONE);
								}
							}
						} else {
							// Stored for toEntity, which reads it only after the asynchronous
							// license check succeeds.
							orderPosition = position;
							checkMonth();
						}
					}
				});
		logoButton = (Button) headView.findViewById(R.id.logo_btn);
		FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) logoButton
				.getLayoutParams();
		// Shifts the header logo 35 pixels from the left, and clicking it toggles the top slide
		// panel.
		layoutParams.setMargins(35, 0, 0, 0);
		logoButton.setLayoutParams(layoutParams);
		topPanel = (Panel) findViewById(R.id.topPanel);
		// The panel uses an elastic ease-out with the two given parameters when it slides.
		topPanel.setInterpolator(new ElasticInterpolator(
				EasingType.Type.OUT, 1.0F, 0.3F));
		logoButton.setOnClickListener(topPanel.clickListener);
	}

	/**
	 * Sets the layout before init() so findViewById can resolve the views. The first list load
	 * uses callBackId 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_fee_list);
		init();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("entityDao", imageDao);
		param.put("categoryDao", categoryDao);
		param.put("context", this);
		param.put("callBackId", 0);
		param.put("categoryKey", getIntent().getStringExtra("categoryKey"));
		EntityListTask imageTask = new EntityListTask(
				TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
		imageTask.start();
		// Purchase is created after the list task starts, so it exists before any item can be
		// tapped to trigger checkLicense.
		purchase = new Purchase(this, "YOUR_APP_ID", "YOUR_APP_KEY",
				MMConstants.cacheLicense);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	/**
	 * The refresh entry repeats the refresh button's reload with callBackId 1. The settings entry
	 * opens settings for a result, and the exit entry prompts to quit the app.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.home_menu_refresh:
			currentPage = 1;
			gridView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			process.setVisibility(View.VISIBLE);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("entityDao", imageDao);
			param.put("categoryDao", categoryDao);
			param.put("context", this);
			param.put("callBackId", 1);
			param.put("categoryKey", getIntent().getStringExtra("categoryKey"));
			EntityListTask imageTask = new EntityListTask(
					TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
			imageTask.start();
			break;
		case R.string.home_menu_site:
			startActivityForResult(new Intent(this, SettingsActivity.class), 0);
			break;
		case R.string.home_menu_exit:
			MainService.promptExitApp(this);
			break;
		default:
			break;
		}
		// Returning false in every case lets the menu event continue to other handlers.
		return false;
	}

	/**
	 * Refreshes the fee text on each start, so a purchase completed elsewhere shows once the
	 * activity returns to the foreground.
	 */
	protected void onStart() {
		super.onStart();
		// The 100 ms delay lets the layout settle before the horizontal strip scrolls to x=400.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				HorizontalScrollView sv = ((HorizontalScrollView) findViewById(R.id.horizontalScrollView));
				sv.smoothScrollTo(400, 0);
			}
		}, 100);
		// Reads the purchase flag that billListener writes; a missing key counts as unsubscribed.
		sp = getSharedPreferences("fee", MODE_PRIVATE);
		isFee = sp.getLong("isFee", 0);
		if (isFee == 0) {
			feeInfoView
					.setText("您所在位置为示例快讯VIP专区，成功定制后您将可以阅读“色.影、专供、参考”三个专区为您提供的精彩内容，定制费90天/9元。");
		} else
			feeInfoView
					.setText("您已成功定制成为示例快讯vip客户，现在您将可以阅读“色.影、专供、参考”三个VIP专区啦!如需退订，请点击示例快讯客户端“设置”进行操作。");

	}

	/**
	 * Receives task results. param[0] is compared with TaskType values and param[1] holds the
	 * result map. An "error" value of "net" or "notline" takes precedence over "entityList".
	 */
	public void refresh(Object... param) {
		Integer callBackId = (Integer) param[0];
		// A full load replaces the adapter, so earlier pages are dropped. The progress view is
		// hidden even when the load failed.
		if (TaskType.TASK_GET_ENTITYITEM_LIST == callBackId) {
			gridView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			process.setVisibility(View.GONE);
			Map<String, Object> resultMap = (Map) param[1];
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常",
						1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error")))
				MainService.alertNetError(this);
			else {
				List<EntityItem> imageList = (List<EntityItem>) resultMap
						.get("entityList");
				ImageFeeGridAdapter adapter = new ImageFeeGridAdapter(this,
						imageList, gridView);
				gridView.setAdapter(adapter);
			}
			// On the first list result for a user without a subscription, the promo panel opens
			// after one second. init is only bumped inside that branch, so a subscribed user never
			// triggers it.
			if (init == 0) {
				if (isFee == 0) {
					init += 1;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							topPanel.setOpen(true, true);
						}
					}, 1000);
				}
			}
		} else if (TaskType.TASK_GET_IMAGE == callBackId) {
			// Image downloads only need a redraw of the current adapter. Results that arrive
			// before any adapter is set are ignored.
			if (gridView != null && gridView.getAdapter() != null) {
				((ImageFeeGridAdapter) gridView.getAdapter())
						.notifyDataSetChanged();
			}
		} else if (TaskType.TASK_GET_HOME_DATA_MORE == callBackId) {
			// Restores the footer first, so a failed load-more can be retried by tapping again.
			moreButton.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			Map<String, Object> resultMap = (Map) param[1];
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常",
						1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error")))
				MainService.alertNetError(this);
			else {
				List<EntityItem> moreList = (List<EntityItem>) resultMap
						.get("entityList");
				ImageFeeGridAdapter adapter = (ImageFeeGridAdapter) gridView
						.getAdapter();
				// The returned URLs are read but not kept; addMoreData then appends the page to
				// the current adapter.
				for (EntityItem image : moreList) {
					image.getEntityImgUrl();
				}
				adapter.addMoreData(moreList);
			}
		}
	}

	/**
	 * Shows a single-button message. A null msg, for example a status code missing from msgMap,
	 * falls back to "Undefined error".
	 */
	private void showDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Confirming starts an unsubscribe and sets currentReq to 4, so unsubListener ends with
	 * message 3. Declining does nothing.
	 */
	private void showNDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("退订", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showProgressDialog("退订中，请稍候...");
				purchase
						.unsubscribe("YOUR_PAY_CODE", unsubListener);
				currentReq = 4;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * Reuses one dialog instance and only replaces its text. For example, code 4 followed by code
	 * 5 changes the message on the dialog already showing instead of stacking a second one.
	 */
	private void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);

			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(message);
		} else {
			mProgressDialog.setMessage(message);
		}
		// Checking isShowing avoids calling show() again on a dialog that is already visible.
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	/**
	 * Offers an order after a failed license lookup; declining just closes the dialog.
	 */
	private void showYDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("订购", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showProgressDialog("加载中，请稍后...");
				// Passes an amount of 1 and both listeners, so license and billing results come
				// back to this activity.
				purchase.checkAndOrder("YOUR_PAY_CODE", 1, licListener,
						billListener);
				currentReq = 1;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Opens the entry at orderPosition in the current adapter list, so the adapter must still hold
	 * that list. Entries whose mark is not 1 open in ImagePlayerActivity, built from the entry's
	 * own fields.
	 */
	public void toEntity() {
		Intent intent = new Intent(this, ImagePlayerActivity.class);
		ImageFeeGridAdapter adapter = (ImageFeeGridAdapter) gridView
				.getAdapter();
		EntityItem image = (EntityItem) adapter.getList().get(orderPosition);
		// A mark of 1 takes the video branch below instead of the image player.
		if (image.getEntityItemMark() != 1) {
			Long imageId = image.getEntityItemId();
			intent.putExtra("imageId", imageId);
			intent.putExtra("image", new Image(image
					.getEntityItemCategoryId(), image.getEntityItemId(),
					image.getEntityName(), image.getEntityImgUrl(), image
							.getEntityCreatetime()));
			startActivityForResult(intent, 0);
		} else if (image.getSyImage() != null && !"".equals(image.getSyImage())) {
			String url;
			// A value that starts with the http scheme is used as it is. Anything else, such as a
			// relative path, gets the fixed host string prepended before the generic view intent
			// for video content is sent.
			if (image.getSyImage().startsWith("http://", 0))
				url = image.getSyImage();
			else
				// 组装地址
				url = "http://m.news.example" + image.getSyImage();
			Uri uri = Uri.parse(url);
			Intent myIntent = new Intent("android.intent.action.VIEW", uri);
			myIntent.setType("video/*");
			myIntent.setDataAndType(uri, "video/*");
			startActivity(myIntent);
		}
	}

}
