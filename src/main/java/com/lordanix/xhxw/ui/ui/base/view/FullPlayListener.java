/*
 * Two show-or-hide callbacks, one general and one for a fragment.
 */
package com.lordanix.xhxw.ui.ui.base.view;

public interface FullPlayListener {
	public void setShow(boolean isShow);

	public void setFragmentShow(boolean isShow);
}
