// Stand-in for the MM billing SDK class com.aspire.vending.unsubscribe.UnsubscribeRequest (China Mobile MM), not the real SDK.
package com.aspire.vending.unsubscribe;

/** An unsubscribe request; the stand-in's UnsubscribeTask sends nothing, so nothing is kept. */
public class UnsubscribeRequest {

    public void setAppId(String appId) {
    }

    public void setProductId(String productId) {
    }
}
