/*
 * An empty request type whose whole content is inherited from BaseRequest.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

import com.lordanix.xhxw.ui.http.net.BaseRequest;

public class CompanyMessageRequest extends BaseRequest {
}
