/*
 * Shows one category's images in a grid that is loaded in the background through ImageListTask.
 * onCreate calls init to wire the header, the bottom bar and the grid, then starts a
 * TASK_GET_IMAGE_LIST task. The refresh button and the refresh menu item start that same task
 * again. The grid's load-more cell starts TASK_GET_HOME_DATA_MORE with the id of the last loaded
 * image. refresh() dispatches on the task id in param[0] and the result map in param[1], replacing
 * the grid adapter after a full load and appending to it after a load-more. Every request carries
 * both DAOs, this activity as context, the categoryKey extra and a callBackId: 0 for the first
 * load, 1 for a refresh and 2 for load-more.
 */
package com.lordanix.xhxw.ui;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.ImageDao;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.ImageListTask;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.ImageGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 影像作品列表页
 */
public class ImageListActivity extends BaseActivity {

	private int currentPage = 1;
	private Button homeButton;
	private Button refreshButton;
	private ImageDao imageDao;
	private CategoryDao categoryDao;
	private GridView gridView;
	/**
	 * These are set from the clicked load-more cell, not in init, and refresh() uses both for a
	 * load-more result, so they stay null until that cell has been tapped.
	 */
	private LinearLayout loadingLayout;    //  加载更多 进度条
	private ImageView moreButton;          //  加载更多 按钮
	private GridView bottomGridView;
	
	/**加载时进度条*/
	View process;
	
