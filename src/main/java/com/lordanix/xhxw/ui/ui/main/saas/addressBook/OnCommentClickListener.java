/*
 * Callback interface with one method for a click at a position carrying an object and type, and
 * one for cancelling a comment.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

public interface OnCommentClickListener {
	void onCommentClick(int position, Object object, int type);
	void onUnComment();
}
