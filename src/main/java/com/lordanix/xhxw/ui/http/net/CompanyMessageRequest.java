package com.lordanix.xhxw.ui.http.net;

/**
 *
 *功能:  企业快讯信息
 *
 */
public class CompanyMessageRequest extends BaseRequest {


}
