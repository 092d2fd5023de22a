/*
 * Checks, under Robolectric, that the exponential and elastic interpolators return fixed values at
 * chosen inputs for each easing type, comparing every float within the tolerance D.
 */
package org.evlaro.interpolator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorTest {

	/**
	 * Floats need a tolerance, because values such as 2^-1.5 are not exact in float.
	 */
	private static final float D = 1e-5f;

	@Test
	public void expoCurvesAtKnownPoints() {
		ExpoInterpolator in = new ExpoInterpolator(EasingType.Type.IN);
		assertEquals(0f, in.getInterpolation(0f), D);
		// 0.03125 is 2^-5.
		assertEquals(0.03125f, in.getInterpolation(0.5f), D);
		assertEquals(1f, in.getInterpolation(1f), D);
		ExpoInterpolator out = new ExpoInterpolator(EasingType.Type.OUT);
		assertEquals(0.96875f, out.getInterpolation(0.5f), D);
		assertEquals(1f, out.getInterpolation(1f), D);
		ExpoInterpolator inout = new ExpoInterpolator(EasingType.Type.INOUT);
		// 0.015625 is half the IN value at 0.5, and 0.984375 at 0.75 is 1 - 0.015625.
		assertEquals(0.015625f, inout.getInterpolation(0.25f), D);
		assertEquals(0.984375f, inout.getInterpolation(0.75f), D);
		// A null easing type gives 0 and does not throw.
		assertEquals(0f, new ExpoInterpolator(null).getInterpolation(0.5f), D);
	}

	@Test
	public void elasticCurvesAtKnownPoints() {
		// amplitude 1, period 0.3, as the top panels use it: s = 0.075
		ElasticInterpolator out = new ElasticInterpolator(EasingType.Type.OUT, 1f, 0.3f);
		assertEquals(0f, out.getInterpolation(0f), D);
		assertEquals(1f, out.getInterpolation(0.075f), D);
		// At 0.15, which is twice s, the curve overshoots to 1 + 2^-1.5, about 1.354.
		assertEquals(1f + (float) Math.pow(2, -1.5), out.getInterpolation(0.15f), D);
		assertEquals(1f, out.getInterpolation(1f), D);
		ElasticInterpolator in = new ElasticInterpolator(EasingType.Type.IN, 1f, 0.3f);
		// These values follow in(t) = 1 - out(1 - t): in(0.925) = 1 - out(0.075) = 0, and in(0.85)
		// = 1 - out(0.15) = -2^-1.5.
		assertEquals(0f, in.getInterpolation(0.925f), D);
		assertEquals(-(float) Math.pow(2, -1.5), in.getInterpolation(0.85f), D);
		ElasticInterpolator inout = new ElasticInterpolator(EasingType.Type.INOUT, 1f, 0.3f);
		assertEquals(1.0078125f, inout.getInterpolation(0.75f), D);
		assertEquals(1f, inout.getInterpolation(1f), D);
		// amplitude below 1 counts as 1; period 0 as 0.3
		assertEquals(out.getInterpolation(0.15f), new ElasticInterpolator(EasingType.Type.OUT, 0.5f, 0f).getInterpolation(0.15f), D);
	}
}
