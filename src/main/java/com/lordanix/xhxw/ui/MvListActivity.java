/*
 * Lists one category's video entries in a ListView and opens the chosen entry's video in an
 * external player. onCreate calls init, which builds the header, the item click handler and the
 * bottom bar, plus a list footer holding a load-more button and a spinner. onCreate then starts an
 * EntityListTask of type TASK_GET_ENTITYITEM_LIST tagged with activityName "MvListActivity". The
 * refresh button and the refresh menu item repeat that request with callBackId 1. The footer's
 * EntityMoreBtnClickListener asks for TASK_GET_HOME_DATA_MORE after the last loaded entry.
 * refresh() dispatches on the task id in param[0], replacing the list adapter after a full load
 * and appending to it after a load-more.
 */
package com.lordanix.xhxw.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.MvListAdapter;
import com.lordanix.xhxw.util.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动新闻视频列表类
 */
public class MvListActivity extends BaseActivity{
	
	private Button homeButton;
	private Button refreshButton;
	private EntityDao entityDao; //数据库访问
	private CategoryDao categoryDao;
	private ListView listView;
	/**
	 * Lives in the list footer built in init, together with loadingLayout; the two are toggled so
	 * that only one of them shows at a time.
	 */
	private Button moreButton;
	/**  加载时 进度圈圈 */
	View process;
	/** 分页号*/
	private int currentPage = 1;
	/** 加载更多 进度条 */
	private LinearLayout loadingLayout;
	
