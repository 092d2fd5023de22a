/*
 * Response that carries the user info in its date field, next to the BaseResponse fields.
 */
package com.lordanix.xhxw.ui.http.net;

/**
 *
 * 获取用户信息
 *
 *
 */

public class GetUserInfoResponse extends BaseResponse {

    private GetUserInfo date;

    public GetUserInfo getDate() {
        return date;
    }

    public void setDate(GetUserInfo date) {
        this.date = date;
    }
}
