/*
 * Lets the user order news categories in a drag-and-drop list. Rows above a boundary index kept by
 * the adapter count as selected, and rows below it as unselected. The drop and remove listeners
 * update that boundary and the moved item's status before changing the adapter's rows. onCreate
 * builds the list from two fixed category lists and sets up the weather header and bottom menu.
 * While resumed, the activity listens for an Exit broadcast and finishes itself when one arrives.
 */
package com.lordanix.xhxw.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.CustomAdapter;
import com.lordanix.xhxw.ui.adapter.WeatherAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*******************************************************************************
 * 自定义频道
 **/
public class CustomActivity extends ListActivity implements ActivityHandle {
	/** 自定义列表 */
	private DragAndDropListView mDragAndDropListView;
	/** 自定义列表适配器 */
	private CustomAdapter mDragAndDropListViewAdapter;
	/** 数据数组 */
	private String[] mMusica = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
			"9" };
	/** 数据列表 */
	private ArrayList<String> mMusicArrayList = new ArrayList<String>(Arrays.asList(mMusica));
	/** 拖动监控 */
	private DragAndDropListView.DropListener mDropListener = new DragAndDropListView.DropListener() {
		// from and to are indices in the adapter's current order. Crossing the boundary flips the
		// item's status and shifts the boundary by one. For example, with tag 9, moving row 2 to
		// row 10 makes tag 8 and status 0, and moving row 12 to row 4 makes tag 10 and status 1.
		public void drop(int from, int to) {
			Category item = (Category) mDragAndDropListViewAdapter.getItem(from);
			// 获得分割位置
			int tag = mDragAndDropListViewAdapter.getTag(); 
			// 如果把已选变为未选
			if (from < tag && to >= tag) {
				// 改变界线
				mDragAndDropListViewAdapter.setTag(tag - 1); 
				// 改变选中状态
				item.setCustomStatus(0); 
			} 
			// 如果把未选变为已选
			else if (from > tag && to <= tag) {
				// 改变界线
				mDragAndDropListViewAdapter.setTag(tag + 1); 
				// 改变选中状态
				item.setCustomStatus(1); 
			} 
			// 删除
			mDragAndDropListViewAdapter.remove(item); 
			// 移动顺序
			mDragAndDropListViewAdapter.insert(item, to); 
		}
	};
	/** 删除监控 */
	private DragAndDropListView.RemoveListener mRemoveListener = new DragAndDropListView.RemoveListener() {
		public void remove(int which) {
			// which is an index in the adapter's current order. A row removed above the boundary
			// moves the boundary up by one.
			int tag = mDragAndDropListViewAdapter.getTag();
			if (which < tag) {
				mDragAndDropListViewAdapter.setTag(tag - 1);
			}
			mDragAndDropListViewAdapter.remove((Category) mDragAndDropListViewAdapter
					.getItem(which));
		}
	};
	/** 底部菜单 */
	private GridView bottomGridView;
	/** 头部定制按钮 */
	private Button customButton;
    /** 退出广播接收 */
    private BroadcastReceiver receiver = new BroadcastReceiver(){  
        @Override  
        public void onReceive(final Context context, final Intent intent) {  
        	// Any broadcast matched by the filter registered in onResume closes this screen.
        	CustomActivity.this.finish();
		}
	};

	/**
	 * 初始化
	 **/
	public void init() {
	}

	/**
	 * 刷新
	 * 
	 * @param param
	 **/
	public void refresh(Object... param) {
	}

	/** 生命周期_创建 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_main);
		// 自定义列表
		mDragAndDropListView = (DragAndDropListView) getListView();
		// 拖动
		mDragAndDropListView.setCacheColorHint(0);
		// A cache color hint of 0 is transparent, so rows keep the background while scrolling; a
		// null divider drops the lines between rows.
		mDragAndDropListView.setDivider(null);
		mDragAndDropListView.setDropListener(mDropListener);
		mDragAndDropListView.setRemoveListener(mRemoveListener);

		// The first list holds nine categories with status 1 and the second six with status 0, the
		// same values the drop listener writes through setCustomStatus.
		List<Category> isList = new ArrayList<Category>();
		
		isList.add(new Category(1L, "时事", 1));
		isList.add(new Category(2L, "国际", 1));
		isList.add(new Category(3L, "军事", 1));
		isList.add(new Category(4L, "法治", 1));
		isList.add(new Category(5L, "社会", 1));
		isList.add(new Category(6L, "体育", 1));
		isList.add(new Category(7L, "财经", 1));
		isList.add(new Category(8L, "娱乐", 1));
		isList.add(new Category(9L, "汽车", 1));
		
		List<Category> noList = new ArrayList<Category>();
		noList.add(new Category(10L, "头条", 0));
		noList.add(new Category(11L, "热推", 0));
		noList.add(new Category(12L, "图片", 0));
		noList.add(new Category(13L, "咨询", 0));
		noList.add(new Category(14L, "舆情", 0));
		noList.add(new Category(15L, "视频", 0));

		
		mDragAndDropListViewAdapter = new CustomAdapter(this, isList,
				noList);
		setListAdapter(mDragAndDropListViewAdapter);
		// 天气
		View head1 = this.findViewById(R.id.home_head);
		WeatherAdapter weatherAdapter = new WeatherAdapter(this, head1);
		weatherAdapter.init();

		customButton = (Button) head1.findViewById(R.id.head2_bt_right);
		View bottom = this.findViewById(R.id.custom_bottom);
		bottomGridView = (GridView) bottom.findViewById(R.id.bottom_grid);
		// 判断是否有重新设定位置
		int position = this.getIntent().getIntExtra("position", -1);
		// 底部菜单
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,
				position, bottom);
		// position is -1 when the starting intent carried no extra.
		bottomAdapter.init();
	}
	
	/** 生命周期_恢复 */
	public void onResume(){
		super.onResume();
		// 全局退出监控
        IntentFilter filter = new IntentFilter();  
        filter.addAction("Exit");
        // The receiver only hears broadcasts whose action exactly matches "Exit".
        // From Android 13 a receiver of the app's own broadcasts says so; Android 14 requires it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
	}

	/** 生命周期_暂停 */
	@Override
	protected void onPause() {
		super.onPause();
		// Registering in onResume and unregistering here keep the receiver registered once while
		// the screen is in front. unregisterReceiver throws IllegalArgumentException for a
		// receiver that is not registered, so the two calls must stay paired.
		this.unregisterReceiver(receiver);
	}

	/** 生命周期_开始 */
	@Override
	protected void onStart() {
		super.onStart();
	}
}