	@Override
	public void init() {
		View headView = findViewById(R.id.home_head);
		homeButton = (Button) headView.findViewById(R.id.head2_bt_left);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		
		// 刷新按钮
		refreshButton.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				// Hides the list behind the spinner until refresh() gets the new list; callBackId
				// 1 separates a user refresh from the first load's 0.
				currentPage = 1;
				listView.setVisibility(View.GONE);  //  隐藏 listView
				process.setVisibility(View.VISIBLE); //  显示process进度条
				Intent intent = getIntent();        
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("categoryKey", intent.getStringExtra("categoryKey"));
				param.put("entityDao", entityDao);
				param.put("categoryDao", categoryDao);
				param.put("activityName","MvListActivity");
				param.put("context", MvListActivity.this);
				param.put("callBackId", 1);
				EntityListTask entityListTask = new EntityListTask(TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
				entityListTask.start();   //请求 定制列表数据 
			}
		});
		
		final Intent intent = getIntent(); // 获取上一个页面传过来的Intent对象
		HeadAdapter headAdapter = new HeadAdapter(this,headView,intent.getStringExtra("categoryKey"));
		headAdapter.initHome(homeButton, 0);
		
		// 进度条 loadingView
		process = findViewById(R.id.progress);
		
		listView = (ListView) findViewById(R.id.mv_list);
		LayoutInflater localLayoutInflater = LayoutInflater
				.from(this);
		// The footer is inflated without a parent and added before refresh() ever calls
		// setAdapter. From then on ListView wraps any adapter it is given in a
		// HeaderViewListAdapter, which is why every read of the adapter below unwraps it.
		LinearLayout list_footer = (LinearLayout)localLayoutInflater.inflate(R.layout.home_list_more, null);
		moreButton = (Button)list_footer.findViewById(R.id.home_list_more);
		moreButton.setText("查看更多");
		moreButton.setOnClickListener(new EntityMoreBtnClickListener());
		
		loadingLayout = (LinearLayout)list_footer.findViewById(R.id.list_more_loading);
		listView.addFooterView(list_footer);
		
		// 点击列表项
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try{
							// Without a connection the shared network alert is shown and nothing
							// is opened.
							if(!NetUtil.checkNet(MvListActivity.this)){
								MainService.alertNetError(MvListActivity.this);
							}else{
								// No header views are added, so the click position indexes the
								// wrapped MvListAdapter directly.
								HeaderViewListAdapter ha = (HeaderViewListAdapter)listView.getAdapter();
								MvListAdapter adapter = (MvListAdapter) ha.getWrappedAdapter();
								EntityItem entityItem = (EntityItem)adapter.getItem(position);
								
								// The entry's getSyImage value serves as the video address;
								// entries where it is null or empty are ignored.
								if(entityItem.getSyImage() != null && !"".equals(entityItem.getSyImage())){
									String url = "";
									if(entityItem.getSyImage().startsWith("http://",0)){ 
										url = entityItem.getSyImage(); 
									}else{
										url = "http://m.portal.example"+entityItem.getSyImage();
									}
									Uri uri = Uri.parse(url);
									Intent intent = new Intent(Intent.ACTION_VIEW,uri);
									intent.setType("video/*");
									intent.setDataAndType(uri, "video/*"); 
									startActivity(intent); 
								}
								
							}
						}catch(Exception e){
							// Any exception while reading the entry or starting the player, such
							// as no installed app handling the intent, ends in this toast.
							Toast toast = Toast.makeText(MvListActivity.this,"视频请求异常", 1000);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.show();
						}
					}
				});

        //底部栏
		View bottomView=findViewById(R.id.entity_bottom);
		GridView gridView=(GridView) bottomView.findViewById(R.id.bottom_grid);
		gridView.setNumColumns(8);
		// A missing position extra gives -1, which BottomAdapter receives as it is.
		int position=getIntent().getIntExtra("position", -1);
		BottomAdapter bottomAdapter=new BottomAdapter(this,gridView,position,bottomView);
        bottomAdapter.init();
		// The DAOs are created last in init; the listeners read them only when clicked, and
		// onCreate reads them after init returns.
		categoryDao=new CategoryDao(this);
		entityDao=new EntityDao(this);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must follow setContentView because it looks up views in mv_list, and it must come
		// before the param map, which needs the DAOs it creates.
		setContentView(R.layout.mv_list);
		init();
		
		Intent intent = getIntent(); // 获取上一个页面传过来的Intent对象
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("categoryKey", intent.getStringExtra("categoryKey"));
		param.put("entityDao", entityDao);
		param.put("categoryDao", categoryDao);
		param.put("context", MvListActivity.this);
		param.put("activityName","MvListActivity");
		param.put("callBackId", 0);
		EntityListTask entityListTask = new EntityListTask(TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
		entityListTask.start();   //请求 定制列表数据 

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
        // Sends the same request as the refresh button in init.
        case R.string.home_menu_refresh:   //刷新
			currentPage = 1;
			listView.setVisibility(View.GONE);  //  隐藏 listView
			process.setVisibility(View.VISIBLE); //  显示process进度条
			Intent intent = getIntent();        
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("categoryKey", intent.getStringExtra("categoryKey"));
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("context", MvListActivity.this);
			param.put("activityName","MvListActivity");
			param.put("callBackId", 1);
			EntityListTask entityListTask = new EntityListTask(TaskType.TASK_GET_ENTITYITEM_LIST, new MainHandler(), param);
			entityListTask.start();   //请求 定制列表数据 
        	break;
        case R.string.home_menu_site:   //  设置
        	Intent intent2 = new Intent(this,SettingsActivity.class);
			startActivityForResult(intent2, 0);
        	break;
        case R.string.home_menu_exit:   //  退出应用
        	MainService.promptExitApp(this);
        default:
        	break;
        }
        // Returns false for every item, handled or not.
        return false;
    }
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Positions above 3 scroll to x=1000, which smoothScrollTo clamps to the right end of a
		// narrower strip, so position 5 shows the right end. Positions 0 to 3 and the -1 default
		// scroll to the left edge, and the 100 ms post lets the scroll run after layout.
		int position = getIntent().getIntExtra("position", -1);
		if(position > 3){
			new Handler().postDelayed(new Runnable(){  
				@Override
			    public void run() {  
			    	HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView); 
			    	sv.smoothScrollTo(1000, 0);
			    }   
			 }, 100);
		}else{
			new Handler().postDelayed(new Runnable(){  
				@Override
			    public void run() {  
			    	HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView); 
			    	sv.smoothScrollTo(0, 0);
			    }   
			 }, 100);
		}
	}



	@Override
	public void refresh(Object... param) {
		Integer taskId = (Integer) param[0];   //  任务ID
		// param[0] is the task type id, and param[1] is a map carrying either an error key or the
		// result list.
		if(TaskType.TASK_GET_ENTITYITEM_LIST == taskId){  //  获取当前类别的 视频列表
			// The spinner is hidden and the list shown before the error check, so after a failure
			// the old contents stay visible.
			process.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);  //  显示 listView
			
			Map<String,Object> resultMap = (Map<String,Object>) param[1];
			if("net".equals(resultMap.get("error"))){
				Toast toast = Toast.makeText(this,"网络请求发生异常", 1000);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}else if("notline".equals(resultMap.get("error"))){
				MainService.alertNetError(this);
			}else{
				List<EntityItem> entityList=(List<EntityItem>) resultMap.get("entityList");
				// setAdapter wraps this adapter together with the footer, so later code reaches it
				// through getWrappedAdapter.
				MvListAdapter adapter=new MvListAdapter(this,entityList,listView);
				listView.setAdapter(adapter);
			}
		} else if (TaskType.TASK_GET_IMAGE==taskId){
			// Only redraws the rows of the current wrapped adapter; nothing is read from param[1].
			HeaderViewListAdapter ha = (HeaderViewListAdapter)listView.getAdapter();
			MvListAdapter adapter = (MvListAdapter) ha.getWrappedAdapter();
			adapter.notifyDataSetChanged();
		} else if(TaskType.TASK_GET_HOME_DATA_MORE == taskId){   // 加载更多
			// Restores the footer whatever the outcome, undoing the switch made in
			// EntityMoreBtnClickListener.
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
				
				List<EntityItem> moreList = (List<EntityItem>) resultMap.get("entityList");
				
				HeaderViewListAdapter ha = (HeaderViewListAdapter)listView.getAdapter();
				MvListAdapter adapter = (MvListAdapter) ha.getWrappedAdapter(); 
				 
				// New entries are appended to the existing wrapped adapter instead of replacing
				// it.
				adapter.addMoreData(moreList);
			}
		}
	}
	
	/**
	 * Footer button handler; refresh() handles its TASK_GET_HOME_DATA_MORE result by restoring the
	 * footer and appending the entries.
	 */
	class EntityMoreBtnClickListener implements View.OnClickListener{

		public EntityMoreBtnClickListener() {
		}

		public void onClick(View v) {
			// Hiding the button keeps a second tap from starting another request until refresh(),
			// or an empty list below, shows it again.
			moreButton.setVisibility(View.GONE);   // 隐藏 [加载更多] 按钮
			loadingLayout.setVisibility(View.VISIBLE);   //  显示  加载时 进度条
			Intent mIntent = getIntent(); 
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("categoryKey", mIntent.getStringExtra("categoryKey"));
			param.put("entityDao", entityDao);
			param.put("categoryDao", categoryDao);
			param.put("context", MvListActivity.this);
			param.put("callBackId",2);
			param.put("activityName", "MvListActivity");  
			HeaderViewListAdapter ha = (HeaderViewListAdapter)listView.getAdapter();
			MvListAdapter adapter = (MvListAdapter) ha.getWrappedAdapter();
			// With no loaded entries there is no last id to page from, so the footer is reset and
			// a toast reports that there is no more data.
			if((adapter == null)||(adapter.getList()==null)||(adapter.getList().size()<1)){  
				moreButton.setVisibility(View.VISIBLE);  // 显示 [加载更多] 按钮
				loadingLayout.setVisibility(View.GONE);  //  隐藏 加载时 进度条
				Toast toast = Toast.makeText(MvListActivity.this, "无更多数据", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				// The last entry's id goes into minId, and the next page is requested relative to
				// it; e.g. a list ending with entry 640 sends 640.
				EntityItem resItem = (EntityItem)adapter.getList().get(adapter.getList().size() - 1);
				param.put("minId", resItem.getEntityItemId());   //将最小ID放入param  参数传递
				EntityListTask entityListTask = new EntityListTask(TaskType.TASK_GET_HOME_DATA_MORE, new MainHandler(), param);
				entityListTask.start();
			}
		}
		
	}
}
