/*
 * Callback that receives the Focus item whose slider image was tapped.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import com.lordanix.xhxw.ui.model.Focus;

/**
 * 
 * @Description 幻灯片点击监听器
 *
 */
public interface OnSliderImgOnClickListener {

	void onSliderImgOnClick(Focus focus);
}
