/*
 * Tests MmManager.purchaseItems under Robolectric with the test Billing helpers. Each test sets up
 * a China Mobile SIM, builds a manager on a plain activity, and counts how often the order
 * listener runs. The outcome is then read from the dialogs Billing finds or presses. The licence
 * store is reset after every test, so a licence granted in one test does not carry into the next.
 */
package com.lordanix.xhxw.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import com.aspire.vending.store.LicenseStore;
import com.lordanix.xhxw.Billing;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the program creates MmManager; its public call purchaseItems is tested here. */
@RunWith(RobolectricTestRunner.class)
public class MmManagerTest {

	@After
	public void unpaid() {
		LicenseStore.reset();
	}

	@Test
	public void purchaseItemsOffersTheOrderAndTheOrderIsRefused() throws Exception {
		// The order path needs a China Mobile SIM, which Billing sets up.
		Billing.chinaMobileSim();
		AtomicInteger succeeded = new AtomicInteger();
		purchaseItems(succeeded);
		// Confirming the order dialog leads to a failure dialog, and the listener is never called.
		Billing.press("订购确认", AlertDialog.BUTTON_POSITIVE);
		Billing.dialog("订购失败：业务不存在");
		assertEquals(0, succeeded.get());
	}

	@Test
	public void aLicenceSetByTheTestCallsTheOrderListener() throws Exception {
		Billing.chinaMobileSim();
		// With a licence already granted, the purchase is reported as ordered, and the listener
		// runs exactly once.
		LicenseStore.grantForTest("YOUR_APP_KEY");
		AtomicInteger succeeded = new AtomicInteger();
		purchaseItems(succeeded);
		Billing.dialog("授权验证通过(业务已订购)");
		assertEquals(1, succeeded.get());
	}

	private static void purchaseItems(AtomicInteger succeeded) {
		MmManager manager = new MmManager(Robolectric.buildActivity(Activity.class).setup().get());
		// Each call of the order listener adds one to the counter, and the tests assert on that
		// count.
		manager.setOnOrderListener(succeeded::incrementAndGet);
		manager.purchaseItems();
	}
}
