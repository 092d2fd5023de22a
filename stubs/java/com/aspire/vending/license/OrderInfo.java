// Stand-in for the MM billing SDK class com.aspire.vending.license.OrderInfo (China Mobile MM), not the real SDK.
package com.aspire.vending.license;

/**
 * Order offer from the licence server. The stand-in's LicenseClient never returns one, so these
 * are only the members Purchase reads, with empty values ("0" means false for the two flags).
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
