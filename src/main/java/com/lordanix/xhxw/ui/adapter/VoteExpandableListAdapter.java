package com.lordanix.xhxw.ui.adapter;

/**
 * 投票列表适配器：投票页现由 WebView 显示，VoteListActivity 只保留此类型的字段。
 */
public class VoteExpandableListAdapter {
}
