/*
 * Checks that LanguageResUtil.setLanguage sets the app's resource locale from the language_info
 * tag stored in the "preferences" file. localeFor stores a tag, calls setLanguage and reads the
 * resulting configuration locale. Japanese maps to a locale without a country, Spanish to "es"
 * with an empty country, and an unlisted tag to Chinese. Without a stored tag, PreferencesManager
 * reports the device's en_US and the locale becomes English.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageResUtilTest {

	private static Locale localeFor(String storedLanguage) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
				.putString("language_info", storedLanguage).commit();
		LanguageResUtil.setLanguage();
		return context.getResources().getConfiguration().locale;
	}

	@Test
	public void setLanguageSetsTheLocaleOfTheStoredEdition() {
		// Locale.JAPANESE has no country, so the JP part of ja_JP is dropped too.
		assertEquals(Locale.JAPANESE, localeFor("ja_JP"));
		// Spanish, Arabic, Russian and Portuguese have no country.
		assertEquals(new Locale("es", ""), localeFor("es_ES"));
		// Any other tag is Chinese.
		assertEquals(Locale.CHINESE, localeFor("it_IT"));
	}

	@Test
	public void withoutAStoredEditionTheDevicesLanguageDecides() {
		// Robolectric's device speaks English.
		assertEquals("en_US", PreferencesManager.getLanguageInfo(RuntimeEnvironment.getApplication()));
		// Robolectric gives each test a fresh application, so the tags stored by the other test
		// are absent here.
		LanguageResUtil.setLanguage();
		assertEquals(Locale.ENGLISH, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
	}
}
