// Stand-in for Cardboard's com.google.vrtoolkit.cardboard.sensors.HeadTracker (not served), a
// device sensor: a head that never turns. Its head view is always the identity, so head tracking
// leaves the panorama's orientation as it is.
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.opengl.Matrix;

public class HeadTracker {

	public HeadTracker(Context context) {
	}

	/** No sensor to start: the head view does not change. */
	public void startTracking() {
	}

	public void stopTracking() {
	}

	/** Writes the 4x4 head view matrix (column-major) at offset. */
	public void getLastHeadView(float[] headView, int offset) {
		Matrix.setIdentityM(headView, offset);
	}
}
