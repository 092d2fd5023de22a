// Stand-in for the MM billing SDK class com.aspire.vending.license.OrderInfo (China Mobile MM), not the real SDK.
package com.aspire.vending.license;

/**
 * Order offer from the licence server, as the stand-in's LicenseClient answers every query: no
 * verify image, title or message, no verify question and no multiple orders ("0" means false).
 */
public class OrderInfo {

    public String getVerifyImage() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public String getMessage() {
        return "";
    }

    public String getNeedVerify() {
        return "0";
    }

    public String getMultiOrder() {
        return "0";
    }
}
