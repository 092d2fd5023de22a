package com.lordanix.xhxw.ui.http.net;

/**
 * 
 * 评论删除
 * 
 *
 */
public class CommentDeleteResponse extends BaseResponse {
}
