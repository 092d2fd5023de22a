package org.evlaro.interpolator;

/**
 * The ends of a transition that an easing curve shapes.
 */
public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}
}
