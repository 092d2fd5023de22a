/*
 * Shows a paid category's item list and opens an item only after a license check passes. onCreate
 * calls init to bind the views and create the DAOs, then starts an EntityListTask; refresh handles
 * results tagged with the list or more-data task type, building or extending an
 * EntityFeeListAdapter. Tapping a row stores orderPosition and calls checkMonth, and the license,
 * billing and unsubscribe listeners post numbered messages to handler, which shows or dismisses
 * the one shared progress dialog. On success toEntity opens the detail screen for the stored row.
 * onStart reads the stored isFee flag to choose the banner text and to decide whether refresh
 * auto-opens the top panel.
 */
package com.lordanix.xhxw.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.xhxw.MMConstants;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.EntityListTask;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.EntityFeeListAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.util.MmManager;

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
 * 栏目列表
 */
public class EntityFeeListActivity extends BaseActivity {

	/**
	 * Swapped with process: the refresh paths hide this and show the progress view, and refresh
	 * shows it again when the list result arrives.
	 */
	View contentView;
	View process;

	/**
	 * Created in init and put into every EntityListTask param map together with entityDao.
	 */
	private CategoryDao categoryDao;
	// 布局中的控件
	private Button logoButton;// 标题栏左侧
	private Button homeButton;// 返回主页按钮

	private Button refreshButton;// 刷新列表按钮
	private Button moreButton;// 获取更多数据按钮
	/**
	 * Shown in place of moreButton while a more-data request runs; refresh or the empty-list
	 * branch restores both.
	 */
	private LinearLayout loadingLayout;// 获取更多数据遮罩层对象

	private Button itemsButton;
	private EntityDao entityDao;// 数据库缓存管理类
	private ListView listView;
	private TextView feeInfoView;
	private EditText numberEdit;

	//四个按钮
	
	private Button monthButton;//按月按钮
	private Button levelButton;//按季按钮
	private Button monthCheckButton;//按月查询按钮
	private Button levelCheckButton;//按季查询按钮
	/**
	 * Panel opened by the logo button; refresh also opens it once, automatically, for users whose
	 * isFee is 0.
	 */
	private Panel topPanel;
	
	/**
	 * Opened in onStart under the name "fee"; billListener writes isFee=1 into it after a
	 * successful order.
	 */
	SharedPreferences sp;
	private static final String TAG = "EntityFeeListActivity";
	private MmManager mmManager;
	private OnOrderListener onOrderListener;

	/**
	 * Binds the header, list footer, bottom grid and panel, and creates both DAOs. It must run
	 * after setContentView, because every lookup goes through findViewById, and before any task is
	 * built, because the param maps carry the DAOs.
	 */
	@Override
	public void init() {
		this.feeInfoView = (TextView) findViewById(R.id.fee_info);
		View headView = findViewById(R.id.home_head);
		// 标题栏控件初始化及监听事件绑定
		this.homeButton = (Button) headView.findViewById(R.id.head2_bt_left);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);

