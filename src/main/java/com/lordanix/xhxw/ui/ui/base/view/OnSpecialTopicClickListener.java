/*
 * Callback that passes the SpecialDetailData behind a tapped special-topic picture.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import com.lordanix.xhxw.ui.model.SpecialDetailData;

public interface OnSpecialTopicClickListener {
    /** 图片点击事件 */
    void onSpecialTopicPicViewClick(SpecialDetailData specialDetailData);
}
