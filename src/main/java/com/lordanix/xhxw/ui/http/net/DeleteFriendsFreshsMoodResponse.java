package com.lordanix.xhxw.ui.http.net;

/**
 *
 * 删除好友动态的信息
 *
 *
 */
public class DeleteFriendsFreshsMoodResponse extends BaseResponse {

}
