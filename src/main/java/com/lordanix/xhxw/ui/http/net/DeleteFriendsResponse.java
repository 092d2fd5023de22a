package com.lordanix.xhxw.ui.http.net;

/**
 *
 * 删除好友
 *
 *
 */
public class DeleteFriendsResponse extends BaseResponse {

}
