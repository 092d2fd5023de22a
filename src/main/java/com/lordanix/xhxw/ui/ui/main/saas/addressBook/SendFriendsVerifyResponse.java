/*
 * Extends BaseResponse with a single SendFriendsVerify payload, read and written through a plain
 * getter and setter.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

import com.lordanix.xhxw.ui.http.net.BaseResponse;

public class SendFriendsVerifyResponse extends BaseResponse {
    /**
     * Null until setData is called; getData returns whatever was set last.
     */
    private SendFriendsVerify data;

    public SendFriendsVerify getData() {
        return data;
    }

    public void setData(SendFriendsVerify data) {
        this.data = data;
    }
}
