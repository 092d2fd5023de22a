/*
 * Extends BaseResponse with a single SendCompanyCircle payload, read and written through a plain
 * getter and setter.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

import com.lordanix.xhxw.ui.http.net.BaseResponse;

public class SendCompanyCircleResponse extends BaseResponse {
    /**
     * Null until setData is called; getData returns whatever was set last.
     */
    private SendCompanyCircle data;

    public SendCompanyCircle getData() {
        return data;
    }

    public void setData(SendCompanyCircle data) {
        this.data = data;
    }
}
