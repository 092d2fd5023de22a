package com.lordanix.xhxw.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void aClickWithinTheIntervalOfTheLastAcceptedOneIsTooFast() throws Exception {
		Thread.sleep(350);
		assertFalse(CommonUtils.isFastDoubleClick(300));
		Thread.sleep(150);
		assertTrue(CommonUtils.isFastDoubleClick(300));
		// A refused click does not restart the interval: 300 ms after the accepted one is enough.
		Thread.sleep(200);
		assertFalse(CommonUtils.isFastDoubleClick(300));
		Thread.sleep(100);
		assertTrue(CommonUtils.isFastDoubleClick());
	}
}
