/*
 * Touch moves set the header through PULL and RELEASE, letting go in RELEASE enters REFRESHING,
 * and showHeader is the only place the state changes, updating the header's text, last refresh
 * time and padding along with it. The list is its own scroll listener, so it sees when the end of
 * the list comes into view, and it forwards every scroll event to the owner's listener.
 */
package com.lordanix.xhxw.ui.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的列表. Pulling the top of the list down past a threshold and letting go
 * refreshes; scrolling to the end (or tapping the footer) loads more. Each runs until the owner
 * calls onRefreshComplete / onLoadMoreComplete.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Header states: DONE hides it, PULL is a drag short of the threshold, RELEASE is a drag past
	 * it, and REFRESHING lasts until onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private PullRefreshListener listener;
	private OnScrollListener scrollListener;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean loadingMore;
	private int state = DONE;
	/**
	 * Y of the touch where the drag began; -1 means no drag is tracked because the list was not at
	 * its top.
	 */
	private float startY = -1;
	private long refreshTime;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 px at density 2; a third of it (40 px) pads the footer and the
		// header's bottom.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(headerBox, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, threshold / 3, 0, threshold / 3);
		footer.setText(R.string.list_load_more);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerBox, null, false);
		// super is needed here: this class's own setOnScrollListener only stores the owner's
		// listener, and storing itself there would make every forwarded event call itself again.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	/** Pull to refresh on or off (triggerRefresh works either way). */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
		// A running refresh keeps its header until onRefreshComplete.
		if (!canRefresh && state != REFRESHING) {
			showHeader(DONE, 0);
		}
	}

	/** Load more (and its footer) on or off. */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footer.setVisibility(canLoadMore ? VISIBLE : GONE);
	}

	/** Whether a refresh runs. */
	public boolean isLoading() {
		return state == REFRESHING;
	}

	/** Refreshes as if pulled, optionally scrolling to the top first. */
	public void triggerRefresh(boolean toTop) {
		if (toTop) {
			setSelection(0);
		}
		startRefresh();
	}

	/** Ends the refresh; a time given becomes the last refresh time. */
	public void onRefreshComplete(Date time) {
		if (time != null) {
			setRefreshTime(time);
		}
		showHeader(DONE, 0);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footer.setText(R.string.list_load_more);
	}

	public void setRefreshTime(Date time) {
		refreshTime = time.getTime();
	}

	/** The last refresh time (ms), 0 before the first. */
	public long getOldRefreshTime() {
		return refreshTime;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getAdapter includes the header and footer rows, so with 10 rows the count is 12, and
		// loading starts once position 11 (the footer) shows while the list is idle.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() >= getAdapter().getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is tracked only when it starts with the first row, the header, in view.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (canRefresh && state != REFRESHING && startY >= 0) {
					// Halved, so the header follows at half the finger's speed: a 300 px drag
					// gives 150, which is past a 120 px threshold, so the state becomes RELEASE.
					int pull = (int) (ev.getY() - startY) / 2;
					if (pull > 0) {
						showHeader(pull >= threshold ? RELEASE : PULL, pull);
					} else if (state != DONE) {
						showHeader(DONE, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go past the threshold refreshes; short of it, the header collapses; a
				// REFRESHING state is left alone.
				if (state == RELEASE) {
					startRefresh();
				} else if (state == PULL) {
					showHeader(DONE, 0);
				}
				startY = -1;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		showHeader(REFRESHING, threshold / 3);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// loadingMore blocks repeated calls until the owner calls onLoadMoreComplete.
		if (canLoadMore && !loadingMore && state != REFRESHING && listener != null) {
			loadingMore = true;
			footer.setText(R.string.list_loading_more);
			listener.onLoadMore();
		}
	}

	/**
	 * padding becomes the header's top padding, so during a drag the header grows with the pull.
	 */
	private void showHeader(int state, int padding) {
		this.state = state;
		if (state == DONE) {
			header.setVisibility(GONE);
			return;
		}
		String text = getContext().getString(state == PULL ? R.string.list_pull_to_refresh
				: state == RELEASE ? R.string.list_release_to_refresh : R.string.list_refreshing);
		// The last refresh line shows only once a time has been set by setRefreshTime or
		// onRefreshComplete.
		if (refreshTime > 0) {
			text += "\n" + getContext().getString(R.string.list_last_refresh,
					new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(refreshTime)));
		}
		header.setText(text);
		header.setPadding(0, padding, 0, threshold / 3);
		header.setVisibility(VISIBLE);
	}
}