	@Override
	public void init() {
		process=findViewById(R.id.progress);
		View headView = findViewById(R.id.home_head);
		homeButton = (Button) headView.findViewById(R.id.head2_bt_left);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the grid behind the spinner until refresh() receives the list; callBackId
				// 1 separates a user refresh from the first load's 0.
				currentPage = 1;
				gridView.setVisibility(View.GONE);  //  隐藏 GridView
				process.setVisibility(View.VISIBLE); //  显示process进度条
				
				Map<String,Object> param = new HashMap<String, Object>();
				param.put("imageDao", imageDao);
				param.put("categoryDao", categoryDao);
				param.put("context", ImageListActivity.this);
				param.put("callBackId", 1);
				param.put("categoryKey",getIntent().getStringExtra("categoryKey"));
				ImageListTask imageListTask = new ImageListTask(TaskType.TASK_GET_IMAGE_LIST, new MainHandler(), param);
				imageListTask.start();
			}
		});
		final Intent intent = getIntent(); 
		HeadAdapter headAdapter = new HeadAdapter(this,headView,intent.getStringExtra("categoryKey"));
		headAdapter.initHome(homeButton, 0);
		
		gridView = (GridView) findViewById(R.id.img_grid);
		
		View bottomView = findViewById(R.id.img_bottom);
		bottomGridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
		// A missing position extra defaults to 1 and is handed to BottomAdapter.
		int position = getIntent().getIntExtra("position", 1);
		BottomAdapter bottomAdapter = new BottomAdapter(ImageListActivity.this,bottomGridView,position,bottomView);
        bottomAdapter.init();
		
		
		// The DAOs are created after the listeners are attached; the listeners read these fields
		// only when clicked, and onCreate reads them right after init returns, so both see the
		// instances.
		imageDao=new ImageDao(this);
		categoryDao=new CategoryDao(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
			    //  【加载更多】  按钮
				if(id == -1){      
					// An item id of -1 marks the load-more cell; its button and spinner are looked
					// up from the clicked row view on each tap.
					loadingLayout = (LinearLayout)view.findViewById(R.id.list_more_loading);
					moreButton = (ImageView)view.findViewById(R.id.img_list_img);
				
					// A GONE button means a load-more request is already running, so further taps
					// do nothing until refresh() shows the button again.
					if(moreButton.getVisibility() != View.GONE){   //setVisibility not gone
						
						moreButton.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);
						//处理加载更多事件
						Map<String,Object> param = new HashMap<String, Object>();
						param.put("imageDao", imageDao);
						param.put("categoryDao", categoryDao);
						param.put("context", ImageListActivity.this);
						param.put("callBackId", 2);
						ImageGridAdapter adapter = (ImageGridAdapter) gridView.getAdapter();
						
						// With no adapter or an empty list there is no last id to page from, so
						// the cell is reset and a toast reports that there is no more data.
						if((adapter == null)||((adapter != null) && (adapter.getList() == null)||(adapter.getList().size()<1))){
							Toast toast = Toast.makeText(ImageListActivity.this, "无更多数据", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							moreButton.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.GONE);
						}else{
							// The last image in the adapter is sent as minId, and the next page is
							// requested relative to it; e.g. if the grid ends with image 812,
							// minId is 812.
							Image resItem = (Image)adapter.getList().get(adapter.getList().size() - 1);
							param.put("minId", resItem.getImageId());   //将最小ID放入param  参数传递
							
							param.put("categoryKey",getIntent().getStringExtra("categoryKey"));
							ImageListTask imageListTask = new ImageListTask(TaskType.TASK_GET_HOME_DATA_MORE, new MainHandler(), param);
							imageListTask.start();
						}
						
					}
					
				}else{
					// Any other cell opens ImagePlayerActivity with that image, using position
					// directly as the index into the adapter's list.
					Intent intent = new Intent(ImageListActivity.this,ImagePlayerActivity.class);
					ImageGridAdapter adapter = (ImageGridAdapter)gridView.getAdapter();
					Image image = (Image)adapter.getList().get(position);
					Long imageId = image.getImageId();
					intent.putExtra("imageId", imageId);
					intent.putExtra("image", image);
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_list);
        init();
        
       
        // init must run first because it creates the DAOs put into this map and the grid that
        // refresh() later fills.
        Map<String,Object> param = new HashMap<String, Object>();
		param.put("imageDao", imageDao);
		param.put("categoryDao", categoryDao);
		param.put("context", this);
		param.put("callBackId", 0);
		param.put("categoryKey",getIntent().getStringExtra("categoryKey"));
		ImageListTask imageListTask = new ImageListTask(TaskType.TASK_GET_IMAGE_LIST, new MainHandler(), param);
		imageListTask.start();
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle item selection
        switch (item.getItemId()) {
        // Sends the same request as the refresh button, with callBackId 1.
        case R.string.home_menu_refresh:
        	currentPage = 1;
			gridView.setVisibility(View.GONE);  //  隐藏 GridView
			process.setVisibility(View.VISIBLE);
			Map<String,Object> param = new HashMap<String, Object>();
			param.put("imageDao", imageDao);
			param.put("categoryDao", categoryDao);
			param.put("context", ImageListActivity.this);
			param.put("callBackId", 1);
			param.put("categoryKey",getIntent().getStringExtra("categoryKey"));
			
			ImageListTask imageListTask = new ImageListTask(TaskType.TASK_GET_IMAGE_LIST, new MainHandler(), param);
			imageListTask.start();
        	break;
        case R.string.home_menu_site:
    		Intent intent=new Intent(this,SettingsActivity.class);
			startActivityForResult(intent, 0);
        	break;
        case R.string.home_menu_exit:
        	MainService.promptExitApp(this);
        default:
        	break;
        }
        // Returns false for every item, whether or not it was handled.
        return false;
    }
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The scroll is posted with a 100 ms delay so that it runs after layout instead of inside
		// onStart, and it resets the horizontal scroll view to its left edge.
		new Handler().postDelayed(new Runnable(){  
		    public void run() {  
		    	HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView); 
		    	sv.smoothScrollTo(0, 0);
		    }   
		 }, 100);
	}



	@Override
	public void refresh(Object... param) {
		// param[0] is the task type id; for list results param[1] is a map holding either an error
		// key or the loaded list.
		Integer taskId = (Integer) param[0];   //  任务ID

		if(TaskType.TASK_GET_IMAGE_LIST == taskId){  //  获取当前类别的 图片列表
			// The grid and spinner are switched back before the error check, so a failed load
			// leaves whatever the grid showed before.
			gridView.setVisibility(View.VISIBLE);  //  显示 GridView
			process.setVisibility(View.GONE);
			
			Map<String,Object> resultMap = (Map<String,Object>) param[1];
			// An error of "net" shows a toast and "notline" shows the shared network alert;
			// anything else counts as success and the whole adapter is replaced.
			if("net".equals(resultMap.get("error"))){
				Toast toast = Toast.makeText(this,"网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}else if("notline".equals(resultMap.get("error"))){
				MainService.alertNetError(this);
			}else{
				List<Image> imageList=(List<Image>) resultMap.get("imageList");
				ImageGridAdapter adapter=new ImageGridAdapter(this,imageList,gridView);
				gridView.setAdapter(adapter);
			}
		} else if (TaskType.TASK_GET_IMAGE==taskId){
			// Nothing is read from the result here; the current adapter is only asked to redraw,
			// and this is skipped if no list has been loaded yet.
			if(gridView != null && gridView.getAdapter() != null){
			    ((ImageGridAdapter)gridView.getAdapter()).notifyDataSetChanged(); 
			}
		} else if(TaskType.TASK_GET_HOME_DATA_MORE == taskId){   // 加载更多
			// Restores the load-more cell captured in onItemClick, whatever the outcome of the
			// request.
			moreButton.setVisibility(View.VISIBLE);  // 显示 [加载更多] 按钮
			loadingLayout.setVisibility(View.GONE);  //  隐藏 加载时 进度条
			Map<String,Object> resultMap = (Map<String,Object>) param[1];
			if("net".equals(resultMap.get("error"))){   // 网络有问题
				Toast toast = Toast.makeText(this,"网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}else if("notline".equals(resultMap.get("error"))){
				MainService.alertNetError(this);
			}else{
				List<Image> moreList = (List<Image>) resultMap.get("imageList");
				ImageGridAdapter adapter = (ImageGridAdapter)gridView.getAdapter();
				
				for(Image image : moreList){
					image.getImageUrl();
				}
				// Appends to the adapter set by the most recent full load instead of replacing it.
				adapter.addMoreData(moreList);
			}
		}
	}
}
