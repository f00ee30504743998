package ca.welterix.gamelib;

/**
 * Always starts from opacity 0 and fades up to full or to a given opacity.
 */
public class AnimateFadeIn extends AnimateFade {
	
	/**
	 * Create animation to fade in, full opacity
	 * @param duration
	 */
	public AnimateFadeIn(float duration) {
		super(duration, 0, 1);
	}
	
	/**
	 * Create animation to fade in
	 * @param duration
	 * @param opacity
	 */
	public AnimateFadeIn(float duration, float opacity) {
		super(duration, 0, opacity);
	}
	
	/**
	 * Create animation to fade in, repeating
	 * @param duration
	 * @param opacity
	 * @param repeat
	 */
	public AnimateFadeIn(float duration, float opacity, int repeat) {
		super(duration, 0, opacity, repeat);
	}

}
