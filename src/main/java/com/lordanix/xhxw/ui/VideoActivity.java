/*
 * Shows one category's videos in a CoverFlow carousel that is filled one page at a time by
 * EntityListTask requests. onCreate runs init to wire the header, bottom bar and step buttons,
 * then creates the DAOs and starts the first list load. refresh dispatches on the task type it
 * receives: it replaces the adapter for a full load, redraws when an image result arrives, and
 * appends a page for a "more" request. onItemSelected keeps selected current, and the up and down
 * buttons step from that value. The currentPage field is raised before each "more" request and
 * lowered again when that request cannot run or fails.
 */
package com.lordanix.xhxw.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.VideoAdapter;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {
	private Button homeButton;
	private Button refreshButton;
	private ImageButton upButton;
	private ImageButton downButton;
	private ImageView moreView;
	private View videoView;
	private View operateView;
	private TextView videoName;

	/**
	 * ******************************导航栏************************************
	 */
	private GridView bottomGridView;

	/**
	 * Page counter for "more" requests. It resets to 1 on every refresh, goes up before a more
	 * request, and goes back down when the request fails. refresh uses it to choose which item to
	 * select after new items are appended.
	 */
	private int currentPage = 1;
	private EntityDao entityDao;
	private CategoryDao categoryDao;

	CoverFlow coverFlow;
	View process;
	/**
	 * Adapter from the latest full load. refresh releases its bitmaps and replaces it each time a
	 * full list arrives, and onDestroy releases it again.
	 */
	VideoAdapter adapter;
	/**
	 * Carousel position last reported by onItemSelected. It starts at 0, and the up and down
	 * buttons move one step from it.
	 */
	private int selected = 0;

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Looks up views in the layout set by setContentView, so it must run after that call. The
	 * click listeners read entityDao and categoryDao only when clicked, after onCreate has created
	 * them.
	 */
	public void init() {
		View headView = this.findViewById(R.id.weibo_head);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				currentPage = 1;
				// Hides the carousel behind the progress view until refresh receives the
				// TASK_GET_ENTITYITEM_LIST result and swaps the two back.
				videoView.setVisibility(View.GONE);
				process.setVisibility(View.VISIBLE);
				Intent intent = getIntent();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("categoryKey", intent.getStringExtra("categoryKey"));
				param.put("entityDao", entityDao);
				param.put("categoryDao", categoryDao);
				param.put("context", VideoActivity.this);
				param.put("activityName", "VideoActivity");
				// callBackId 1 marks this refresh request, while onCreate's first load passes 0
				// and the more request passes 2.
				param.put("callBackId", 1);
				EntityListTask entityListTask = new EntityListTask(
						TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(),
						param);
				entityListTask.start();

			}

		});
		homeButton = (Button) headView.findViewById(R.id.head2_bt_left);
		Intent intent = getIntent();

		HeadAdapter headAdapter = new HeadAdapter(this, headView,
				intent.getStringExtra("categoryKey"));
		headAdapter.initHome(homeButton, 0);
		// *****************进度条处理******************
		process = this.findViewById(R.id.progress);
		// *****************底部底航栏处理***************
		View bottomView = findViewById(R.id.video_bottom);
		bottomGridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
		// If the launching intent has no "position" extra, 5 is handed to BottomAdapter.
		int position = this.getIntent().getIntExtra("position", 5);
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,
				position, bottomView);
		bottomAdapter.init();

		videoView = this.findViewById(R.id.video_view);
		operateView = this.findViewById(R.id.video_operate);

		this.upButton = (ImageButton) findViewById(R.id.video_up);
		this.downButton = (ImageButton) findViewById(R.id.video_down);
		this.videoName = (TextView) findViewById(R.id.video_name);

		upButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Stops at the first item, so an up press at position 0 does nothing.
				if (selected > 0) {
					coverFlow.setSelected(true);
					coverFlow.setSelection(selected - 1);
				}
			}
		});

		downButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				VideoAdapter adapter = (VideoAdapter) coverFlow.getAdapter();
				// Stops at the last position, which is the "more" entry. For example, with 11
				// items, position 9 moves to 10, and position 10 stays put.
				if (selected < adapter.getCount() - 1) {
					coverFlow.setSelected(true);
					coverFlow.setSelection(selected + 1);
				}

			}
		});

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.video);
		// init runs before the DAOs exist, which works because its listeners read the DAO fields
		// only when clicked.
		init();
		categoryDao = new CategoryDao(this);
		entityDao = new EntityDao(this);

		coverFlow = (CoverFlow) findViewById(R.id.coverflow_video);

		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// An id of -1 is treated as the trailing "more" entry, and any other id as a video
				// to play.
				if (id == -1) {
					currentPage = currentPage + 1;

					moreView = (ImageView) view;

					// The "more" image shows a loading picture until refresh restores it when the
					// TASK_GET_HOME_DATA_MORE result arrives.
					moreView.setImageResource(R.drawable.video_more_loading);

					Intent intent = getIntent();
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("categoryKey",
							intent.getStringExtra("categoryKey"));
					param.put("entityDao", entityDao);
					param.put("categoryDao", categoryDao);
					param.put("context", VideoActivity.this);
					param.put("activityName", "VideoActivity");
					param.put("callBackId", 2);
					// With nothing loaded there is no last id to page after. The page increment is
					// undone, the icon is restored, and a "no more data" toast is shown instead of
					// a request.
					if (adapter == null || adapter.getList() == null
							|| adapter.getList().size() < 1) {
						currentPage = currentPage - 1;
						moreView.setImageResource(R.drawable.video_more);
						Toast toast = Toast.makeText(VideoActivity.this,
								"无更多数据", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// minId is the id of the last loaded item, so the next page is requested
						// relative to it.
						param.put("minId",
								((EntityItem) adapter.getList()
										.get(adapter.getList().size() - 1))
										.getEntityItemId());
						EntityListTask entityListTask = new EntityListTask(
								TaskType.TASK_GET_HOME_DATA_MORE,
								new MainHandler(), param);
						entityListTask.start();
					}

				} else {
					try {
						if (!NetUtil.checkNet(VideoActivity.this)) {
							MainService.alertNetError(VideoActivity.this);
						} else {
							// 跳转播放
							EntityItem entityItem = (EntityItem) adapter
									.getItem(position);
							// The item's syImage is used as the video address, and an item with a
							// null or empty value is ignored on click.
							if (entityItem.getSyImage() != null
									&& !"".equals(entityItem.getSyImage())) {
								String url;
								if (entityItem.getSyImage().startsWith(
										"http://")
										|| entityItem.getSyImage().startsWith(
												"https://")) {
									url = entityItem.getSyImage();
								} else {
									url = "http://m.news.cn"
											+ entityItem.getSyImage();
								}
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								// Intent.setType clears the data URI, so setDataAndType on the
								// next line is what sets both the URI and the video MIME type for
								// the external player.
								intent.setType("video/*");
								intent.setDataAndType(uri, "video/*");
								startActivity(intent);
							}
						}
					} catch (Exception e) {
						// Any exception while building or launching the player intent, such as no
						// app handling video, ends in this toast.
						Toast toast = Toast.makeText(VideoActivity.this,
								"视频请求异常", 1000);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}

			}
		});

		coverFlow.setOnItemSelectedListener(this);

		Intent intent = this.getIntent();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("categoryKey", intent.getStringExtra("categoryKey"));
		param.put("entityDao", entityDao);
		param.put("categoryDao", categoryDao);
		param.put("context", this);
		param.put("activityName", "VideoActivity");
		param.put("callBackId", 0);
		EntityListTask entityListTask = new EntityListTask(
				TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
		entityListTask.start();
	}

	/*
	 * 菜单选项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item ids are matched against R.string constants. The method returns false for every
		// item, including the ones it handles.
		switch (item.getItemId()) {
		// 点击刷新
		case R.string.home_menu_refresh:
			// Does the same as the header refresh button: back to page 1, progress shown, and a
			// full load with callBackId 1.
			currentPage = 1;
			videoView.setVisibility(View.GONE);
			process.setVisibility(View.VISIBLE);
			Intent intent = getIntent();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("categoryKey", intent.getStringExtra("categoryKey"));
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("context", this);
			param.put("activityName", "VideoActivity");
			param.put("callBackId", 1);
			EntityListTask entityListTask = new EntityListTask(
					TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
			entityListTask.start();
			break;
		// 设置
		case R.string.home_menu_site:
			Intent toSiteIntent = new Intent(this, SettingsActivity.class);
			startActivityForResult(toSiteIntent, 0);
			break;
		// 退出
		case R.string.home_menu_exit:
			MainService.promptExitApp(this);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// Frees the bitmaps the current adapter still holds before the activity goes away.
			adapter.releaseBitmapAll();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// After a 100 ms delay, scrolls the bottom bar's HorizontalScrollView back to its left
		// edge.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				HorizontalScrollView sv = (HorizontalScrollView) VideoActivity.this
						.findViewById(R.id.horizontalScrollView);

				sv.smoothScrollTo(0, 0);
			}
		}, 100);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Recorded before the checks below, so the step buttons also know when the "more" entry is
		// selected.
		selected = position;

		VideoAdapter adapter = (VideoAdapter) parent.getAdapter();
		// With an empty or missing list, the name is left unchanged but bitmaps are still released
		// below when there is an adapter.
		if (adapter == null || adapter.getList() == null
				|| adapter.getList().size() <= 0) {

		} else if (position >= adapter.getCount() - 1) {
			// the last item is the "more" entry
			return;
		} else {
			EntityItem entityItem = (EntityItem) adapter.getList().get(position);
			videoName.setText(entityItem.getEntityName());
		}
		if (adapter != null) {
			// Runs on every selection change that reaches here, letting the adapter free bitmaps
			// based on the carousel's current state.
			adapter.releaseBitmap(coverFlow);
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task type, and param[1] is that task's result map with optional "error"
		// and "entityList" keys.
		int taskId = (Integer) param[0];

		if (TaskType.TASK_GET_ENTITYITEM_LIST == taskId) {
			Map<String, Object> resultMap = (Map<String, Object>) param[1];
			// The loading state ends whether or not the request succeeded.
			process.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// "net" means the request failed and only shows a toast. "notline" means no connection
			// and shows the network alert. In both cases the old adapter stays in place.
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(this);
			} else {
				// 获得网络请求结果
				List<EntityItem> list = (List<EntityItem>) resultMap
						.get("entityList");
				// The up/down/name panel is shown only once a non-empty list has arrived, and
				// nothing here hides it again.
				if (list != null && list.size() > 0) {
					operateView.setVisibility(View.VISIBLE);
				}

				// Bitmaps of the previous adapter are released before it is dropped, because a
				// refresh replaces the whole list.
				if (adapter != null) {
					adapter.releaseBitmapAll();
					adapter = null;
				}

				adapter = new VideoAdapter(this, list);
				coverFlow.setAdapter(adapter);

				// 远程获取图片
				for (EntityItem entityItem : list) {
					// Each entry's image URL is passed to HttpUtils.checkImageExist with this
					// activity. A later TASK_GET_IMAGE result only triggers a redraw of the
					// carousel.
					HttpUtils.checkImageExist(entityItem.getEntityImgUrl(),
							"VideoActivity", "", this);
				}
				((VideoAdapter) coverFlow.getAdapter()).notifyDataSetChanged();
			}

		} else if (TaskType.TASK_GET_IMAGE == taskId) {
			Map<String, Object> resultMap = (Map<String, Object>) param[1];
			if ("net".equals(resultMap.get("error"))) {
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				MainService.alertNetError(this);
			} else {
				((VideoAdapter) coverFlow.getAdapter()).notifyDataSetChanged();
			}
		} else if (TaskType.TASK_GET_HOME_DATA_MORE == taskId) {
			// The "more" icon is restored whatever the outcome, ending the loading picture set in
			// the click handler.
			moreView.setImageResource(R.drawable.video_more);
			Map<String, Object> resultMap = (Map<String, Object>) param[1];
			if ("net".equals(resultMap.get("error"))) {
				// The page increment made before the request is rolled back, so the next attempt
				// asks for the same page again.
				currentPage = currentPage - 1;
				Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("notline".equals(resultMap.get("error"))) {
				currentPage = currentPage - 1;
				MainService.alertNetError(this);
			} else {
				List<EntityItem> moreList = (List<EntityItem>) resultMap
						.get("entityList");

				VideoAdapter adapter = (VideoAdapter) coverFlow.getAdapter();

				for (EntityItem entityItem : moreList) {
					HttpUtils.checkImageExist(entityItem.getEntityImgUrl(),
							"VideoActivity", "", this);
				}

				// New items are appended to the current adapter, keeping the existing ones.
				adapter.addMoreData(moreList);

				// Selects the first new item, assuming 10 items per page, but never past the last
				// position. For example, on page 2 it selects index 10, or count-1 if fewer than
				// 11 items exist.
				int i = (currentPage - 1) * 10 > adapter
						.getCount() - 1 ? adapter.getCount() - 1
						: (currentPage - 1) * 10;

				coverFlow.setSelection(i);
			}

		}
	}

}
