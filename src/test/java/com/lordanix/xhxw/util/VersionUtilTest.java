package com.lordanix.xhxw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Wait;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

	@After
	public void sameVersionAgain() {
		StubServer.start().offerApp(1, "1.0");
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		StubServer.start().offerApp(2, "2.0");
		final Activity activity = Robolectric.setupActivity(Activity.class);
		new VersionUtil(activity).checkVersion(0);
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新版本 2.0 已发布，是否下载？", shadowOf(offer).getMessage().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		String apk = FileTools.readTxt(new File(install.getData().getPath()).getPath(), "UTF-8");
		assertEquals("xhxw release 2.0 (2)", apk.substring(0, apk.indexOf('\n')));
	}

	@Test
	public void atStartTheSameVersionSaysNothing() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		new VersionUtil(activity).checkVersion(0);
		Thread.sleep(1000);
		Wait.until(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
