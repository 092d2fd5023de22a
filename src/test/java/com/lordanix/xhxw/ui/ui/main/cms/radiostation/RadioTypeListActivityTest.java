/*
 * Opens the station grid for group 1, 新闻广播, against StubServer and waits until its four stations
 * are listed. It then taps the 环球资讯 cell and checks that RadioActivity is started with id 104 and
 * that title as its newsid and title extras.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.inRow;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioTypeListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void theGridListsTheGroupsStationsAndACellOpensItsProgrammes() throws Exception {
		Intent intent = RadioTypeListActivity.getIntent(RuntimeEnvironment.getApplication(), "1", "新闻广播");
		ActivityController<RadioTypeListActivity> controller = Robolectric.buildActivity(RadioTypeListActivity.class,
				intent).setup();
		Activity activity = controller.get();
		// The test waits on the grid adapter's count rather than a fixed time, since the grid
		// fills only once the server has answered.
		Wait.until(() -> Radio.rows(activity.findViewById(R.id.gv_radiotype)) == 4);
		tap(inRow(activity, "环球资讯", R.id.ll_root));
		Intent next = Radio.started(activity);
		assertEquals(RadioActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("104", next.getStringExtra("newsid"));
		assertEquals("环球资讯", next.getStringExtra("title"));
		controller.pause().stop().destroy();
	}
}
