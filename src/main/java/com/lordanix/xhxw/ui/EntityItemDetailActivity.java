/*
 * Shows one article's detail page. onCreate inflates the layout, calls init to bind views and
 * listeners, then starts an EntityDetailTask built from the intent's entityId, status and
 * categoryId. refresh receives task results keyed by the same TaskType constants the tasks were
 * started with: it fills the title, date, source and WebView, or shows a toast and finishes. The
 * bottom bar starts like, useful and comment tasks. The reply panel (replayView) and the action
 * row (operateViewMain) are swapped by the comment button, and initReplyView swaps them back. The
 * previous and next buttons open a new instance of this same activity.
 */
package com.lordanix.xhxw.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.CommentTask;
import com.lordanix.xhxw.logic.task.EntityDetailTask;
import com.lordanix.xhxw.logic.task.EntityOperateTask;
import com.lordanix.xhxw.logic.task.Task;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.ShareDialogAdapter;
import com.lordanix.xhxw.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * entityItem stays null until refresh receives a loaded article. Like and useful check it for
 * null; the other action listeners read it without a check.
 */
public class EntityItemDetailActivity extends BaseActivity {
	private TextView titleView;
	private TextView timeView;
	private TextView timeViewLabel;
	private TextView sourceView;
	private TextView sourceViewLabel;
	
	private WebView webView;
	private Button refreshButton;
	private Button homeButton;
	private EditText messageEditText;
	private Button doPost;
	private View replayView;
	private View operateViewMain;
	private PopupWindow commentWindow;
	private GridView bottomGridView;
	
	private View operateLayout;
	
	
	/**
	 * Set only in refresh from the result map's "entity" value, and replaced on each successful
	 * load, including a refresh-button reload.
	 */
	EntityItem entityItem;
	
	View process;
	ScrollView activityView;
	String json = "";
	/**
	 * 按下与抬起时的横坐标，用于判断点击正文以隐藏回复框
	 */
	private int downX;
	private int upX;
	
	private int textCount = 140; //回帖字数  
	
	/**
	 * 字体大小 0-4
	 */
	private int textSize = 2;
	
	
	/**
	 * Clamps the 0-4 level before mapping it, so out-of-range input picks the nearest end. For
	 * example, -3 becomes 0 and gives SMALLEST, 7 becomes 4 and gives LARGEST, and the default
	 * field value 2 gives NORMAL. The initial NORMAL is only a placeholder, because after clamping
	 * the switch always matches one of its five cases.
	 */
	public WebSettings.TextSize getTextSize(int textSize){
		if( textSize < 0 )  textSize = 0;
		if( textSize > 4 )  textSize = 4;
		WebSettings.TextSize size = WebSettings.TextSize.NORMAL;
		switch (textSize) {
		case 0:
			size = WebSettings.TextSize.SMALLEST;
			break;
		case 1:
			size = WebSettings.TextSize.SMALLER;
			break;
		case 2:
			size = WebSettings.TextSize.NORMAL;
			break;
		case 3:
			size = WebSettings.TextSize.LARGER;
			break;
		case 4:
			size = WebSettings.TextSize.LARGEST;
			break;
		}
		return size;
	}
	
