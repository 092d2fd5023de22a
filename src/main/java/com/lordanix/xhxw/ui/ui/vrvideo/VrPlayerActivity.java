/*
 * Plays a 360-degree video from the URL extra in a panorama view, where dragging turns the view
 * and a tap toggles a play and seek controller. onCreate builds the views and a spherical
 * renderer, then registers player callbacks that set the shared isStarted and isPlaying flags. The
 * play button, seek bar and lifecycle methods read those flags before they pause, resume or seek
 * the player. Position updates drive the seek bar as a 0–100 percentage unless the user is
 * dragging it, and releasing the bar seeks to the same share of the length. Resuming takes a
 * screen wake lock and pausing releases it.
 */
package com.lordanix.xhxw.ui.ui.vrvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatra.insta360.sdk.render.exception.StopRenderException;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.IPanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.SphericalRenderer;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.source.SourceFactory;
import com.melsatra.insta360.sdk.render.view.PanoramaView;
import com.lordanix.xhxw.ui.PreferencesManager;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.main.HomeActivity;
import com.lordanix.xhxw.ui.ui.main.forelanguage.activity.ForeignLanguageHomeActivity;
import com.lordanix.xhxw.ui.util.DateUtil;
import com.lordanix.xhxw.ui.util.LogUtil;

import org.rajawali3d.materials.textures.ISurfacePlayer;

public class VrPlayerActivity extends Activity {

	private static final String TAG = "VrPlayerActivity";
	
	PanoramaView mPanoramaView;
	IPanoRenderer mRenderer;
	/**
	 * Intent extra key under which callers pass the video URL; initView reads it.
	 */
	public static final String URL = "vr_url";
	private PowerManager.WakeLock mWakeLock;

