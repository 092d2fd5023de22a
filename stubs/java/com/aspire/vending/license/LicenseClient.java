// Stand-in for the MM billing SDK class com.aspire.vending.license.LicenseClient (China Mobile MM), not the real SDK.
package com.aspire.vending.license;

import android.app.Activity;

import mm.vending.OnLicenseListener;

/**
 * The licence server client. There is no licence server behind this stand-in: every query is
 * refused with AUTH_NOT_FOUND (no licence for this product), and no order offer is returned.
 */
public class LicenseClient {

    public LicenseClient(Activity activity) {
    }

    /** Sends nothing; returns null and leaves {@link #isSuccess()} false. */
    public Object query(LicenseRequest request, String token) {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }

    public OnLicenseListener.StatusCode getStatusCode() {
        return OnLicenseListener.StatusCode.AUTH_NOT_FOUND;
    }

    public OrderInfo getOrderInfo() {
        return null;
    }
}
