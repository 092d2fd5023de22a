/*
 * A response type declaring no members, so it carries only what BaseResponse provides.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

import com.lordanix.xhxw.ui.http.net.BaseResponse;

public class ClearHistoryMessageResponse extends BaseResponse {
}
