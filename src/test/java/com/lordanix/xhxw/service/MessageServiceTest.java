/*
 * Checks MessageService against the stub server. Created on its own, the service posts one
 * notification built from a push message, and that notification's intent, marked isPush, opens the
 * reader on the same article. With the topPush preference entityId set to 9002, the service's poll
 * returns an empty string. Each test destroys the service it created.
 */
package com.lordanix.xhxw.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.EntityItemDetailActivity;
import com.lordanix.xhxw.ui.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aPushMessageIsNotifiedAndOpensItsArticle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only create() is run; the wait below lets the notification posted through the main
		// looper arrive.
		ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class).create();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Wait.until(() -> shadowOf(nm).size() == 1);
		// The service is destroyed once the notification is counted; the checks after this read
		// only what the NotificationManager recorded.
		controller.destroy();
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("资讯快报", shadowOf(notification).getContentTitle());
		assertEquals("快讯：全国夏粮收购进度过半", shadowOf(notification).getContentText());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("isPush", false));
		final EntityItemDetailActivity reader = Robolectric.buildActivity(EntityItemDetailActivity.class, open)
				.setup().get();
		final TextView title = reader.findViewById(R.id.entityitem_detail_title);
		Wait.until(() -> "快讯：全国夏粮收购进度过半".equals(title.getText().toString()));
	}

	@Test
	public void thePollWithNothingNewGetsAnEmptyAnswer() {
		// commit() writes synchronously, so the service created next already sees entityId 9002
		// under topPush.
		RuntimeEnvironment.getApplication().getSharedPreferences("topPush", 0).edit()
				.putLong("entityId", 9002L).commit();
		ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class).create();
		// An empty string is the answer when the server has nothing newer for the stored id.
		assertEquals("", controller.get().getServerMessage());
		controller.destroy();
	}
}
