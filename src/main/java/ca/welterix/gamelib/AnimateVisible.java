/*
 * An animation that sets a target's visibility to a fixed value, running once over a very short
 * duration and applying it on each step.
 */
package ca.welterix.gamelib;

public class AnimateVisible extends GameAnimation {

	boolean m_visibleTarget = false;
	
	/**
	 * Create animation to change target visibility
	 * @param visible
	 */
	public AnimateVisible(boolean visible) {
		super(0.01f, 1);
		m_visibleTarget = visible;
	}

	@Override
	public void initializeAnimation() {

	}

	@Override
	public void animateStep(float deltaTime, float time) {
		m_target.setVisible(m_visibleTarget);
	}

}
