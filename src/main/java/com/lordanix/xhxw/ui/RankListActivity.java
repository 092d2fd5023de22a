/*
 * Shows two ranking lists, browse and comment rankings, as groups of an expandable list. onCreate,
 * and the refresh menu item, start a RankListTask in the background. refresh() then receives a
 * result map as its second argument and either reports an error or builds the adapter from the two
 * lists. Tapping a child row opens EntityItemDetailActivity for that item. The progress view and
 * the list swap visibility while a load is pending.
 */
package com.lordanix.xhxw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.lordanix.xhxw.R;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.RankListTask;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.RankListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListActivity extends BaseActivity{
	
	private ExpandableListView expandableList;
	/**
	 * Stays null until refresh() gets a successful result; the child-click listener reads rows
	 * from it.
	 */
	private RankListAdapter adapter;
	private Button homeButton;
	private Button customButton;
	private GridView bottomGridView;
	/**
	 * Progress indicator shown while a ranking load is pending; refresh() hides it again.
	 */
	View process;
	@Override
	public void init() {
		View v = findViewById(R.id.rank_head);
		customButton = (Button)v.findViewById(R.id.head2_bt_right);
		homeButton = (Button)v.findViewById(R.id.head2_bt_left);
		HeadAdapter headAdapter = new HeadAdapter(this,v,"");
		headAdapter.initHome(homeButton, 0);
		process = findViewById(R.id.progress);
		expandableList = (ExpandableListView)findViewById(R.id.rank_list);
		v = findViewById(R.id.rank_bottom);
		bottomGridView= (GridView)v.findViewById(R.id.bottom_grid);
		// Tab index passed by the caller, or -1 when the extra is absent; BottomAdapter uses it as
		// the selected entry.
		int selected = getIntent().getIntExtra("position", -1);
		BottomAdapter bottomApdapter = new BottomAdapter(this,bottomGridView,selected ,v);
		bottomApdapter.init();
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long id) {
				// Rows exist only after refresh() has set the adapter, so the adapter is non-null
				// whenever a child can be clicked.
				EntityItem entityItem = (EntityItem)adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(RankListActivity.this,EntityItemDetailActivity.class);
				intent.putExtra("entityId", entityItem.getEntityItemId());
				startActivityForResult(intent, 0);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_list);
		// Views must be looked up before the task starts, because refresh() touches process and
		// expandableList when results arrive.
		init();
		Map<String,Object> params= new HashMap<String, Object>();
		params.put("context", this);
		RankListTask task = new RankListTask(TaskType.TASK_GET_RANK_LIST,new MainHandler(),params);
		task.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.home_menu_refresh:  // 刷新
			// Hides the list and shows the progress view until refresh() swaps them back, then
			// reloads with the same task setup as onCreate.
			expandableList.setVisibility(View.GONE);
			process.setVisibility(View.VISIBLE);
			Map<String,Object> params= new HashMap<String, Object>();
			params.put("context", this);
			RankListTask task = new RankListTask(TaskType.TASK_GET_RANK_LIST,new MainHandler(),params);
			task.start();
			break;
		case R.string.home_menu_site:
			Intent intent = new Intent(this,SettingsActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.string.home_menu_exit:  // 应用退出
			MainService.promptExitApp(this);
			break;
		}
		return false;
	}
	protected void onStart() {
		super.onStart();
		// Runs 100 ms after onStart and smooth-scrolls the horizontal scroll view to x = 1000.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
				hsv.smoothScrollTo(1000, 0);
			}
		}, 100);
	}

	@Override
	public void refresh(Object... param) {
		// Visibility is restored before the result is checked, so the list reappears on error as
		// well as on success.
		process.setVisibility(View.GONE);
		expandableList.setVisibility(View.VISIBLE);
		// Only param[1] is read; it must be a Map, or the cast fails.
		Map<String,Object> resultMap = (Map<String,Object>)param[1];
		// An "error" value of "net" shows a centered toast, and "notline" shows the network alert.
		// Any other value, including none, is treated as success.
		if("net".equals(resultMap.get("error"))){
			Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show() ;
		}else if("notline".equals(resultMap.get("error"))){
			MainService.alertNetError(this);
		}else{
			List<EntityItem> browseRanList=(List<EntityItem>)resultMap.get("browseRanList");
			List<EntityItem> commentRanList=(List<EntityItem>)resultMap.get("commentRanList");
			// Group 0 holds the browse ranking and group 1 the comment ranking; a list missing
			// from the result map is stored as null.
			Map<Integer, List<EntityItem>> rankListMap = new HashMap<Integer, List<EntityItem>>();
			rankListMap.put(0, browseRanList);
			rankListMap.put(1, commentRanList);
			adapter = new RankListAdapter(this, rankListMap);
			expandableList.setAdapter(adapter);
			// Both groups start expanded.
			expandableList.expandGroup(0);
			expandableList.expandGroup(1);
		}
		
	}
	

}