	@Override
	public void init() {
		//装入顶部按钮
		//home
		View view = this.findViewById(R.id.home_head);
		homeButton = (Button) view.findViewById(R.id.head2_bt_left);
		refreshButton = (Button) view.findViewById(R.id.head2_bt_right);
		
		HeadAdapter homeAdapter = new HeadAdapter(this, view,"");
		homeAdapter.initHome(homeButton,0);
		
		//refresh
		refreshButton = (Button) view.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the content and the action layout and shows the progress view. refresh
				// reverses these three visibilities once the article arrives.
				process.setVisibility(View.VISIBLE);
				activityView.setVisibility(View.GONE);
				operateLayout.setVisibility(View.GONE);
				
				webView.clearCache(true);
				webView.clearView();
				
				// Closes any open reply panel and its keyboard before reloading, so the action row
				// is what reappears with the new content.
				initReplyView();
				//添加加载线程
				Intent intent = getIntent();
				Map<String,Object> paramMap = new HashMap<String,Object>();
				// Rebuilds the load request from the launching intent, not from the loaded
				// entityItem. A page first opened via prev or next therefore reloads with its
				// "lead" or "lag" status and the original entityId. "isPush" is not passed here,
				// unlike in onCreate.
				paramMap.put("entityId", intent.getLongExtra("entityId",0));
				paramMap.put("status", intent.getStringExtra("status"));
				paramMap.put("context", EntityItemDetailActivity.this);
				paramMap.put("categoryId", intent.getLongExtra("categoryId",0));		
				paramMap.put("entityDao", new EntityDao(EntityItemDetailActivity.this));
				paramMap.put("isRefresh", "1");//标示为刷新
				EntityDetailTask entityTask = new EntityDetailTask(TaskType.TASK_GET_ENTITYITEM_DETAIL,new MainHandler(),paramMap);
		  		entityTask.start();
			}
    	});
		
		// process, activityView and operateLayout are the three views toggled between loading and
		// loaded states.
		process = this.findViewById(R.id.progress);
		
		operateLayout = this.findViewById(R.id.operate_view);
		
		activityView = (ScrollView) findViewById(R.id.activity_content);
		replayView = findViewById(R.id.replay_view);
		operateViewMain = findViewById(R.id.operate_view_main);
		
		//回复时的输入框
		messageEditText  = (EditText)findViewById(R.id.edit_postmessage);
		//回复提交按钮
		doPost = (Button)findViewById(R.id.do_postmicroblog_button);

		titleView = (TextView)this.findViewById(R.id.entityitem_detail_title);
		timeView = (TextView)this.findViewById(R.id.entityitem_detail_date);
		sourceView = (TextView)this.findViewById(R.id.entityitem_detail_resource);
		
		
		webView = (WebView)this.findViewById(R.id.entityitem_content);
		// Applies the textSize field (default 2, NORMAL) once at bind time. Later changes to
		// textSize do not reach the WebView unless this is called again.
		webView.getSettings().setTextSize(getTextSize(textSize));
		
		timeViewLabel = (TextView)this.findViewById(R.id.entityitem_detail_date_label);
		sourceViewLabel = (TextView)this.findViewById(R.id.entityitem_detail_resource_label);
		
		//添加底部的按钮项
		View startView = this.findViewById(R.id.entitydetail_bottom);
		bottomGridView = (GridView)startView.findViewById(R.id.bottom_grid);
		// The "position" extra defaults to -1 when absent and is handed unchanged to
		// BottomAdapter.
		int flag = getIntent().getIntExtra("position", -1);
		
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,flag,startView);
		bottomAdapter.init();
		
		
		this.initBtnListener();
		
		
	}
	
	//按钮点击事件
	public void initBtnListener(){
		   //返回顶部
		   Button gotop = (Button)this.findViewById(R.id.gotop);
		   gotop.setText("返回顶部↑");
		   gotop.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				activityView.smoothScrollTo(0, 0);
				
			}});
		   
		   ImageView goReply = (ImageView)this.findViewById(R.id.goReply);
		   goReply.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//跳转到帖子列表页面
				Intent intent = new Intent(EntityItemDetailActivity.this,CommentListActivity.class);
				intent.putExtra("type", "1");
				// Passes the current article id as "pid" and the string "1" as "type" to the
				// comment list screen.
				intent.putExtra("pid", entityItem.getEntityItemId());
				EntityItemDetailActivity.this.startActivity(intent);
			}});
		   
		   //上一篇
		   Button prevBut = (Button) this.findViewById(R.id.prev_btn);
		   prevBut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//当前获取id
			    	  Intent intent = new Intent(EntityItemDetailActivity.this,EntityItemDetailActivity.class);
					  // Sends the current id, not a computed neighbour, plus status "lead". The
					  // new instance's EntityDetailTask is given both values; if no article comes
					  // back, refresh in that instance shows the matching message and finishes,
					  // returning to this page.
					  intent.putExtra("entityId", entityItem.getEntityItemId());
					  intent.putExtra("status","lead");
					  //在哪个频道
					  intent.putExtra("categoryId", entityItem.getEntityItemCategoryId());
					  EntityItemDetailActivity.this.startActivity(intent);
            }
        });
		   
		   //下一篇
		   Button nextBut= (Button) this.findViewById(R.id.next_btn);
		   nextBut.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    //获取当前id，获取下一篇
			    	  Intent intent = new Intent(EntityItemDetailActivity.this,EntityItemDetailActivity.class);
					  // Same as the previous button but with status "lag", which refresh checks
					  // with endsWith to report that the next article does not exist.
					  intent.putExtra("entityId", entityItem.getEntityItemId());
					  intent.putExtra("status","lag");
					  //在哪个频道
					  intent.putExtra("categoryId", entityItem.getEntityItemCategoryId());
					  EntityItemDetailActivity.this.startActivity(intent);
			    }
			});
		   
		   //喜欢
		   ImageView likeImage = (ImageView) this.findViewById(R.id.like_btn);
		   likeImage.setOnClickListener(new OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   if(null != entityItem){
					   
					    Toast toast = Toast.makeText(EntityItemDetailActivity.this, "请求已发送",100);
	  					toast.setGravity(Gravity.CENTER, 0, 0);
	  					toast.show();
	  					
				    	  HashMap<String,Object> paramMap = new HashMap<String,Object>();
						  paramMap.put("entityId", entityItem.getEntityItemId());
						  //标示是点击了赞
						  paramMap.put("callBackId", 1);
						  paramMap.put("context", EntityItemDetailActivity.this);
						  Task task = new EntityOperateTask(TaskType.TASK_LIKE_OPERATE,new MainHandler(),paramMap);
						  task.start();
						  
				     }
			   }
		   });
		   
		   //有用
		   ImageView usefulImage = (ImageView) this.findViewById(R.id.useful_btn);
		   usefulImage.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    if(null != entityItem){
			    	
			    	   	Toast toast = Toast.makeText(EntityItemDetailActivity.this, "请求已发送",100);
			    	   	toast.setGravity(Gravity.CENTER, 0, 0);
			    	   	toast.show();
			    	   	
			    	  HashMap<String,Object> paramMap = new HashMap<String,Object>();
					  paramMap.put("entityId", entityItem.getEntityItemId());
					  //标示是点击了有用
					  paramMap.put("callBackId", 2);
					  paramMap.put("context", EntityItemDetailActivity.this);
					  Task task = new EntityOperateTask(TaskType.TASK_USEFUL_OPERATE,new MainHandler(),paramMap);
					  task.start();
					  
			     }
			    }
			});
		   
		   //评论框
		   ImageView commentImage = (ImageView) this.findViewById(R.id.comment_btn);
		   
		   commentImage.setOnClickListener( new OnClickListener() {
			   @Override
			   public void onClick(View v) {
      				
      				// Opening the reply box hides the whole action row. Only initReplyView makes
      				// it visible again.
      				operateViewMain.setVisibility(View.GONE);
      				replayView.setVisibility(View.VISIBLE);
      				//获取输入框焦点
      				messageEditText.setFocusable(true);  
      				messageEditText.setFocusableInTouchMode(true);  
      				messageEditText.requestFocus();  
      				messageEditText.requestFocusFromTouch();  
      				messageEditText.setFocusable(true);  
      				 
      				// 得到InputMethodManager的实例  
      				InputMethodManager inputManager =(InputMethodManager) messageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
      				//显示软键盘
      				inputManager. showSoftInput(messageEditText, 0);  
      			}
      		});
		   
		   View.OnTouchListener listener1 = new View.OnTouchListener() {
      			
      			@Override
      			public boolean onTouch(View v, MotionEvent event) {
      				
      				if (event.getAction() == MotionEvent.ACTION_DOWN) {
      					downX = (int) event.getX();
      					// Returning false lets the web view claim the gesture; this listener still
      					// sees the matching ACTION_UP because it runs before the view's own handler.
      					return false;
      				} else if (event.getAction() == MotionEvent.ACTION_UP) {
      					upX = (int) event.getX();

      					// Only a near-stationary tap closes the reply panel; the threshold is 10
      					// pixels horizontally. For example, a press at x=100 and release at x=108
      					// differ by 8 and count as a tap, while a release at x=130 differs by 30
      					// and is treated as a swipe or scroll. Vertical movement is not measured,
      					// so a purely vertical drag also counts as a tap.
      					if (Math.abs(upX - downX) <= 10) {
      						if(replayView.getVisibility() == View.VISIBLE){
      							initReplyView();
      						}
      					}
      					// ACTION_UP is always passed on to the web view.
      					return false;
      				}
      				return false;
      			}
      		};
      		
      		webView.setOnTouchListener(listener1);
      		
      		doPost.setOnClickListener( new OnClickListener() { 
      			@Override
      			public void onClick(View v) {
      				
      				
      				// The text is validated in order: empty first, then length. Whitespace-only
      				// text is not empty and passes the first check.
      				String replyMessage = messageEditText.getText().toString();
      				
      				if(replyMessage == null || "".equals(replyMessage)){
      					
      					Toast toast = Toast.makeText(EntityItemDetailActivity.this, "跟帖内容不能为空",Toast.LENGTH_SHORT);
      					toast.setGravity(Gravity.CENTER, 0, 0);
      					toast.show();
      					return ;
      				}
      				
      				// Length is counted in Java chars against textCount (140). A 140-char reply
      				// passes and a 141-char reply is rejected with the limit shown in the toast.
      				if(replyMessage.length() > textCount){
      					
      					Toast toast = Toast.makeText(EntityItemDetailActivity.this, "跟帖内容已超出字数限制,最多可为"+textCount+"字",Toast.LENGTH_SHORT);
      					toast.setGravity(Gravity.CENTER, 0, 0);
      					toast.show();
      					return ;
      					
       				}
      				
      				
      				// The "request sent" toast appears before the task starts, so it is shown even
      				// when the post later fails.
      				Toast toast2 = Toast.makeText(EntityItemDetailActivity.this, "请求已发送",100);
  					toast2.setGravity(Gravity.CENTER, 0, 0);
  					toast2.show();
      				
      				//添加回复帖子提交的加载线程
      				Intent intent = getIntent();
      				Map<String,Object> paramMap = new HashMap<String,Object>();
      				paramMap.put("context", EntityItemDetailActivity.this);
      				
      				paramMap.put("callBackId", 0);
      				paramMap.put("entityId", entityItem.getEntityItemId());
      				// The "type" extra is read as a long with default 1L. The reply text itself is
      				// sent unchanged as "content".
      				paramMap.put("type", intent.getLongExtra("type", 1L));
      				paramMap.put("content", replyMessage);
      				paramMap.put("activityName", "CommentActivity");
      		 
      				
      				
      				Task commentTask = new CommentTask(TaskType.TASK_POST_COMMENT,new MainHandler(),paramMap); 
      		    		commentTask.start();
      		    		
      		    		
      		    	
      		    }
      		});
      		
  			//分享
  			ImageView shareImage  = (ImageView) this.findViewById(R.id.share_btn);
  			shareImage.setOnClickListener(new android.view.View.OnClickListener() {
  				public void onClick(View v) {
  					Map<String,Object> paramMap = new HashMap<String,Object>();
  					paramMap.put("key", "entity");
  					// The share dialog receives the whole entityItem object under the key
  					// "entity".
  					paramMap.put("entityItem", entityItem);
  					ShareDialogAdapter shareDialog = new ShareDialogAdapter(EntityItemDetailActivity.this, paramMap);
  					shareDialog.initDialog().show();
  				}
  			});
	}
	
	/**
	 * 初始化回复面板
	 */
	public void initReplyView(){
		
		//提交消息后恢复原来的状态
		InputMethodManager imm = (InputMethodManager) messageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		//文本框消失，显示btn
		replayView.setVisibility(View.GONE);
		operateViewMain.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.entityitem_detail);
		// init must follow setContentView, because init looks up views in the inflated layout.
		this.init();
		
		//添加加载线程
		Intent intent = getIntent();
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("entityId", intent.getLongExtra("entityId",0));
		paramMap.put("status", intent.getStringExtra("status"));
		paramMap.put("context", this);
		
		// A push-launched open clears Constants.isExit before the load starts. Other launches
		// leave that flag unchanged.
		if(intent.getBooleanExtra("isPush", false))  Constants.isExit = false;
		
		// Unlike the refresh-button reload, the initial load passes "isPush" (default false) to
		// the task and does not set "isRefresh".
		paramMap.put("isPush", intent.getBooleanExtra("isPush", false));
		paramMap.put("categoryId", intent.getLongExtra("categoryId",0));
		paramMap.put("entityDao", new EntityDao(this));
		
		EntityDetailTask entityTask = new EntityDetailTask(TaskType.TASK_GET_ENTITYITEM_DETAIL,new MainHandler(),paramMap);
  		entityTask.start();
	}

	
	/**
	 * 响应按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press while the reply panel is open only closes the panel and is
		// consumed. A second press goes to the default handling and leaves the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& replayView.getVisibility() == View.VISIBLE) {

			initReplyView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void refresh(Object... params) {
		try {
				Integer type = (Integer)params[0];
				
				Map<String,Object> resultMap = (Map<String, Object>)params[1];
				
				if(TaskType.TASK_GET_ENTITYITEM_DETAIL == type){
					if("net".equals(resultMap.get("error"))){
						   Toast toast = Toast.makeText(this, "网络请求发生异常",1000);
		  				   toast.setGravity(Gravity.CENTER, 0, 0);
		  				   toast.show();
					}
					else if("notline".equals(resultMap.get("error"))){
		  			       MainService.alertNetError(this);
					}
					else{
						String type1 = (String) resultMap.get("status");
					    // Success is judged by a non-null entity with a non-null id, not by the
					    // absence of an error key alone.
					    this.entityItem = (EntityItem) resultMap.get("entity");
					    //如果内容存在就加载html格式的内容
					    if (null != entityItem && null != entityItem.getEntityItemId()) {
					    	//弹到顶部
					    	Handler uiHand = new Handler();
							// The scroll to the top is posted with a 100 ms delay, so it runs
							// after the steps below have set the new content and made the scroll
							// view visible.
							uiHand.postDelayed(new Runnable(){
								@Override
								public void run() {
									activityView.smoothScrollTo(0, 0);
								}
							},100);
							
					    	// The HTML is loaded with an empty base URL, MIME type text/html and
					    	// utf-8 encoding.
					    	webView.loadDataWithBaseURL("",entityItem.getEntityContent(),"text/html","utf-8","");
					    	
					        titleView.setText(entityItem.getEntityName());
					        
					        // The stored time is parsed as a yyyyMMddHHmmss stamp and redisplayed
					        // as yyyy-MM-dd HH:mm, dropping the seconds. When the stamp is null or
					        // empty, timeView keeps its previous text while its label is still
					        // shown.
					        if(null != entityItem.getEntityCreatetime() && !"".equals(entityItem.getEntityCreatetime())){
					        	timeView.setText(DateUtils.getDateTime("yyyy-MM-dd HH:mm",DateUtils.convertStringToDate("yyyyMMddHHmmss",entityItem.getEntityCreatetime())));
					        }
					        sourceView.setText(entityItem.getEntityResource());
					        
					        timeViewLabel.setVisibility(View.VISIBLE);
					        sourceViewLabel.setVisibility(View.VISIBLE);
					        
					        //加载完毕后去消失
					        process.setVisibility(View.GONE);
					        activityView.setVisibility(View.VISIBLE);
					        operateLayout.setVisibility(View.VISIBLE);
					    } 
					    else{
					    	
					    	// The status echoed back in the result map picks the message. A value
					    	// ending in "lag" reports a missing next article and one ending in
					    	// "lead" a missing previous one. Any other non-empty status shows no
					    	// toast, and only a null or empty status gets the generic failure
					    	// message.
					    	if(null != type1 && !"".equals(type1)){
						    	
						    	if(type1.endsWith("lag")){
						    		//提示下一篇不存在
						    		Toast toast = Toast.makeText(this, "下一篇文章不存在",Toast.LENGTH_SHORT);
						    		toast.setGravity(Gravity.CENTER, 0, 0);
						    		toast.show();
						    	}
						    	else if(type1.endsWith("lead")){
						    		//提示上一篇不存在
						    		Toast toast = Toast.makeText(this, "上一篇文章不存在",Toast.LENGTH_SHORT);
						    		toast.setGravity(Gravity.CENTER, 0, 0);
						    		toast.show();
						    	}
						    	
						    }
						    else{
						    	Toast toast = Toast.makeText(this, "获取文章失败或者文章不存在",Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
						    }
						    
						    // Every failed load that gets past the error checks closes this
						    // screen. Network errors above keep it open with the progress view
						    // still showing.
						    this.finish();
					    }
					}
					
					
				}
				
				
				/**
				 * 喜欢
				 */
				
				else if(TaskType.TASK_LIKE_OPERATE == type){
					 if("net".equals(resultMap.get("error"))){
						 Toast toast = Toast.makeText(this, "网络请求发生异常",1000);
		  				 toast.setGravity(Gravity.CENTER, 0, 0);
		  				 toast.show();
					 }
					 else if("notline".equals(resultMap.get("error"))){
		  			       MainService.alertNetError(this);
					 }
					 else{
						 // The count is taken from the result map's "num" entry and concatenated
						 // as-is; a missing entry prints as "null".
						 Toast toast = Toast.makeText(this, "喜欢该文章的有"+ resultMap.get("num")+"人",Toast.LENGTH_SHORT);
	  					 toast.setGravity(Gravity.CENTER, 0, 0);
	  					 toast.show();
					 }
				}
				/**
				 * 有用
				 */
				else if(TaskType.TASK_USEFUL_OPERATE == type){
					 if("net".equals(resultMap.get("error"))){
						 Toast toast = Toast.makeText(this, "网络请求发生异常",1000);
		  				 toast.setGravity(Gravity.CENTER, 0, 0);
		  				 toast.show();
					 }
					 else if("notline".equals(resultMap.get("error"))){
		  			       MainService.alertNetError(this);
					 }
					 else{
						 Toast toast = Toast.makeText(this, "认为该文章有用的有"+ resultMap.get("num")+"人",Toast.LENGTH_SHORT);
	  					 toast.setGravity(Gravity.CENTER, 0, 0);
	  					 toast.show();
					 }
					
				}
				/**
				 * 评论返回
				 */
				else if(TaskType.TASK_POST_COMMENT == type){
					if("net".equals(resultMap.get("error"))){
						Toast toast = Toast.makeText(this, "网络请求发生异常",1000);
	     				toast.setGravity(Gravity.CENTER, 0, 0);
	     				toast.show();
					}
					else if("notline".equals(resultMap.get("error"))){
			  			 MainService.alertNetError(this);
					}
					else{
						//提交消息成功后恢复原来的状态
						initReplyView();
						//输入框清空
						messageEditText.setText("");
						
						Toast toast = Toast.makeText(this, (String)resultMap.get("json"), 1000);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				
			} catch (Exception e) {
			// Failures are only logged here; no message is shown to the user.
			e.printStackTrace();
		}
	}


}
