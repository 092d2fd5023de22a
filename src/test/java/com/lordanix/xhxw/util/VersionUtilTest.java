/*
 * Checks the update offer on the home screen. The stub server offers a newer app, the offer dialog
 * names its version, and accepting it downloads the file and starts the package installer on it.
 * The Screens rule opens the home screen. After the test, the server is set back to offering
 * version 1.0, so later tests see no newer version.
 */
package com.lordanix.xhxw.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Screens;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.HomeActivity;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

	/**
	 * Opens the screens for the test; here it provides the home screen.
	 */
	@Rule
	public Screens screens = new Screens();

	@After
	public void sameVersionAgain() {
		// Version 1.0 with code 1 is treated as the installed version, so later tests get no
		// offer.
		StubServer.start().offerApp(1, "1.0");
	}

	@Test
	public void theHomeScreenOffersANewerVersionDownloadsItAndHandsItToTheInstaller() throws Exception {
		// Version code 2, named 2.0, is newer than the installed one, so the home screen offers
		// it.
		StubServer.start().offerApp(2, "2.0");
		final HomeActivity home = screens.home();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新版本 2.0 已发布，是否下载？", shadowOf(offer).getMessage().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Peeking waits for the install intent without taking it, so getNextStartedActivity can
		// take it on the next line.
		Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the installer is given is read as UTF-8 text. Its first line names the version
		// and code that were offered, which shows that the offered file was the one downloaded.
		String apk = FileTools.readTxt(new File(install.getData().getPath()).getPath(), "UTF-8");
		assertEquals("xhxw release 2.0 (2)", apk.substring(0, apk.indexOf('\n')));
	}
}
