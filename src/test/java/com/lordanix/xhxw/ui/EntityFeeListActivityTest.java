/*
 * Tests the paid category list and the MM billing path of a tapped row. launch opens category_18
 * and waits for its adapter. A tap leads through the VIP prompt and the order confirmation, and
 * the outcome is a dialog with the message that MMConstants maps from the SDK's status code.
 * Without Billing.chinaMobileSim the SIM is refused as not CMCC, while a licence granted through
 * LicenseStore lets the tap open the reader.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aspire.vending.store.LicenseStore;
import com.lordanix.xhxw.Billing;
import com.lordanix.xhxw.MMConstants;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.adapter.EntityFeeListAdapter;

import java.util.List;

import mm.vending.OnBillingListener;
import mm.vending.OnLicenseListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EntityFeeListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@After
	public void unpaid() {
		// Resetting after each test keeps a licence granted in one test from opening articles in
		// the next.
		LicenseStore.reset();
	}

	/** Started by intent, as nothing in the program starts it for a paid category. */
	private static EntityFeeListActivity launch() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntityFeeListActivity.class)
				.putExtra("categoryKey", "category_18");
		final EntityFeeListActivity screen = Robolectric.buildActivity(EntityFeeListActivity.class, intent)
				.setup().get();
		// list() returns null until the first load has set the list's adapter.
		Wait.until(() -> list(screen) != null);
		return screen;
	}

	private static List<EntityItem> list(EntityFeeListActivity screen) {
		ListView list = screen.findViewById(R.id.entity_list);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the fee adapter is reached
		// through getWrappedAdapter.
		return list.getAdapter() == null ? null
				: ((EntityFeeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	private static void tap(EntityFeeListActivity screen, int position) {
		((ListView) screen.findViewById(R.id.entity_list)).performItemClick(null, position, 0);
	}

	@Test
	public void listsThePaidCategoryAndARefusedOrderLeavesTheArticleClosed() throws Exception {
		Billing.chinaMobileSim();
		EntityFeeListActivity screen = launch();
		// The first page holds 10 articles, newest 1312 first.
		assertEquals(10, list(screen).size());
		assertEquals(1312L, (long) list(screen).get(0).getEntityItemId());
		assertTrue(((TextView) screen.findViewById(R.id.fee_info)).getText().toString().startsWith("您所在位置为星河快讯VIP专区"));

		tap(screen, 2);
		// The positive button on the VIP prompt leads to the order confirmation, and its positive
		// button places the order.
		Billing.press("您尚未开通VIP服务\n是否马上升级成VIP用户？", AlertDialog.BUTTON_POSITIVE);
		Billing.press("订购确认", AlertDialog.BUTTON_POSITIVE);
		// The order ends with the BILL_NO_BUSINESS message, and the reader is never started.
		Billing.dialog(MMConstants.msgMap.get(OnBillingListener.StatusCode.BILL_NO_BUSINESS));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The isFee preference stays 0, so nothing is recorded as paid.
		assertEquals(0L, screen.getSharedPreferences("fee", Context.MODE_PRIVATE).getLong("isFee", 0L));
	}

	@Test
	public void withAnotherSimTheSdkRefusalShows() throws Exception {
		EntityFeeListActivity screen = launch();
		tap(screen, 2);
		// With Robolectric's empty SIM operator the tap shows the SUBSCRIBER_NOT_CMCC message and
		// goes no further.
		Billing.dialog(MMConstants.msgMap.get(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_CMCC));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aLicenceSetByTheTestOpensTheArticle() throws Exception {
		Billing.chinaMobileSim();
		// The licence is granted before launch, so the tapped row needs no order.
		LicenseStore.grantForTest("YOUR_MM_APP_KEY");
		final EntityFeeListActivity screen = launch();
		tap(screen, 2);
		// peek leaves the intent in place for getNextStartedActivity below; the wait covers a
		// start that comes in through the main looper.
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(EntityItemDetailActivity.class.getName(), opened.getComponent().getClassName());
		// Position 2 is the third row, 1310, after 1312 and 1311.
		assertEquals(1310L, opened.getLongExtra("entityId", 0));
		assertEquals(286262L, opened.getLongExtra("categoryId", 0));
	}
}
