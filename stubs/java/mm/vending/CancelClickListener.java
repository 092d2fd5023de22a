// Stand-in for the MM billing SDK class mm.vending.CancelClickListener (China Mobile MM), not the real SDK.
package mm.vending;

import android.app.Dialog;
import android.content.DialogInterface;

import com.aspire.vending.billing.BillingInfo;

/** Cancel button of the order dialog: closes it and reports BILL_CANCEL_FAIL ("订购已取消"). */
final class CancelClickListener implements DialogInterface.OnClickListener {

    private final Dialog dialog;
    private final BillingInfo info;

    CancelClickListener(Purchase purchase, Dialog dialog, BillingInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface which, int button) {
        dialog.dismiss();
        info.getBillingListener().onBillingFinish(OnBillingListener.StatusCode.BILL_CANCEL_FAIL);
    }
}
