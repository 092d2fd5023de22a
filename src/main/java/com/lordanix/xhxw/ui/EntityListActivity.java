/*
 * Activity that shows a category's entity list: it reads the categoryKey extra, starts an
 * EntityListTask with a MainHandler, and gets results back in refresh, which tells full-list loads
 * from load-more loads by task type. A progress view stands in for the list while the first or a
 * refreshed page loads, and the footer's loading layout stands in for the more button while extra
 * items load. The header refresh button and the refresh menu item build the same parameter map as
 * onCreate, and load-more adds the last shown item's id as minId. Tapping an item opens
 * EntityItemDetailActivity with that item's ids and title.
 */
package com.lordanix.xhxw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.EntityListTask;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.EntityListAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题类别列表
 */
public class EntityListActivity extends BaseActivity {

	private Button refreshButton; // 刷新按钮
	private Button homeButton; // 返回首页按钮
	private CategoryDao categoryDao;
	private EntityDao entityDao;
	private ListView listView; // 内容列表
	private Button moreButton;
	private LinearLayout loadingLayout;

	private int currentPage = 1; // 当前请求的第几页
	/**
	 * Progress view swapped with listView: shown by the refresh button and menu refresh, hidden
	 * again in refresh when a list result arrives.
	 */
	View process;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entityitem_list);
		// init must run first, because it creates entityDao and categoryDao, which go into the
		// parameter map below; built earlier, the map would hold nulls.
		init();
		// 加载内容
		Intent intent = this.getIntent();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("categoryKey", intent.getStringExtra("categoryKey"));
		param.put("entityDao", entityDao);
		param.put("categoryDao", categoryDao);
		param.put("context", this);
		// callBackId is 0 here, 1 for refreshes and 2 for load-more, but refresh below tells
		// results apart by the task type, not by this id.
		param.put("callBackId", 0);
		EntityListTask entityListTask = new EntityListTask(
				TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
		entityListTask.start();

	}

	@Override
	public void init() {
		// 上方标题相关
		View headView = this.findViewById(R.id.home_head);
		homeButton = (Button) headView.findViewById(R.id.head2_bt_left);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same load as onCreate but with callBackId 1; the list stays hidden until refresh
				// receives the result and shows it again.
				currentPage = 1;
				// 隐藏列表，显示进度条
				listView.setVisibility(View.GONE);
				process.setVisibility(View.VISIBLE);
				// 加载内容
				Intent intent = EntityListActivity.this.getIntent();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("categoryKey", intent.getStringExtra("categoryKey"));
				param.put("entityDao", entityDao);
				param.put("categoryDao", categoryDao);
				param.put("context", EntityListActivity.this);
				param.put("callBackId", 1);
				EntityListTask entityListTask = new EntityListTask(
						TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(),
						param);
				entityListTask.start();
			}
		});
		Intent intent = this.getIntent();
		HeadAdapter headAdapter = new HeadAdapter(this, headView, intent
				.getStringExtra("categoryKey"));
		headAdapter.initHome(homeButton, 0);
		// 获得新闻列表
		this.process = this.findViewById(R.id.progress);
		listView = (ListView) this.findViewById(R.id.entity_list);
		// 绑定下拉更多
		LinearLayout list_footer = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.home_list_more, null);
		moreButton = (Button) list_footer.findViewById(R.id.home_list_more);
		moreButton.setText("查看更多");
		moreButton.setOnClickListener(new EntityMoreBtnClickListener());
		loadingLayout = (LinearLayout) list_footer
				.findViewById(R.id.list_more_loading);
		listView.addFooterView(list_footer);
		OnItemClickListener listTitleItemOnclickListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EntityListActivity.this,
						EntityItemDetailActivity.class);
				HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
						.getAdapter();
				EntityListAdapter adapter = (EntityListAdapter) ha
						.getWrappedAdapter();
				// 点击底部“更多”行时不跳转
				if (position < adapter.getList().size()) {
					Long entityId = ((EntityItem) adapter.getList()
							.get(position)).getEntityItemId();
					Long categoryId = ((EntityItem) adapter.getList()
							.get(position)).getEntityItemCategoryId();
					intent.putExtra("entityId", entityId);
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("entityTitle", ((EntityItem) adapter
							.getList().get(position)).getEntityName());

					EntityListActivity.this.startActivityForResult(intent, 0);
				}
			}
		};
		listView.setOnItemClickListener(listTitleItemOnclickListener);
		// 底部相关功能,初始化底部导航界面
		View bottomView = this.findViewById(R.id.entity_bottom);
		GridView gridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
		// Eight columns; the position extra, -1 when absent, is passed on to BottomAdapter
		// unchanged and is also read again in onStart.
		gridView.setNumColumns(8);
		int position = this.getIntent().getIntExtra("position", -1);
		BottomAdapter bottomAdapter = new BottomAdapter(this, gridView,
				position, bottomView);
		bottomAdapter.init();
		// 获取数据库操作类的对象
		categoryDao = new CategoryDao(this);
		entityDao = new EntityDao(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the refresh case reloads, repeating the header refresh button's steps; the method
		// returns false for every item, including the handled ones.
		switch (item.getItemId()) {
		case R.string.home_menu_refresh: // 刷新当前页面
			currentPage = 1;
			// 隐藏列表，显示进度条
			this.listView.setVisibility(View.GONE);
			this.process.setVisibility(View.VISIBLE);
			// 加载内容
			Intent intent = this.getIntent();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("categoryKey", intent.getStringExtra("categoryKey"));
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("context", this);
			param.put("callBackId", 1);
			EntityListTask entityListTask = new EntityListTask(
					TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
			entityListTask.start();
			break;
		case R.string.home_menu_site:
			Intent intent2 = new Intent(EntityListActivity.this,
					SettingsActivity.class);
			startActivityForResult(intent2, 0);
			break;
		case R.string.home_menu_exit:
			MainService.promptExitApp((EntityListActivity.this));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		int position = this.getIntent().getIntExtra("position", -1);
		// Positions 3 and up scroll the horizontal strip 400 pixels right, all others back to x 0;
		// both scrolls run 100 ms later through a Handler, after onStart has returned.
		if (position >= 3) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					HorizontalScrollView sv = (HorizontalScrollView) EntityListActivity.this
							.findViewById(R.id.horizontalScrollView);
					sv.smoothScrollTo(400, 0);
				}
			}, 100);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					HorizontalScrollView sv = (HorizontalScrollView) EntityListActivity.this
							.findViewById(R.id.horizontalScrollView);
					sv.smoothScrollTo(0, 0);
				}
			}, 100);

		}
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task id and param[1] the result map; an error value of "net" shows a
		// centered toast, "notline" shows the network alert, and anything else uses entityList.
		Integer taskId = (Integer) param[0];
		if (TaskType.TASK_GET_ENTITYITEM_LIST == taskId) {
			// Switched back before the error checks, so a failed load still hides the progress
			// view and shows the list.
			this.process.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
			Map<String, Object> resultMap = (Map<String, Object>) param[1];
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(this);
			} else {
				List<EntityItem> entityList = (List<EntityItem>) resultMap
						.get("entityList");
				// A new adapter replaces the old one, so a refresh drops any items that load-more
				// had appended.
				EntityListAdapter adapter = new EntityListAdapter(this,
						entityList);
				listView.setAdapter(adapter);
			}
		}

		else if (TaskType.TASK_GET_HOME_DATA_MORE == taskId) {
			// The footer button comes back whatever the outcome, error or not.
			moreButton.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			Map<String, Object> resultMap = (Map<String, Object>) param[1];
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(EntityListActivity.this);
			} else {
				List<EntityItem> moreList = (List<EntityItem>) resultMap
						.get("entityList");
				HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
						.getAdapter();
				EntityListAdapter adapter = (EntityListAdapter) ha
						.getWrappedAdapter();
				// Appended to the existing wrapped adapter instead of replacing it, so earlier
				// items stay in place.
				adapter.addMoreData(moreList);
			}
		}

	}

	/**
	 * Fetches the next batch that follows the last item in the list, swapping the more button for
	 * the loading layout while the task runs.
	 */
	class EntityMoreBtnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			moreButton.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			// 加载内容
			Intent intent = EntityListActivity.this.getIntent();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("categoryKey", intent.getStringExtra("categoryKey"));
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("context", EntityListActivity.this);
			param.put("callBackId", 2);
			HeaderViewListAdapter ha = (HeaderViewListAdapter) listView
					.getAdapter();
			EntityListAdapter adapter = (EntityListAdapter) ha
					.getWrappedAdapter();
			// With no adapter or an empty list there is no last id to send, so the footer is
			// restored, a no-more-data toast shows, and no task starts.
			if (adapter == null || adapter.getList() == null
					|| adapter.getList().size() < 1) {
				Toast toast = Toast.makeText(EntityListActivity.this, "无更多数据",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				moreButton.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				return;
			}
			// minId is the id of the last shown item; if the list ends with the item whose id is
			// 57, the task gets minId 57.
			param.put("minId", ((EntityItem) adapter.getList().get(adapter.getList().size()-1)).getEntityItemId());
			EntityListTask entityListTask = new EntityListTask(
					TaskType.TASK_GET_HOME_DATA_MORE, new MainHandler(), param);
			entityListTask.start();
		}
	}
}
