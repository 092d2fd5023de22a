// Stand-in for the MM billing SDK class com.aspire.vending.billing.BillingInfo (China Mobile MM), not the real SDK.
package com.aspire.vending.billing;

import android.graphics.Bitmap;

import mm.vending.OnBillingListener;

/** What Purchase hands to the order dialog. This stand-in keeps only what is read back. */
public class BillingInfo {

    /** Set when the last verify answer was wrong; Purchase then shows a toast. */
    public boolean wrongAnswer;

    private boolean multiOrder;
    private OnBillingListener billingListener;

    public void setNeedVerify(boolean needVerify) {
        // The stand-in's dialog asks no verify question.
    }

    public void setVerifyImage(Bitmap image) {
        // Not shown by the stand-in's dialog.
    }

    public void setTitle(String title) {
        // Not shown by the stand-in's dialog.
    }

    public void setMessage(String message) {
        // Not shown by the stand-in's dialog.
    }

    public void setMultiOrder(boolean multiOrder) {
        this.multiOrder = multiOrder;
    }

    public boolean isMultiOrder() {
        return multiOrder;
    }

    public void setBillingListener(OnBillingListener billingListener) {
        this.billingListener = billingListener;
    }

    public OnBillingListener getBillingListener() {
        return billingListener;
    }

    public void setOrderCount(int orderCount) {
        // No order is ever placed by the stand-in.
    }

    public void setItemId(String itemId) {
        // No order is ever placed by the stand-in.
    }

    public void setToken(String token) {
        // No order is ever placed by the stand-in.
    }
}
