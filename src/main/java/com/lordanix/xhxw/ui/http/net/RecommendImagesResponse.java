package com.lordanix.xhxw.ui.http.net;

/**
 * 
 * 推荐组图添加评论
 * 
 *
 */
public class RecommendImagesResponse extends BaseResponse {

}
