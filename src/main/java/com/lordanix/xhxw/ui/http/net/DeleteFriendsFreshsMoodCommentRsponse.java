package com.lordanix.xhxw.ui.http.net;

/**
 *
 * 删除好友评论的信息
 *
 *
 */
public class DeleteFriendsFreshsMoodCommentRsponse extends BaseResponse {

}
