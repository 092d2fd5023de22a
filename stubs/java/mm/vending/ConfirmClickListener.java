// Stand-in for the MM billing SDK class mm.vending.ConfirmClickListener (China Mobile MM), not the real SDK.
package mm.vending;

import android.app.Dialog;
import android.content.DialogInterface;

import com.aspire.vending.billing.BillingDialogBuilder;
import com.aspire.vending.billing.BillingInfo;

/**
 * Confirm button of the order dialog. There is no billing server behind this stand-in, so a
 * confirmed order is always refused: the dialog closes and the billing listener gets
 * BILL_NO_BUSINESS. It never reports SUCCEED.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final Dialog dialog;
    private final BillingInfo info;

    ConfirmClickListener(Purchase purchase, Dialog dialog, BillingDialogBuilder builder,
                         BillingInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface which, int button) {
        dialog.dismiss();
        info.getBillingListener().onBillingFinish(OnBillingListener.StatusCode.BILL_NO_BUSINESS);
    }
}
