package com.lordanix.xhxw.ui.http.net;

/**
 *
 *删除企业动态评论
 *
 */
public class DeleteCompanyFreshsMoodCommentResponse extends BaseResponse {


}
