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
		// With no interval any click is accepted, and the interval counts from it.
		assertFalse(CommonUtils.isFastDoubleClick(0));
		Thread.sleep(1000);
		assertTrue(CommonUtils.isFastDoubleClick(2000));
		// A refused click does not restart the interval: 2000 ms after the accepted one is enough.
		Thread.sleep(1300);
		assertFalse(CommonUtils.isFastDoubleClick(2000));
	}
}
