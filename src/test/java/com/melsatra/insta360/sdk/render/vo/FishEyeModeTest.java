/*
 * Checks how FishEyeMode.parseOffset reads an underscore-separated string into lenses, and how the
 * version word picks the lens class, its versions, its field of view and the value of map(0). An
 * unknown index gives null, and so does a string with too few values for its lens count.
 */
package com.melsatra.insta360.sdk.render.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FishEyeModeTest {

	@Test
	public void parsesTwoLensesAndTheVersionWord() {
		// 516 = 0x204: lens version 4, offset version 2
		FishEyeMode mode = FishEyeMode.parseOffset("2_560_580_590_1.5_-2_0.25_570_1700_600_181_3_-0.5_3008_1504_516");
		// The values are read in order: the lens count, then six per lens (centre R, X and Y, yaw,
		// pitch, roll), then the origin width and height, and last an optional version word.
		assertEquals(2, mode.getLensCount());
		IFishEyeLens first = mode.getLens(0);
		assertTrue(first instanceof FishEyeLensVersion4);
		assertEquals(560f, first.getCenterR(), 0f);
		assertEquals(580f, first.getCenterX(), 0f);
		assertEquals(590f, first.getCenterY(), 0f);
		assertEquals(1.5f, first.getYawAngle(), 0f);
		assertEquals(-2f, first.getPitchAngle(), 0f);
		assertEquals(0.25f, first.getRollAngle(), 0f);
		assertEquals(3008, first.getOriginWidth());
		assertEquals(1504, first.getOriginHeight());
		assertEquals(4, first.getLenVersion());
		assertEquals(2, first.getOffsetVersion());
		assertEquals(236, first.getFieldOfView());
		assertEquals(30, first.getBlendWidth());
		// The second lens takes the next six values, so its centre X is 1700 and its roll is -0.5.
		assertEquals(1700f, mode.getLens(1).getCenterX(), 0f);
		assertEquals(-0.5f, mode.getLens(1).getRollAngle(), 0f);
		// An index past the last lens, or below zero, gives null instead of throwing.
		assertNull(mode.getLens(2));
		assertNull(mode.getLens(-1));
	}

	@Test
	public void lensVersionPicksTheCurve() {
		// one holds a count of 1, six lens values, a width and a height: nine values in all. With
		// a count of 2, the same nine fall short of the fifteen that two lenses need, which is why
		// the last assertion gets null.
		String one = "1_575_575_575_0_0_0_1440_2880";
		// no version word: lens 4, offset 1
		IFishEyeLens lens = FishEyeMode.parseOffset(one).getLens(0);
		assertEquals(4, lens.getLenVersion());
		assertEquals(1, lens.getOffsetVersion());
		assertEquals(0.0007, lens.map(0), 1e-12);
		// A version word of 2 picks the version-2 lens class, with a 210 field of view and its own
		// map(0).
		lens = FishEyeMode.parseOffset(one + "_2").getLens(0);
		assertTrue(lens instanceof FishEyeLensVersion2);
		assertEquals(1, lens.getOffsetVersion());
		assertEquals(210, lens.getFieldOfView());
		assertEquals(0.0004, lens.map(0), 1e-12);
		// 771 is 0x303, so by the split given for 516 both versions are 3. That picks the default
		// lens class, whose map(0) is 0.
		lens = FishEyeMode.parseOffset(one + "_771").getLens(0);
		assertTrue(lens instanceof FishEyeLensDefault);
		assertEquals(3, lens.getLenVersion());
		assertEquals(3, lens.getOffsetVersion());
		assertEquals(220, lens.getFieldOfView());
		assertEquals(0.0, lens.map(0), 0);
		// too few values for the lens count
		assertNull(FishEyeMode.parseOffset("2_575_575_575_0_0_0_1440_2880"));
	}
}
