/*
 * An animation that changes nothing, running once, so it only takes up its duration.
 */
package ca.welterix.gamelib;

public class AnimateDelay extends GameAnimation {


	public AnimateDelay(float duration) {
		super(duration, 1);
	}
	
	@Override
	public void initializeAnimation() {
		
	}
	
	@Override
	public void animateStep(float deltaTime, float time) {
		
	}


	
}
