package com.lordanix.xhxw.ui.ui.base.view;

/**
 * Callbacks for a more-options panel: text size, display mode, collecting, the sign alert and
 * comment input.
 */
public interface OnMoreListener {
	public void changeTextSize(int size);

	public void changeDisplayModel();

	public void collect();

	public void showSignNewsAlert();

	void onClickExprBtn();

	/** 点击评论btn */
	void onClickCommentBtn();

	/** 点击editText */
	void onEditTextClick();
}
