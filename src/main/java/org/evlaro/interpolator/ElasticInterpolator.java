/*
 * Provides an elastic easing interpolator for Android animations; getInterpolation dispatches on
 * the configured EasingType to an in, out or in-out curve and returns 0 for any other type. Each
 * curve maps time 0 to 0 and time 1 or more to 1. A zero period defaults to 0.3, or 0.45 for
 * in-out. An amplitude below 1, including 0, becomes 1 with phase shift period/4; otherwise the
 * shift is period/(2π)·asin(1/amplitude).
 */
package org.evlaro.interpolator;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
	private EasingType.Type type;
	private float amplitude;
	private float period;

	public ElasticInterpolator(EasingType.Type type, float amplitude, float period) {
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}

	@Override
	public float getInterpolation(float time) {
		if(type == EasingType.Type.IN) return easeIn(time, amplitude, period);
		else if(type == EasingType.Type.OUT) return out(time, amplitude, period);
		else if(type == EasingType.Type.INOUT) return inout(time, amplitude, period);
		return 0;
	}

	private float easeIn(float time, float amplitude, float period) {
		float s;
		if (time == 0) {
			return 0;
		} 	    
		if (time >= 1) {
			return 1;
		}

		if (period == 0) period=0.3f;

		if(amplitude == 0 || amplitude<1) {
			amplitude=1; 
			s=period/4;
		} else s = (float) (period/(2*Math.PI) * Math.asin(1/amplitude));

		time = time - 1;

		return (float) -(amplitude*Math.pow(2, 10*time) * Math.sin( (time-s)*(2*Math.PI)/ period ));
	}

	private float out(float time, float amplitude, float period) {
		float s;
		if (time == 0) {
			return 0;
		} 	    
		if (time >= 1) {
			return 1;
		}

		if (period == 0) period=0.3f;

		if(amplitude == 0 || amplitude<1) {  
			amplitude=1; 
			s=period/4;
		} else s = (float) (period/(2*Math.PI) * Math.asin(1/amplitude));

		// With amplitude 1, period 0.3 and time 0.5, s is 0.075 and 2^-5 is 0.03125. The sine
		// argument 0.425·2π/0.3 ≈ 8.90 gives sin ≈ 0.5, so the result is about 1.0156,
		// overshooting 1.
		return (float) (amplitude * Math.pow(2,-10*time) * Math.sin( (time-s)*(2*Math.PI)/period ) + 1);
	}

	private float inout(float time, float amplitude, float period) {
		float s;
		if (time == 0) {
			return 0;
		}
		if (time >= 1) {
			return 1;
		}

		if (period == 0) period= 0.3f*1.5f;

		if(amplitude == 0 || amplitude<1) {  
			amplitude=1; 
			s=period/4; 
		} else s = (float) (period/(2*Math.PI) * Math.asin(1/amplitude));

		// Doubling time gives each half of the curve its own 0..1 range: the first half is easeIn
		// scaled by -0.5, and the second is out with its oscillation halved.
		time =  time*2;

		if (time < 1) {
			time -=1;
			return (float) (-0.5*(amplitude*Math.pow(2,10*time) * Math.sin( (time-s)*(2*Math.PI)/period )));
		}

		time-=1;

		return (float) (amplitude*Math.pow(2,-10*time)
				* Math.sin( (time-s)*(2*Math.PI)/period )*0.5+1);
	}
}
