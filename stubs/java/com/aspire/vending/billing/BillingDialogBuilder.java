// Stand-in for the MM billing SDK class com.aspire.vending.billing.BillingDialogBuilder (China Mobile MM), not the real SDK.
package com.aspire.vending.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds the order confirmation dialog: a plain AlertDialog with a confirm and a cancel button.
 * It cannot be dismissed any other way, so each shown dialog ends in exactly one billing result
 * from the button listeners.
 */
public class BillingDialogBuilder {

    private final Activity activity;
    private AlertDialog dialog;

    public BillingDialogBuilder(Activity activity, BillingInfo info) {
        this.activity = activity;
    }

    public Dialog create() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("订购确认")
                .setCancelable(false)
                .create();
        return dialog;
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", listener);
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener);
    }
}
