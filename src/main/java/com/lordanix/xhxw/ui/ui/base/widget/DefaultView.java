package com.lordanix.xhxw.ui.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;

/**
 * 默认视图: stands in for the content while it loads (progress) or failed (a message; a tap
 * retries), and gets out of the way when the data shows.
 */
public class DefaultView extends LinearLayout {

	public enum Status {
		loading, error, showData
	}

	public interface OnTapListener {
		void onTapAction();
	}

	private final ProgressBar progress;
	private final TextView message;
	private OnTapListener listener;
	private View hidenOtherView;
	private Status status;

	public DefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status == Status.error && listener != null) {
					listener.onTapAction();
				}
			}
		});
		setStatus(Status.loading);
	}

	/** The view that shows the data: hidden while loading or failed. */
	public void setHidenOtherView(View view) {
		hidenOtherView = view;
		setStatus(status);
	}

	/** Hears taps on the error view. */
	public void setListener(OnTapListener listener) {
		this.listener = listener;
	}

	public void setStatus(Status status) {
		this.status = status;
		if (status == Status.showData) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			progress.setVisibility(status == Status.loading ? VISIBLE : GONE);
			message.setText(status == Status.loading ? R.string.default_view_loading : R.string.default_view_error);
		}
		if (hidenOtherView != null) {
			hidenOtherView.setVisibility(status == Status.showData ? VISIBLE : INVISIBLE);
		}
	}
}
