/*
 * Integer ids for the kinds of background task; passed as a Task's taskId, each one ends up in
 * Message.what, letting a receiver tell which task a message came from. The fourteen values, 1 to
 * 14, are all distinct.
 */
package com.lordanix.xhxw.logic.task;

public class TaskType {
	// 获取首页数据
	public static final Integer TASK_GET_HOME_DATA = 1;

	// 获取内容条目列表
	public static final Integer TASK_GET_ENTITYITEM_LIST = 2;

	// 获取文字新闻详情
	public static final Integer TASK_GET_ENTITYITEM_DETAIL = 3;

	// 获取图说详情
	public static final Integer TASK_GET_IMAGE_DETAIL = 4;

	// 获取图说列表
	public static final Integer TASK_GET_IMAGE_LIST = 5;

	// 获取图说
	public static final Integer TASK_GET_IMAGE = 6;
	// 获取排行榜列表
	public static final Integer TASK_GET_RANK_LIST = 7;

	public static final Integer TASK_GET_IMAGE_PLAYER_LIST = 8;

	// 获取视频列表
	public static final Integer TASK_GET_VIDEO_LIST = 9;

	// 获取首页翻页数据
	public static final Integer TASK_GET_HOME_DATA_MORE = 10;

	// 获取天气信息
	public static final Integer TASK_GET_WEATHER = 11;
	// 赞
	public static final Integer TASK_LIKE_OPERATE = 12;
	// 有用
	public static final Integer TASK_USEFUL_OPERATE = 13;
	//发布评论
	public static final Integer TASK_POST_COMMENT = 14;
	

}