		// Resets to page 1, hides the list behind the progress view and reloads with callBackId 1;
		// refresh swaps the views back when the result comes in.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPage = 1;
				listView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				process.setVisibility(View.VISIBLE);
				Intent intent = getIntent();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("categoryKey",intent.getStringExtra("categoryKey"));
				param.put("entityDao", entityDao);
				param.put("categoryDao", categoryDao);
				param.put("context", EntityFeeListActivity.this);
				// 连网获取栏目内容列表
				param.put("callBackId", 1);
				EntityListTask entityListTask = new EntityListTask(
						TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(),
						param);
				entityListTask.start();
			}
		});
		Intent intent = getIntent();
		HeadAdapter headAdapter = new HeadAdapter(EntityFeeListActivity.this,
				headView, intent.getStringExtra("categoryKey"));
		headAdapter.initHome(this.homeButton, 0);

		process = findViewById(R.id.progress);
		contentView = findViewById(R.id.home_center_view);

		// 列表
		this.listView = (ListView) findViewById(R.id.entity_list);
		LinearLayout list_footer = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.home_list_more, null);
		this.moreButton = (Button) list_footer.findViewById(R.id.home_list_more);
		this.moreButton.setText("查看更多");
		this.moreButton.setOnClickListener(new EntityMoreBtnClickListener());
		this.loadingLayout = (LinearLayout) list_footer
				.findViewById(R.id.list_more_loading);
		// With a footer added, ListView wraps its adapter in a HeaderViewListAdapter, which is why
		// later code casts getAdapter() to that type and unwraps it.
		listView.addFooterView(list_footer);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Kept for toEntity, which indexes the adapter's list with it once the license
				// check succeeds.
				orderPosition = position;
				checkMonth();
			}
		});

		// 底栏控件初始化
		View bottomView = findViewById(R.id.entity_bottom);
		GridView gridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
		gridView.setNumColumns(8);
		// Defaults to -1 when the caller passed no position; onStart uses the same extra to decide
		// where to scroll the strip.
		int position = getIntent().getIntExtra("position", -1);
		BottomAdapter bottomAdapter = new BottomAdapter(this, gridView,
				position, bottomView);
		bottomAdapter.init();

		// db
		categoryDao = new CategoryDao(this);
		entityDao = new EntityDao(this);

		logoButton = (Button) headView.findViewById(R.id.logo_btn);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoButton.getLayoutParams();
		// Shifts the logo 35 pixels in from the left edge of its frame.
		layoutParams.setMargins(35, 0, 0, 0);
		logoButton.setLayoutParams(layoutParams);
		topPanel = (Panel) findViewById(R.id.topPanel);
		topPanel.setInterpolator(new ElasticInterpolator(EasingType.Type.OUT,1.0f,0.3f));
		logoButton.setOnClickListener(topPanel.clickListener);
	}
	/**
	 * Counts automatic panel openings; refresh opens the panel only while this is 0, so at most
	 * once per activity instance.
	 */
	private int init = 0;
	/**
	 * Copy of the stored flag: 0 before ordering, 1 after billListener records a successful order.
	 */
	Long isFee = 0L;
	/**
	 * Callbacks for checkLicense and checkAndOrder. Before- and after-apply post messages 4 and 5
	 * to change the progress text. On finish, SUCCEED opens the tapped item, AUTH_NOT_FOUND offers
	 * to order, and other codes show the text mapped for the code; message 2 then dismisses the
	 * progress dialog.
	 */
	OnLicenseListener licListener = new OnLicenseListener() {
		@Override
		public void onAfterApply() {
			handler.obtainMessage(5).sendToTarget();
		}

		@Override
		public void onBeforeApply() {
			handler.obtainMessage(4).sendToTarget();
		}

		@Override
		public void onLicenseFinish(StatusCode code) {

			Log.d(TAG, "license finish, status code = " + code.name());
			// Does no dialog or activity work once the screen is finishing.
			if (!isFinishing()) {
				if (code.equals(StatusCode.SUCCEED)) {
					// currentReq 1 is the tag set by the order button in showYDialog.
					if(currentReq==1){
						handler.obtainMessage(1).sendToTarget();
					}
					toEntity();
				} else if (code.equals(StatusCode.AUTH_NOT_FOUND)) {
					showYDialog(EntityFeeListActivity.this,"您尚未开通VIP服务\n是否马上升级成VIP用户？");
				} else {
					showDialog(EntityFeeListActivity.this,MMConstants.msgMap.get(code));
				}
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so messages run there.
	 * Messages 1, 2 and 3 dismiss and clear mProgressDialog, and 4 and 5 show it with new text.
	 */
	private Handler handler = new Handler() {
		@Override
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
			// Cleared after every message, including 4 and 5 and unknown codes, so currentReq
			// holds its tag only until the next message is handled.
			currentReq = 0;

		}
	};
	/**
	 * One shared dialog: showProgressDialog reuses it, and handler messages 1 to 3 dismiss and
	 * null it so the next call builds a fresh one.
	 */
	private ProgressDialog mProgressDialog = null;
	private HashMap<Object, String> msgMap = new HashMap<Object, String>();
	private Integer orderPosition = 0;//定购位置
	/**
	 * Does the same bounded lookup and launch of EntityItemDetailActivity as toEntity.
	 */
	private OnOrderListener tempListener = new OnOrderListener() {
		@Override
		public void onOrderSucceed() {
			HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
					.getAdapter();
			EntityFeeListAdapter adapter = (EntityFeeListAdapter) ha
					.getWrappedAdapter();// 得到原始数据
			if (orderPosition < adapter.getList().size()) {
				Intent intent = new Intent(EntityFeeListActivity.this,
						EntityItemDetailActivity.class);
				Long entityId = adapter.getList().get(orderPosition)
						.getEntityItemId();
				Long categoryId = adapter.getList().get(orderPosition)
						.getEntityItemCategoryId();
				intent.putExtra("entityId", entityId);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("entityTitle", adapter.getList()
						.get(orderPosition).getEntityName());

				startActivityForResult(intent, 0);
			}

		}
	};
	/**
	 * Created at the end of onCreate; checkMonth, the order and unsubscribe dialogs and
	 * billListener all call into it.
	 */
	private Purchase purchase = null;
	/**
	 * On SUCCEED it stores isFee=1 so onStart shows the subscriber text from then on, clears the
	 * purchase cache and opens the tapped item. Any other code shows the mapped message, and
	 * message 2 then dismisses the progress dialog.
	 */
	OnBillingListener billListener = new OnBillingListener() {
		@Override
		public void onBillingFinish(StatusCode code) {
			Log.d(TAG, "billing finish, status code = " + code.name());
			if (!isFinishing()) {
				if (code.equals(StatusCode.SUCCEED)) {
					Toast
							.makeText(
									EntityFeeListActivity.this,
									"您已成功定制成为星河快讯vip客户，现在您将可以阅读“色.影、专供、参考”三个VIP专区啦!",
									100).show();
					sp.edit().putLong("isFee", 1L).commit();
					purchase.clearCache();
					if(currentReq==1){
						handler.obtainMessage(1).sendToTarget();
					}
					toEntity();
				} else {
					showDialog(EntityFeeListActivity.this,MMConstants.msgMap.get(code));
				}
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};
	private int currentReq = 0;
	/**
	 * On SUCCEED with currentReq 4, set by showNDialog, it posts message 3 and returns before
	 * message 2; both dismiss the progress dialog. Failures show the mapped message.
	 */
	OnUnsubscribeListener unsubListener = new OnUnsubscribeListener() {
		@Override
		public void onUnsubscribeFinish(StatusCode code) {
			Log.d(TAG, "unsubscribe finish, status code = " + code.name());
			if (!isFinishing()) {
				if (code.equals(StatusCode.SUCCEED)) {
					showDialog(EntityFeeListActivity.this,"您已成功退订“星河快讯vip”业务，从下月起将不再收费。");
					if (currentReq == 4) {
						handler.obtainMessage(3).sendToTarget();
						return;
					}
				} else {
					showDialog(EntityFeeListActivity.this,MMConstants.msgMap.get(code));
				}
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};

	/**
	 * Confirmation before unsubscribing: the positive button shows progress, starts unsubscribe
	 * with unsubListener and tags currentReq 4; the negative button only closes the dialog.
	 */
	private void showNDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("退订", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				showProgressDialog("退订中，请稍候...");
				purchase.unsubscribe("YOUR_MM_PAYCODE", unsubListener);
				currentReq = 4;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", null);
		builder.show();
	}

	/**
	 * When a dialog already exists only its text changes, so messages 4 and 5 update one dialog
	 * instead of stacking new ones; show is skipped if it is already visible.
	 */
	private void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(message);
		} else {
			mProgressDialog.setMessage(message);
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

	}


	/**
	 * The result arrives in licListener, which opens the row at orderPosition or offers an order.
	 */
	private void checkMonth() {
		showProgressDialog("加载中，请稍后...");
		purchase.checkLicense("YOUR_MM_PAYCODE", licListener);
		currentReq=5;
	}
	/**
	 * Order matters: setContentView before init, and init before the param map, because entityDao
	 * and categoryDao stay null until init runs. The first load uses callBackId 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entityitem_list_fee);
		init();
		Intent intent = getIntent();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("categoryKey",intent.getStringExtra("categoryKey"));
		param.put("entityDao", entityDao);
		param.put("categoryDao", categoryDao);
		param.put("context", this);
		// 连网获取栏目内容列表
		param.put("callBackId", 0);
		EntityListTask entityListTask = new EntityListTask(
				TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
		entityListTask.start();
		// purchase is built after the list task starts; row taps reach checkMonth only once the
		// list has loaded, so it is set by then.
		purchase=new Purchase(this, "YOUR_MM_APP_ID", "YOUR_MM_APP_KEY", MMConstants.cacheLicense);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	/**
	 * 处理菜单项选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The refresh case repeats the refresh button's reload with callBackId 1; settings opens
		// SettingsActivity with request code 0, and exit defers to MainService.
		switch (item.getItemId()) {
			case R.string.home_menu_refresh:
				this.currentPage = 1;
				this.listView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				process.setVisibility(View.VISIBLE);
				Intent intent = getIntent();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("categoryKey",intent.getStringExtra("categoryKey"));
				param.put("entityDao", entityDao);
				param.put("categoryDao", categoryDao);
				param.put("context", this);
				// 连网获取栏目内容列表
				param.put("callBackId", 1);
				EntityListTask entityListTask = new EntityListTask(
						TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(),
						param);
				entityListTask.start();
				break;
			case R.string.home_menu_site:
				startActivityForResult(new Intent(this, SettingsActivity.class),0);
				break;
			case R.string.home_menu_exit:
				MainService.promptExitApp(this);
				break;
		}

		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Positions above 3 scroll the horizontal strip to x=400 and the rest to 0; the 100 ms
		// delay lets the views be laid out before scrolling.
		if (getIntent().getIntExtra("position", -1) > 3) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 滚动到某个地方
					HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
					sv.smoothScrollTo(400, 0);
				}
			}, 100);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 滚动到某个地方
					HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
					sv.smoothScrollTo(0, 0);
				}
			}, 100);
		}
		// Read on every start, so an order completed while this screen was open changes the banner
		// the next time it starts.
		sp = getSharedPreferences("fee", MODE_PRIVATE);
		isFee = sp.getLong("isFee",0L);
		if(isFee==0L){
			feeInfoView.setText("您所在位置为星河快讯VIP专区，成功定制后您将可以阅读“色.影、专供、参考”三个专区为您提供的精彩内容，定制费90天/9元。");
			
		}else{
			feeInfoView.setText("您已成功定制成为星河快讯vip客户，现在您将可以阅读“色.影、专供、参考”三个VIP专区啦!如需退订，请点击星河快讯客户端“设置”进行操作。");
			
		}
		
	}

	/**
	 * 刷新节点信息
	 */
	@Override
	public void refresh(Object... param) {

		// param[0] is the task type and param[1] the result map, whose "error" key is "net",
		// "notline" or absent.
		Integer taskId = (Integer) param[0];
		if (TaskType.TASK_GET_ENTITYITEM_LIST == taskId) {
			this.process.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.VISIBLE);

			@SuppressWarnings("unchecked")
			Map<String, Object> resultMap = (Map<String, Object>) param[1];
			// "net" shows a centred toast and "notline" the shared network alert; in both cases
			// the current adapter is left as it was.
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(this);
			} else {
				@SuppressWarnings("unchecked")
				List<EntityItem> entityList = (List<EntityItem>) resultMap
						.get("entityList");
				EntityFeeListAdapter adapter = new EntityFeeListAdapter(this,
						entityList, this.listView);
				this.listView.setAdapter(adapter);
			}
			// Opens the panel one second after the first list result, only for users with isFee 0;
			// init stops later refreshes from opening it again.
			if(init==0 && isFee==0L){
				init++;
				new Handler().postDelayed(new Runnable() {
				    public void run() {
				    	topPanel.setOpen(true, true);
				    }
				}, 1000);
			}
		} else if (TaskType.TASK_GET_HOME_DATA_MORE == taskId) {
			// Restores the footer whatever the outcome, undoing what EntityMoreBtnClickListener
			// hid.
			this.moreButton.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			Map<String, Object> resultMap = (Map<String, Object>) param[1];
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(this);
			} else {
				@SuppressWarnings("unchecked")
				List<EntityItem> moreList = (List<EntityItem>) resultMap
						.get("entityList");

				// Appends to the existing adapter instead of replacing it, keeping the rows
				// already shown; this needs the first load to have set an adapter.
				HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
						.getAdapter();
				EntityFeeListAdapter adapter = (EntityFeeListAdapter) ha
						.getWrappedAdapter();// 得到原始数据
				adapter.addMoreData(moreList);
			}
		}
	}
 
	/**
	 * Reset to 1 by both refresh paths.
	 */
	private int currentPage = 1;

	/**
	 * Callback with one method called when an order completes; tempListener implements it.
	 */
	public interface OnOrderListener {
		void onOrderSucceed();
	}

	/**
	 * Pages by id: sends the last row's id as minId with callBackId 2. For example, with 20 rows,
	 * minId is the id of the row at index 19.
	 */
	class EntityMoreBtnClickListener implements View.OnClickListener {
		public EntityMoreBtnClickListener() {
		}

		@Override
		public void onClick(View v) {
			// 隐藏更多按钮
			moreButton.setVisibility(View.GONE);
			// 显示遮罩层
			loadingLayout.setVisibility(View.VISIBLE);
			Intent intent = getIntent();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("categoryKey", intent.getStringExtra("categoryKey"));
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("context", EntityFeeListActivity.this);
			param.put("callBackId", 2);
			// 获取原数据适配器
			HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
					.getAdapter();
			EntityFeeListAdapter adapter = (EntityFeeListAdapter) ha
					.getWrappedAdapter();// 得到原始数据
			// With no adapter or an empty list no task is started, so the toast branch restores
			// the button and hides the loading layout itself.
			if (adapter != null && adapter.getList() != null
					&& adapter.getList().size() >= 1) {
				// 连网获取栏目内容列表
				param.put("minId", adapter.getList()
						.get(adapter.getList().size() - 1).getEntityItemId());
				EntityListTask entityListTask = new EntityListTask(
						TaskType.TASK_GET_HOME_DATA_MORE, new MainHandler(),
						param);
				entityListTask.start();
			} else {
				Toast toast = Toast.makeText(EntityFeeListActivity.this,
						"无更多数据", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				moreButton.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * MMConstants.msgMap may have no text for a status code, so a null message falls back to fixed
	 * text.
	 */
	private void showDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Shown when no license is found. Ordering calls checkAndOrder with the argument 1 and both
	 * listeners, and tags currentReq 1.
	 */
	private void showYDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("验证信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("订购", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				showProgressDialog("加载中，请稍后...");
				purchase.checkAndOrder("YOUR_MM_PAYCODE", 1, licListener,
						billListener);
				currentReq = 1;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Opens the detail screen for orderPosition, passing entityId, categoryId and entityTitle with
	 * request code 0. A position equal to or past the list size, such as the footer row, opens
	 * nothing.
	 */
	public void toEntity(){
		HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
				.getAdapter();
		EntityFeeListAdapter adapter = (EntityFeeListAdapter) ha
				.getWrappedAdapter();// 得到原始数据
		if (orderPosition < adapter.getList().size()) {
			Intent intent = new Intent(EntityFeeListActivity.this,
					EntityItemDetailActivity.class);
			Long entityId = adapter.getList().get(orderPosition)
					.getEntityItemId();
			Long categoryId = adapter.getList().get(orderPosition)
					.getEntityItemCategoryId();
			intent.putExtra("entityId", entityId);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("entityTitle", adapter.getList()
					.get(orderPosition).getEntityName());

			startActivityForResult(intent, 0);
		}
	}
}
