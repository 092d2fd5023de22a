/*
 * Runs the app's home screen: a head bar with weather, logo and refresh button, a news list whose
 * header is an auto-scrolling image gallery with page dots and whose footer loads more items, a
 * category grid, a bottom bar and a sliding top panel. Home data is fetched by HomeTask using a
 * parameter map whose callBackId is 0 on create, 1 on manual refresh and 2 on load-more, and
 * refresh(Object...) handles each result by the task id in its first argument. A java.util.Timer
 * posts the next gallery position every 5 s to autoGalleryHandler; touch-down and onPause cancel
 * it, while touch-up, onResume and fresh data re-arm it. onStart fetches weather through
 * WeatherTask, reusing the map built in onCreate, and the offline menu item starts and binds
 * DownloadService.
 */
package com.lordanix.xhxw.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.entity.CityBean;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.HomeTask;
import com.lordanix.xhxw.logic.task.Task;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.logic.task.WeatherTask;
import com.lordanix.xhxw.service.DownloadService;
import com.lordanix.xhxw.service.MessageService;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.DownGridAdapter;
import com.lordanix.xhxw.ui.adapter.HomeListAdapter;
import com.lordanix.xhxw.ui.adapter.HomeTopImageAdapter;
import com.lordanix.xhxw.ui.adapter.HomeTopImagePageAdapter;
import com.lordanix.xhxw.ui.adapter.WeatherAdapter;
import com.lordanix.xhxw.util.NetUtil;
import com.lordanix.xhxw.util.VersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.evlaro.interpolator.EasingType;
import org.evlaro.interpolator.ElasticInterpolator;

public class HomeActivity extends BaseActivity implements Panel.OnPanelListener {

	private ListView listView;
	private ViewFlipper viewFlipper;
	private TextSwitcher textSwitcher;
	private GridView bottomGridView;

	private Button logoButton;
	private Button refreshButton;
	private Button moreButton;
	private LinearLayout loadingLayout;
	private ImageView topPic;
	private GestureDetector detector;
	private LinearLayout listTopPageView;
	private FocusImageGallery listTopGallery;
	private final static int FLING_MIN_DISTANCE = 120;
	private final static int FLING_MIN_VELOCITY = 200;
	private GridView gridView;
	private CategoryDao categoryDao;
	private EntityDao entityDao;
	private DownloadService.DownloadBinder binder;

	private Panel topPanel;
	private RelativeLayout homeCenterView;
	View headView;
	View weatherBar;
	View weatherView;
	WeatherAdapter weatherAdapter;
	/**
	 * Holds the same map that onCreate builds for the first HomeTask, so the weather task also
	 * receives the DAOs, the context and callBackId 0; onStart adds the current "cityBean" to it
	 * before each fetch.
	 */
	HashMap<String, Object> weatherParam;

	// 图片自动播放handler
	final static int SCROLL_ACTION = 0;
	/**
	 * Created with no Looper argument, so it runs on the activity's UI thread and lets MyTask,
	 * which runs on the Timer thread, move the gallery safely. A target of 0 wraps back with a
	 * direct setSelection jump. Any other target is reached with a synthetic fling instead, so the
	 * computed position only decides which branch runs and is never passed to the gallery.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_ACTION:
				Integer arg1 = msg.arg1;
				if (arg1.intValue() == 0) {
					listTopGallery.setSelection(arg1.intValue());
				} else {
					// The two synthetic events only fill onFling's signature; the negative x
					// velocity passed below is what makes the gallery animate forward.
					MotionEvent e1 = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN, 89.333336f, 0f, 0);
					MotionEvent e2 = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
							300f, 0f, 0);
					listTopGallery.onFling(e1, e2, -1150.1234f, 0);
				}
				break;
			default:
				break;
			}
		}

	};;

	/**
	 * On connect it stores the binder, records the binding and starts the download at once, so the
	 * first offline request needs no second tap; onDestroy unbinds only when binded is true.
	 */
	private final ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			binder = (DownloadService.DownloadBinder) iBinder;
			binded = true;
			binder.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	
	
