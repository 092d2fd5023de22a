// Stand-in for the MM billing SDK class com.aspire.vending.license.LicenseClient (China Mobile MM), not the real SDK.
package com.aspire.vending.license;

import android.app.Activity;

import mm.vending.OnLicenseListener;

/**
 * The licence server client. There is no licence server behind this stand-in: every query is
 * answered "no licence for this product" with an order offer (an OrderInfo), so Purchase reports
 * AUTH_NOT_FOUND to a licence check and shows the order dialog to checkAndOrder, whose confirm
 * the stand-in's ConfirmClickListener refuses. It never grants a licence.
 */
public class LicenseClient {

    public LicenseClient(Activity activity) {
    }

    /** Sends nothing; null means the query was answered (see {@link #getOrderInfo()}). */
    public Object query(LicenseRequest request, String token) {
        return null;
    }

    /** The query was answered; the answer is the order offer, never a licence. */
    public boolean isSuccess() {
        return true;
    }

    /** Not read while queries are answered; a refusal should one ever fail. */
    public OnLicenseListener.StatusCode getStatusCode() {
        return OnLicenseListener.StatusCode.AUTH_NOT_FOUND;
    }

    public OrderInfo getOrderInfo() {
        return new OrderInfo();
    }
}
