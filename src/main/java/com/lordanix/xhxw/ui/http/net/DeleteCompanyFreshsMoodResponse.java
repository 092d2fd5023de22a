package com.lordanix.xhxw.ui.http.net;

/**
 *
 *删除企业动态
 *
 */
public class DeleteCompanyFreshsMoodResponse extends BaseResponse {


}