	private boolean binded;
	View process;

	/**
	 * Nulling the field lets prepareTimer create a fresh Timer, because a cancelled
	 * java.util.Timer cannot schedule new tasks.
	 */
	public void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Key in the "guide" preferences that holds the time the guide overlay was first shown; 0
	 * means it never was.
	 */
	private final String mainGuiKey = "mainGuide";
	private final long minId = 1;
	ImageView guideView = null;

	/**
	 * Must run after setContentView because every view here comes from findViewById. The adapters
	 * for the gallery and the list are set later, in refresh.
	 */
	public void init() {

		guideView = (ImageView) findViewById(R.id.homepage_guide);
		SharedPreferences sp = getSharedPreferences("guide", 0);
		Long mainGuide = sp.getLong(mainGuiKey, 0);
		// On the first launch the guide is shown and the current time is saved, so later launches
		// leave it hidden unless the guide menu item toggles it.
		if (mainGuide == 0) {
			guideView.setVisibility(View.VISIBLE);
			sp.edit().putLong(mainGuiKey, System.currentTimeMillis()).commit();
		}
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				guideView.setVisibility(View.GONE);
			}
		});
		categoryDao = new CategoryDao(this);
		entityDao = new EntityDao(this);
		headView = findViewById(R.id.home_head);
		weatherBar = findViewById(R.id.weatherBar);
		weatherView = headView.findViewById(R.id.weather_parent);

		View.OnClickListener selectCityListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, SelectCityActivity.class);
				startActivity(intent);
			}
		};

		weatherView.setOnClickListener(selectCityListener);
		weatherBar.setOnClickListener(selectCityListener);

		ImageView iconView = (ImageView) headView
				.findViewById(R.id.head2_weather_icon);
		iconView.setOnClickListener(selectCityListener);

		logoButton = (Button) headView.findViewById(R.id.logo_btn);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the content and shows the progress view; refresh() reverses both once the
				// task reports back, whether it succeeded or failed.
				homeCenterView.setVisibility(View.GONE);
				process.setVisibility(View.VISIBLE);
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("entityDao", entityDao);
				param.put("categoryDao", categoryDao);
				param.put("topPic", topPic);
				param.put("context", HomeActivity.this);
				// callBackId 1 marks a manual refresh, which refresh() treats the same way as the
				// initial load (0).
				param.put("callBackId", 1);
				Task task = new HomeTask(TaskType.TASK_GET_HOME_DATA,
						new MainHandler(), param);
				task.start();
			}
		});

		homeCenterView = (RelativeLayout) findViewById(R.id.home_center_view);

		View bottomView = findViewById(R.id.home_bottom);
		bottomGridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
		gridView = (GridView) findViewById(R.id.home_down_grid);
		listView = (ListView) findViewById(R.id.home_list);
		LinearLayout list_footer = (LinearLayout) LayoutInflater
				.from(HomeActivity.this).inflate(R.layout.home_list_more, null);
		moreButton = (Button) list_footer.findViewById(R.id.home_list_more);
		moreButton.setText("查看更多");
		moreButton.setOnClickListener(new MoreBtnClickListener());
		loadingLayout = (LinearLayout) list_footer
				.findViewById(R.id.list_more_loading);
		// Adding the footer and header before any setAdapter call is what makes
		// listView.getAdapter() return a HeaderViewListAdapter, which the item click handler, the
		// more button and refresh() all cast to.
		listView.addFooterView(list_footer);
		View list_head = LayoutInflater.from(HomeActivity.this).inflate(
				R.layout.home_list_top, null);
		listTopGallery = (FocusImageGallery) list_head
				.findViewById(R.id.home_top_gallery);
		
		listTopPageView = (LinearLayout) list_head
				.findViewById(R.id.home_top_page);

		// 增加空事件，阻止跳入内部
		listTopPageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		listView.addHeaderView(list_head);

		listTopGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(HomeActivity.this,
								EntityItemDetailActivity.class);
						HomeTopImageAdapter adapter = (HomeTopImageAdapter) listTopGallery
								.getAdapter();
						EntityItem entityItem = adapter.getList().get(position);
						Long entityId = entityItem.getEntityItemId();
						// Items with a null id start neither activity. Topic items (isTopic 1) get
						// the topic URL from tempData; all other items open the detail screen with
						// their id, category and title.
						if (adapter != null && position <= adapter.getList().size()) {
							//判断点击的条目是不是属于专题，属于是话跳转到专题列表页面
							if (null != entityId) {
								if (1 == entityItem.getIsTopic()) {
									Intent tempIntent = new Intent(
											HomeActivity.this, TopicActivity.class);
									tempIntent.putExtra("url", entityItem.getTempData());
									startActivity(tempIntent);
								} else {
									//不属于专题，跳转到详情页面
									Long categoryId = entityItem.getEntityItemCategoryId();
									intent.putExtra("entityId", entityId);
									intent.putExtra("categoryId", categoryId);
									intent.putExtra("entityTitle", adapter.getList()
											.get(position).getEntityName());
									HomeActivity.this.startActivityForResult(intent, 0);
								}
							}
						}
					}
				});
		listTopGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The page dots are the children of listTopPageView, one per image; only
						// child i equal to the selected position is highlighted. For example,
						// selecting 2 out of 4 gives unselected, unselected, selected, unselected.
						for (int i = 0; i < listTopPageView.getChildCount(); i++) {
							ImageView pageView = (ImageView) listTopPageView
									.getChildAt(i);
							if (i == position) {
								pageView.setImageResource(R.drawable.dot_selected);
							} else {
								pageView.setImageResource(R.drawable.dot_unselected);
							}
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Stops auto-scrolling while a finger is down and re-arms it on up or cancel; returning
		// false lets the gallery still handle the gesture itself.
		listTopGallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancelTimer();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					prepareTimer();
					break;
				}

				return false;
			}
		});

		process = findViewById(R.id.progress);
		gridView.setAdapter(new DownGridAdapter(HomeActivity.this));
		// The "position" extra defaults to -1 when the intent does not carry it, and is passed on
		// to BottomAdapter as given.
		int position = getIntent().getIntExtra("position", -1);
		BottomAdapter bottomAdapter = new BottomAdapter(HomeActivity.this,
				bottomGridView, position, bottomView);
		bottomAdapter.init();
		final Panel panel = (Panel) findViewById(R.id.topPanel);
		topPanel = panel;
		panel.setOnPanelListener(this);

		// The panel's open and close motion uses an elastic ease-out curve.
		panel.setInterpolator(new ElasticInterpolator(
				EasingType.Type.OUT, 1.0f, 0.3f));
		
		// The logo button shares the panel's own click listener, so tapping it works the panel the
		// same way the panel's listener does.
		logoButton.setOnClickListener(topPanel.clickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeActivity.this,
						EntityItemDetailActivity.class);
				// The header gallery takes list position 0, so data index is position - 1: tapping
				// the first news row gives position 1, which maps to index 0. The footer sits at
				// size + 1 and fails the bound check, so tapping it opens nothing here.
				HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
						.getAdapter();
				HomeListAdapter adapter = (HomeListAdapter) ha
						.getWrappedAdapter();
				if (position <= adapter.getList().size()) {
					Long entityId = adapter.getList().get(position - 1)
							.getEntityItemId();
					Long categoryId = adapter.getList().get(position - 1)
							.getEntityItemCategoryId();
					intent.putExtra("entityId", entityId);
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("entityTitle", adapter.getList()
							.get(position - 1).getEntityName());
					HomeActivity.this.startActivityForResult(intent, 0);
				}

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped key is looked up in Constants.categoryMap: fee categories open
				// EntityFeeListActivity and the rest open EntityListActivity. The key
				// "category_20" overrides either choice with ImageFeeListActivity, and every
				// target receives the key as "categoryKey".
				DownGridAdapter adapter = (DownGridAdapter) parent.getAdapter();
				List<String> categorys = adapter.getCategorys();
				Category category = Constants.categoryMap.get(categorys
						.get(position));
				Class c;
				if (category.getIsFee()) {
					c = EntityFeeListActivity.class;
				} else {
					c = EntityListActivity.class;
				}
				String categoryKey = categorys.get(position);
				if ("category_20".equals(categoryKey)) {
					c = ImageFeeListActivity.class;
				}
				Intent intent = new Intent(HomeActivity.this, c);

				intent.putExtra("categoryKey", categorys.get(position));
				startActivity(intent);
			}
		});
		// notifyWeatherChanged calls init on this adapter, so weather results must not arrive
		// before init() has created it.
		weatherAdapter = new WeatherAdapter(this, headView);
	}

	/**
	 * Redraws the weather from the adapter and swaps the placeholder weatherBar for the real
	 * weather view. This is the reverse of the swap onStart makes while a fetch is pending.
	 */
	public void notifyWeatherChanged() {
		weatherAdapter.init();
		if (weatherView.getVisibility() != View.VISIBLE) {
			weatherView.setVisibility(View.VISIBLE);
		}
		if (weatherBar.getVisibility() != View.GONE) {
			weatherBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared exit flag is cleared each time the home screen is created.
		Constants.isExit = false;
		// The layout has to be in place before init() looks up its views.
		setContentView(R.layout.homeguide);
		init();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("entityDao", entityDao);
		param.put("categoryDao", categoryDao);
		param.put("topPic", topPic);
		param.put("context", this);
		param.put("callBackId", 0);
		// The map is kept rather than copied, so onStart's later put of "cityBean" changes the
		// same object this HomeTask was given.
		weatherParam = param;
		Task homeTask = new HomeTask(TaskType.TASK_GET_HOME_DATA,
				new MainHandler(), param);
		homeTask.start();
		// 推送消息服务随程序启动，已在运行时不会再建
		startService(new Intent(this, MessageService.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (binded) {
			unbindService(conn);
		}
	}
	
	

	private Timer mTimer;
	private boolean paused;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// T toggles the top panel. Back is consumed by returning true, so the activity is not
		// finished by default; the exit prompt is shown instead.
		if (keyCode == KeyEvent.KEYCODE_T) {
			topPanel.setOpen(!topPanel.isOpen(), false);
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainService.promptExitApp(HomeActivity.this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the Timer's own thread, so it only reads the current selection and posts a message
	 * instead of touching views. The next position wraps around: with 4 images it goes 0 → 1 → 2 →
	 * 3 → 0. It casts the gallery's adapter, so it should only be scheduled once one is set.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			int gallerypisition = listTopGallery.getSelectedItemPosition();
			if (gallerypisition < ((HomeTopImageAdapter) listTopGallery
					.getAdapter()).getCount() - 1) {
				gallerypisition++;
			} else {
				gallerypisition = 0;
			}
			Message msg = new Message();
			msg.what = SCROLL_ACTION;
			msg.arg1 = gallerypisition;
			autoGalleryHandler.sendMessage(msg);
		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Same steps as the refresh button: swap to the progress view and run HomeTask with
		// callBackId 1.
		case R.string.home_menu_refresh:
			homeCenterView.setVisibility(View.GONE);
			process.setVisibility(View.VISIBLE);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("topPic", topPic);
			param.put("context", this);
			param.put("callBackId", 1);
			Task task = new HomeTask(TaskType.TASK_GET_HOME_DATA,
					new MainHandler(), param);
			task.start();

			break;
		case R.string.home_menu_site:
			Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.string.home_menu_exit:
			MainService.promptExitApp(HomeActivity.this);
			break;
		case R.string.home_menu_guide:
			if (guideView.getVisibility() == View.GONE) {
				guideView.setVisibility(View.VISIBLE);
			} else {
				guideView.setVisibility(View.GONE);
			}
			break;
		case R.string.home_menu_offline:
			// With no network it shows the error and returns. The first request starts and binds
			// DownloadService, and conn starts the download once connected. Later requests call
			// binder.start() directly because binded stays true.
			if (!NetUtil.checkNet(this)) {
				MainService.alertNetError(this);
				return false;
			}
			Toast.makeText(HomeActivity.this, "正在下载导航栏目的离线新闻", 200).show();
			if (binded) {
				binder.start();
			} else {
				Intent it = new Intent(this, DownloadService.class);
				startService(it);
				bindService(it, conn, BIND_AUTO_CREATE);
			}
			break;
		}
		return false;
	}

	/**
	 * Swaps the button for a loading row and asks for the next page, passing the id of the last
	 * loaded item as "minId". For example, 20 loaded items give lastSize 19, so item 19's id is
	 * sent. An empty or missing list shows "no more data", restores the button and starts no task.
	 */
	class MoreBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			moreButton.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("topPic", topPic);
			param.put("context", HomeActivity.this);
			param.put("callBackId", 2);
			HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
					.getAdapter();
			HomeListAdapter adapter = (HomeListAdapter) ha.getWrappedAdapter();
			if (adapter == null || adapter.getList() == null
					|| adapter.getList().size() < 1) {
				final Toast toast = Toast.makeText(HomeActivity.this, "无更多数据",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				moreButton.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				return;
			}
			final int lastSize = adapter.getList().size() - 1;
			param.put("minId", adapter.getList().get(lastSize).getEntityItemId());
			Task homeTask = new HomeTask(TaskType.TASK_GET_HOME_DATA_MORE,
					new MainHandler(), param);
			homeTask.start();

		}
	}

	@Override
	public void onPanelClosed(Panel panel) {
		// Both panel callbacks only log the panel's resource name.
		final String panelName = getResources()
				.getResourceEntryName(panel.getId());
		Log.d("TestPanels", "Panel [" + panelName + "] closed");
	}

	@Override
	public void onPanelOpened(Panel panel) {
		final String panelName = getResources()
				.getResourceEntryName(panel.getId());
		Log.d("TestPanels", "Panel [" + panelName + "] opened");
	}

	@Override
	protected void onPause() {
		// Closes the panel and stops auto-scroll. The paused flag keeps a home-data result that
		// arrives while in the background from re-arming the timer.
		topPanel.setOpen(false, false);
		cancelTimer();
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		paused = false;
		// Only re-arms when the gallery already has an adapter, which MyTask needs for its cast;
		// before the first load, refresh() starts the timer instead.
		if (listTopGallery != null && listTopGallery.getAdapter() != null) {
			prepareTimer();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		CityBean cityBean = Constants.cityBean;
		weatherParam.put("cityBean", cityBean);
		// Fetches fresh weather when a city is set or nothing is cached, showing the placeholder
		// bar meanwhile. With no city and a cached result, the cached weather is shown at once.
		// For example, city null and weather null → fetch; city null and weather cached →
		// notifyWeatherChanged.
		if (cityBean != null || Constants.weather == null) {
			if (weatherBar.getVisibility() != View.VISIBLE) {
				weatherBar.setVisibility(View.VISIBLE);
			}
			if (weatherView.getVisibility() != View.GONE) {
				weatherView.setVisibility(View.GONE);
			}
			Task weatherTask = new WeatherTask(TaskType.TASK_GET_WEATHER,
					new MainHandler(), weatherParam);
			weatherTask.start();
		}
		if (cityBean == null && Constants.weather != null) {
			notifyWeatherChanged();
		}
	}

	/**
	 * Does nothing while a timer exists, so repeated calls never stack timers. Otherwise the first
	 * tick comes after 5000 ms and then every 5000 ms at a fixed rate.
	 */
	public void prepareTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new MyTask(), 5000, 5000);
		}
	}

	private static final int TASK_ID = 0;

	private int i = 0;
	/**
	 * Counts whether a non-empty home list has loaded yet; it gates the one-time panel preview and
	 * version check to the first load of this activity instance.
	 */
	private int init = 0;

	/**
	 * param[TASK_ID] is the task type. For home-data tasks, param[1] is the result map carrying
	 * "error", "callBackId" and the lists. Each branch assumes the views from init() exist.
	 */
	@Override
	public void refresh(Object... param) {
		final Integer taskId = (Integer) param[TASK_ID];
		if (TaskType.TASK_GET_HOME_DATA == taskId) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> resultMap = (Map<String, Object>) param[1];
			int callBackId = (Integer) resultMap.get("callBackId");
			// The progress view is hidden before checking for errors, so a failed refresh still
			// restores the content view with its previous adapters untouched.
			process.setVisibility(View.GONE);
			homeCenterView.setVisibility(View.VISIBLE);
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
                 toast.setGravity(Gravity.CENTER, 0, 0);
                 toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(HomeActivity.this);
			} else if (callBackId == 0
					|| 1 == callBackId) {
				final String s = (String) resultMap.get("topSdPath");
				final List<EntityItem> topList = (List<EntityItem>) resultMap.get("topList");
				final List<EntityItem> hotList = (List<EntityItem>) resultMap.get("hotList");
				HomeTopImageAdapter homeTopImageAdapter = new HomeTopImageAdapter(
						HomeActivity.this, topList, listTopGallery, viewFlipper);
				listTopGallery.setAdapter(homeTopImageAdapter);
				// While resumed, the timer is restarted so the 5 s cycle begins against the new adapter.
				cancelTimer();
				if (!paused) {
					prepareTimer();
				}

				HomeTopImagePageAdapter topPageAdapter = new HomeTopImagePageAdapter(
						HomeActivity.this, listTopPageView, topList);
				topPageAdapter.initPage();

				HomeListAdapter homeListAdapter = new HomeListAdapter(
						HomeActivity.this, hotList, topList, listView);
				listView.setAdapter(homeListAdapter);
				// Runs once, on the first load with items: the panel opens after 1 s and closes at
				// 4 s as a preview, and the version check runs only when the network is available.
				if (init == 0 && homeListAdapter.getCount() > 0) {
					init++;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							topPanel.setOpen(true, true);
						}
					}, 1000);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							topPanel.setOpen(false, true);
						}
					}, 4000);
					if (NetUtil.checkNet(this)) {
						VersionUtil versionUtil = new VersionUtil(this);
						versionUtil.checkVersion(0);
					}

				}

			}
		} else if (TaskType.TASK_GET_IMAGE == taskId) {
			// Image downloads finished, so both adapters redraw. The list cast assumes a home-data
			// result has already set the list adapter.
			HomeTopImageAdapter homeTopImageAdapter = (HomeTopImageAdapter) listTopGallery
					.getAdapter();
			if (homeTopImageAdapter != null) {
				homeTopImageAdapter.notifyDataSetChanged();
			}
			HomeListAdapter adapteTmpListAdapter = ((HomeListAdapter) ((HeaderViewListAdapter) listView
					.getAdapter()).getWrappedAdapter());
			adapteTmpListAdapter.notifyDataSetChanged();
		} else if (TaskType.TASK_GET_HOME_DATA_MORE == taskId) {
			// The more button is restored before the result is checked, so the user can retry
			// after an error.
			moreButton.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			final Map<String, Object> resultMap = (Map<String, Object>) param[1];
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
                 toast.setGravity(Gravity.CENTER, 0, 0);
                 toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(HomeActivity.this);
			} else {
				// Load-more results use the same "hotList" key and are appended to the current
				// list adapter rather than replacing it.
				final List<EntityItem> moreList = (List<EntityItem>) resultMap.get("hotList");
				HomeListAdapter adapter = ((HomeListAdapter) ((HeaderViewListAdapter) listView
						.getAdapter()).getWrappedAdapter());
				adapter.addMoreData(moreList);
			}

		} else if (TaskType.TASK_GET_WEATHER == taskId) {
			// Weather results carry nothing used here; the adapter reloads whatever weather it can
			// read.
			notifyWeatherChanged();
		}
	}
}