	private ProgressBar mLoadingPb;
	private ImageView mPlayBtn;
	private SeekBar mPlaySeekB;
	private TextView mPlayTimeTv;
	private RelativeLayout mControlLo;
	/**
	 * Set once the player reports prepared and cleared on completion; the pause, resume and seek
	 * calls all check it first, so none reach an unprepared player.
	 */
	private boolean isStarted = false;
	private boolean isPlaying = false;
	/**
	 * True while the user drags the seek bar, so position updates don't move the thumb under their
	 * finger.
	 */
	private boolean isSeekPosition = false;
	/**
	 * Remembers an explicit pause so onResume does not restart playback the user stopped.
	 */
	private boolean isUserPaused = false;
	/**
	 * Taken from bufferPos on each position update and used as the total length for seeking; -1
	 * until the first update.
	 */
	private long mVideoLen = -1;
	private float startX = 0;
	private float startY = 0;
	/**
	 * Whether the current touch stayed within 30 pixels of where it began; decides if ACTION_UP
	 * toggles the controller.
	 */
	private boolean isAClick = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vrplayer);
		initView();
	}

	protected void initView() {
		String url = getIntent().getStringExtra(URL);
		// With no URL the method returns before any view or the renderer is bound, so those fields
		// stay null and later code checks mRenderer and mControlLo before use.
		if(url == null || url.length() < 1) {
			Toast.makeText(this, this.getString(R.string.cant_find_video_resources), Toast.LENGTH_LONG).show();
			return;
		}
		
		mControlLo = (RelativeLayout)findViewById(R.id.vr_media_cotrolled_lo);
		mLoadingPb = (ProgressBar)findViewById(R.id.vr_loading_pb);
		mPlayBtn = (ImageView)findViewById(R.id.vr_play_btn);
		mPlayBtn.setOnClickListener(mOnClickLis);
		mPlaySeekB = (SeekBar)findViewById(R.id.vr_play_progressb);
		mPlaySeekB.setOnSeekBarChangeListener(mOnSeekBarChangeLis);
		mPlayTimeTv = (TextView)findViewById(R.id.vr_play_time);
		mPanoramaView = (PanoramaView) findViewById(R.id.vr_surfaceView);
		
		mPanoramaView.setFrameRate(60.0);
		mPanoramaView.setRenderMode(0);
		try {
			IPlayerFactory playerFactory = new IPlayerFactory.DefaultPlayerFactory(IPlayerFactory.DefaultPlayerFactory.TYPE_MEDIAPLAYER);
			mRenderer = new SphericalRenderer(this, SourceFactory.create(url), new FishEyeStrategy(), playerFactory);
			mPanoramaView.setRenderer(mRenderer);
			mRenderer.setFinger(true);
			mRenderer.setSingle(true);
		} catch (StopRenderException e) {
			Toast.makeText(this, this.getString(R.string.cant_support_file_type), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
			return ;
		}
		setPlayerLoopingAndListener();
		
	}
	
	private void setPlayerLoopingAndListener() {

		if(mRenderer == null) {
			return;
		}
		
		// Both the delegate and its player must exist; otherwise no listeners are set, isStarted
		// stays false, and the play button and seek bar never reach the player.
		final PlayerDelegate delegate = mRenderer.getPlayerDelegate();
		if(delegate != null) {
			if(delegate.getPlayer() == null) {
				return;
			}
		}else{
			return ;
		}
		
		delegate.setLooping(true);
		delegate.setOnCompletionListener(new ISurfacePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(ISurfacePlayer player) {
 
            	isStarted = false;
            }
        });
 
		delegate.setOnPreparedListener(new ISurfacePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ISurfacePlayer player) {
            	
            	// Hides the spinner and shows the controller, then starts playback; isStarted
            	// turns true only after start, so controls act on the player from here on.
            	displayViews(false, true);
                delegate.start();
               
                isStarted = true;
            }
        });
 
        delegate.setOnStateChangedListener(new ISurfacePlayer.OnStateChangedListener() {
            @Override
            public void onStopped() {
            	isPlaying = false;
            }
 
            @Override
            public void onPlaying() {
            	isPlaying = true;
            }
 
            @Override
            public void onPaused() {
            	isPlaying = false;
            }
            
            @Override
            public void onPositionChanged(long pos, long bufferPos) {
            	 	
            	LogUtil.e(TAG, "----position change----" + pos + "---" + bufferPos);
            	// bufferPos is kept as the video length that onStopTrackingTouch scales the seek
            	// percentage against.
            	if(mVideoLen != bufferPos)
            		mVideoLen = bufferPos;
            	
            	if(!isSeekPosition)
            		mPlaySeekB.setProgress((int)(pos*1.0/bufferPos*100));
            	mPlayTimeTv.setText(DateUtil.getTimeFormat(pos) + "/" + DateUtil.getTimeFormat(bufferPos));
            }
        });
        
        delegate.setOnSeekCompleteListener(new ISurfacePlayer.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(ISurfacePlayer player) {
				// onStopTrackingTouch pauses before seeking; this resumes playback once the seek
				// lands, provided it had started.
				if(isStarted && mRenderer.getPlayerDelegate() !=null )
					mRenderer.getPlayerDelegate().resume();
			}
		});
        
        delegate.setOnErrorListener(new ISurfacePlayer.OnErrorListener() {
			
			@Override
			public boolean onError(ISurfacePlayer player, int what, int extra) {
				return false;
			}
		});
		
		

	}
	
	View.OnClickListener mOnClickLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggles on isPlaying and updates it at once rather than waiting for the state
			// callbacks; the icon shows play while paused and pause while playing.
			if(v.getId() == R.id.vr_play_btn){
				if(isPlaying){
					isPlaying = false;
					isUserPaused = true;
					if(isStarted && mRenderer.getPlayerDelegate() !=null )
						mRenderer.getPlayerDelegate().pause();
					mPlayBtn.setImageResource(R.drawable.icon_radiobroadcast_play_default);
				}else{
					isPlaying = true;
					isUserPaused = false;
					if(isStarted && mRenderer.getPlayerDelegate() !=null )
						mRenderer.getPlayerDelegate().resume();
					mPlayBtn.setImageResource(R.drawable.icon_radiobroadcast_pause_default);
				}
			}
			
		}
	};
	
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeLis = new SeekBar.OnSeekBarChangeListener() {
		
		// Last progress value (0–100) the bar reported, whether moved by the user or by position
		// updates.
		int seekedLen = 0;
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(isStarted && mRenderer.getPlayerDelegate() !=null ){
				mRenderer.getPlayerDelegate().pause();
				// Turns the percentage back into a position: seekedLen 25 with mVideoLen 120000
				// gives 30000.
				int pos = (int)(mVideoLen*(seekedLen*1.0/100));
				mRenderer.getPlayerDelegate().seekTo(pos);
				
			}
			 // Cleared even when no seek was sent, so position updates move the bar again.
			 isSeekPosition = false;
			
			 LogUtil.e(TAG, "stop touch----------------");
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isSeekPosition = true;
			LogUtil.e(TAG, "start touch----------------");
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			seekedLen = progress;
			LogUtil.e(TAG, "on progress change----------------"+progress );
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		 // Every touch reaches the renderer first for finger-driven rotation; the rest only
		 // decides whether the gesture was a tap.
		 if(mRenderer != null)
			 mRenderer.onTouchEvent(event);
		 
		 if(event.getAction() == MotionEvent.ACTION_DOWN){
			 startX = event.getX();
			 startY = event.getY();
			 isAClick = true;
		 }
		 if(event.getAction() == MotionEvent.ACTION_MOVE){
			 float cX = event.getX();
			 float cY = event.getY();
			 // A zero start coordinate counts as unset and is replaced by the current point, so
			 // that move measures distance 0.
			 if(startX == 0 || startY == 0) {
				 startX = cX;
				 startY = cY;
			 }
			 double dis =  Math.sqrt((cX-startX)*(cX-startX) + (cY - startY)*(cY - startY));
			 LogUtil.e(TAG, "---move dis-----------"+dis + " cx--"+cX +" -startX-"+startX +"----cY--"+cY+" startY---"+startY);
			 // Distance is from the touch start, e.g. (100,100) to (120,125) is about 32 pixels,
			 // so not a tap; moving back within 30 makes it a tap again.
			 if(dis > 30){
				 LogUtil.e(TAG, "-----------not click");
				 isAClick = false;
			 }else{
				 isAClick = true;
			 }
			 
		 }
		 
		 // the controller views only exist once a video url was given
		 if(event.getAction() == MotionEvent.ACTION_UP && mControlLo != null){
			 // A tap flips controller visibility and in both cases hides the loading spinner.
			 if(isAClick){
				 if(mControlLo.getVisibility() == View.VISIBLE)
					 displayViews(false ,false);
				 else
					 displayViews(false ,true);
			 }
				 
		 }
		return false;
		
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		// Stops the render loop and, if playback had started, the player too.
		if (mRenderer != null) {
			mRenderer.pause();
			if(isStarted && mRenderer.getPlayerDelegate() !=null )
				mRenderer.getPlayerDelegate().pause();
		}
		super.onPause();
		releaseWakeLock();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
		if (mRenderer != null) {
			// The player resumes only if the user had not paused it, while rendering always
			// resumes.
			if(isStarted && !isUserPaused && mRenderer.getPlayerDelegate() !=null )
				mRenderer.getPlayerDelegate().resume();
			Log.e(TAG, "onResume11111111111111111");
			mRenderer.resume();
			Log.e(TAG, "onResume222222222222222222");
		}
		Log.e(TAG, "onResum333333333333333333333333");
		// false takes the PowerManager wake lock path instead of the window flag; a new lock is
		// made on each resume and released in onPause.
		acquireWakeLock(false);
		Log.e(TAG, "onResum444444444444444444444");
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mRenderer != null) {
			Log.i("render", "activity onDestroy");
			
			// The player is destroyed before the renderer it belongs to.
			if(mRenderer.getPlayerDelegate() != null){
				mRenderer.getPlayerDelegate().destroy();
			}
			mRenderer.onDestroy();
		}
		super.onDestroy();
	}
	
	
	private void displayViews(boolean isLoading,boolean isShowController){
		if(isLoading)
			mLoadingPb.setVisibility(View.VISIBLE);
		else
			mLoadingPb.setVisibility(View.GONE);
		
		if(isShowController)
			mControlLo.setVisibility(View.VISIBLE);
		else
			mControlLo.setVisibility(View.INVISIBLE);
	}
	
	private void acquireWakeLock(boolean isScreenOn) {
		if(isScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else{
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Needs the WAKE_LOCK permission; without it acquire throws SecurityException, which
			// is only logged, and no lock is held.
			mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TestApp" );
			try {
				mWakeLock.acquire();
			} catch (SecurityException e) {
				Log.e("error", "You have to add\n\t<uses-permission android:name=\"android.permission.WAKE_LOCK\"/>\nto your AndroidManifest.xml !");
			}
		}
	}
	
	private void releaseWakeLock() {
		// Makes release a no-op when no lock was taken or it was already released.
		if(mWakeLock != null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			// If neither home screen reports running, one is launched by language: zh_CN opens
			// HomeActivity, any other value the foreign-language home; the default key handling
			// still runs afterwards.
			boolean isRun =HomeActivity.isStart()||ForeignLanguageHomeActivity.isForeignStart();
                if(!isRun){//如果app没运行，则启动首页
                   if(PreferencesManager.getLanguageInfo(this).equals("zh_CN")) {
                       startActivity(new Intent(VrPlayerActivity.this, HomeActivity.class));
                   }else{
                       startActivity(new Intent(VrPlayerActivity.this, ForeignLanguageHomeActivity.class));
                   }
                }
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
	
}
