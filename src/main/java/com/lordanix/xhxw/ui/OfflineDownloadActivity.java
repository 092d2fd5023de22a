/*
 * Shows the state of the offline download. When the intent marks it as completed, the screen shows
 * a finished state and never binds. Otherwise it binds to DownloadService without creating it;
 * once connected, it polls the binder every 500 ms and shows the progress, the current category
 * with its count and rate, or a cancelled state. Cancel asks the binder to stop and refreshes at
 * once, and onDestroy stops the polling and unbinds.
 */
package com.lordanix.xhxw.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordanix.xhxw.entity.Offline;
import com.lordanix.xhxw.service.DownloadService;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;

/**
 * 离线下载状态：下载完成的通知打开此页（completed="yes"），下载中时显示进度并可取消
 */
public class OfflineDownloadActivity extends Activity {

	private TextView stateView;
	private ProgressBar progressBar;
	private Button cancelButton;
	private DownloadService.DownloadBinder binder;
	private boolean bound;
	private final Handler handler = new Handler();

	/**
	 * Posts itself again every 500 ms once onServiceConnected starts it, until onDestroy removes
	 * it.
	 */
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			showState();
			handler.postDelayed(this, 500);
		}
	};

	private final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			// Starts the polling loop; after a disconnect the loop keeps posting, but showState
			// does nothing while binder is null.
			update.run();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_download);
		View head = findViewById(R.id.home_head);
		new HeadAdapter(this, head, "").initHome((Button) head.findViewById(R.id.head2_bt_left), 0);
		stateView = (TextView) findViewById(R.id.offline_state);
		progressBar = (ProgressBar) findViewById(R.id.offline_progress);
		cancelButton = (Button) findViewById(R.id.offline_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (binder != null) {
					binder.cancel();
				}
				showState();
			}
		});
		if ("yes".equals(getIntent().getStringExtra("completed"))) {
			stateView.setText("离线新闻下载完成，无网络信号时也可以阅读新闻。");
			progressBar.setProgress(100);
			cancelButton.setVisibility(View.GONE);
		} else {
			stateView.setText("离线下载尚未开始");
			// Flag 0 does not create the service, so the connection arrives only once the service
			// runs; bound records whether unbindService is needed later.
			bound = bindService(new Intent(this, DownloadService.class), conn, 0);
		}
	}

	/**
	 * 按下载服务的状态显示：已取消、下载中（栏目与条数）或尚未开始
	 */
	private void showState() {
		if (binder == null) {
			return;
		}
		Offline offline = binder.getOffline();
		progressBar.setProgress(binder.getProgress());
		// Cancelled wins over the progress text; with no current Offline and no cancel, the text
		// stays as it was.
		if (binder.isCancelled()) {
			stateView.setText("离线下载已取消");
			cancelButton.setVisibility(View.GONE);
		} else if (offline != null) {
			stateView.setText("正在下载离线新闻 " + offline.getCategoryName() + "("
					+ offline.getPosition() + "/" + offline.getSize() + ") " + offline.getRate() + "%");
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(update);
		// Unbinds only when bindService returned true.
		if (bound) {
			unbindService(conn);
		}
		super.onDestroy();
	}
}
