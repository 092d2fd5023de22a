package com.lordanix.xhxw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the MM billing flow in tests: a China Mobile SIM (Robolectric's default SIM operator
 * is "", which Purchase refuses), and the dialogs that the SDK and the screens show, on the main
 * thread or on Purchase's worker thread.
 */
public class Billing {

	public static void chinaMobileSim() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
	}

	/** Waits until the latest dialog shows the text as its message or title, and returns it. */
	public static AlertDialog dialog(final String text) throws Exception {
		Wait.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog instanceof AlertDialog && dialog.isShowing()
					&& (text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))
							|| text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())));
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the dialog shown with the text. */
	public static void press(String text, int button) throws Exception {
		dialog(text).getButton(button).performClick();
	}
}
