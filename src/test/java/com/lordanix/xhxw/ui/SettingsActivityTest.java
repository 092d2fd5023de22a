/*
 * Robolectric tests for two entries of the settings screen: the cache entry, which shows the size
 * of the data and image cache folders and deletes them, and the version check. Preferences are
 * looked up by their key string resources, and their click listeners are called directly instead
 * of clicking rows.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Wait;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@SuppressWarnings("deprecation")
	private static Preference preference(SettingsActivity settings, int key) {
		// findPreference needs the key string itself, so the resource id is resolved first.
		return settings.findPreference(settings.getString(key));
	}

	@Test
	public void clearCacheShowsTheSizeAndDeletesBothFolders() throws Exception {
		// Both folders are removed first, so the size covers only the two files written next: 1
		// MiB plus 0.5 MiB of one-byte characters gives the "1.5M" in the summary.
		FileTools.rmDir(new File(Constants.SD_CACHE_DATA_PATH));
		FileTools.rmDir(new File(Constants.SD_CACHE_IMAGE_PATH));
		FileTools.writeTxt("x".repeat(1024 * 1024), Constants.SD_CACHE_DATA_PATH + "1297_301", "UTF-8");
		FileTools.writeTxt("y".repeat(512 * 1024), Constants.SD_CACHE_IMAGE_PATH + "a301.jpg", "UTF-8");
		final SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		Preference cache = preference(settings, R.string.cache_key);
		assertTrue(cache.getSummary().toString(), cache.getSummary().toString().endsWith("当前缓存大小1.5M"));

		cache.getOnPreferenceClickListener().onPreferenceClick(cache);
		// The test waits for the success toast before checking that both folders are gone and the
		// summary reads 0M.
		Wait.until(() -> settings.getString(R.string.clean_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Constants.SD_CACHE_DATA_PATH).exists());
		assertFalse(new File(Constants.SD_CACHE_IMAGE_PATH).exists());
		assertTrue(cache.getSummary().toString().endsWith("当前缓存大小0M"));
	}

	@Test
	public void checkVersionSaysWhenThereIsNoNewOne() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		Preference apk = preference(settings, R.string.find_new_apk_key);
		apk.getOnPreferenceClickListener().onPreferenceClick(apk);
		// The answer arrives asynchronously, so the test waits for any toast before reading its
		// text.
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
