// Stand-in for the MM billing SDK class com.aspire.vending.license.LicenseRequest (China Mobile MM), not the real SDK.
package com.aspire.vending.license;

/**
 * A licence query. The stand-in's LicenseClient sends nothing anywhere, so the values are not
 * kept (the device and subscriber ids Purchase puts here never leave the app).
 */
public class LicenseRequest {

    public void setAppId(String appId) {
    }

    public void setProductId(String productId) {
    }

    public void setItemId(String itemId) {
    }

    public void setDeviceId(String deviceId) {
    }

    public void setSubscriberId(String subscriberId) {
    }

    public void setOrderId(String orderId) {
    }
}
