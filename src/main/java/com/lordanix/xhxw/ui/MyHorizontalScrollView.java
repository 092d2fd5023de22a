/*
 * A HorizontalScrollView that reports whether it sits at its left or right end and keeps two
 * optional indicator images in step with the scroll position. onScrollChanged hides the left image
 * at scroll x 0 and shows it otherwise. It hides the right image once the scroll offset plus the
 * view width reaches the horizontal scroll range, and shows it otherwise. isFirst and isLast apply
 * the same two tests on demand.
 */
package com.lordanix.xhxw.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class MyHorizontalScrollView extends HorizontalScrollView {
	
	private ImageView leftView;
	
	private ImageView rightView;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 垂直滚动范围直接返回水平滚动条的范围
	 */
	@Override
	public int computeVerticalScrollRange() {
	   return super.computeHorizontalScrollRange();
	}

	public ImageView getLeftView() {
		return leftView;
	}

	public ImageView getRightView() {
		return rightView;
	}

	/***
	 * 水平滚动距离不大于0，即为第一页
	 */
	public boolean isFirst() {
		int x = this.getScrollX();
		if(x <= 0){
			return true;
		}else
			return false;
	}

	/***
	 * view的宽度加上滚动的距离不小于水平滚动范围，即为最后一页
	 */
	public boolean isLast() {
		int x = this.getScrollX();
		int w = this.getWidth();
		Log.i("xyz:", x+"---"+w+"---"+computeHorizontalScrollRange());
		// For example, with width 480 and range 1200, scrollX 720 gives 720 + 480 = 1200, so this
		// counts as the last page.
		if(x + w >= computeHorizontalScrollRange()){
			return true;
		}else
			return false;
	}
	
	/**
	 * <li>监听水平滚动条的滚动位置，显示或隐藏左右指示控件</li>
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Either indicator may be unset, and a null view is simply skipped.
		if(leftView != null){
			if(l <= 0)
				leftView.setVisibility(View.GONE);
			else
				leftView.setVisibility(View.VISIBLE);
		}
		
		if(rightView != null){
			int m = l+getWidth();
			if(m >= computeHorizontalScrollRange())
				rightView.setVisibility(View.GONE);
			else
				rightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置左方控件
	 */
	public void setLeftView(ImageView leftView) {
		this.leftView = leftView;
	}

	/**
	 * 设置右方指示控件
	 */
	public void setRightView(ImageView rightView) {
		this.rightView = rightView;
	}

}
