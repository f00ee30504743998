/*
 * Sets rotation linearly from m_from to m_to each pass; a looping pass from 0 to 360 gives a
 * seamless spin, as each pass restarts at m_from.
 */
package ca.welterix.gamelib;

/**
 * Rotates the target from one angle (degrees) to another.
 */
public class AnimateRotateTo extends GameAnimation {

	protected float m_from, m_to;

	public AnimateRotateTo(float duration, float from, float to, int repeat) {
		super(duration, repeat);
		m_from = from;
		m_to = to;
	}

	@Override
	public void initializeAnimation() {
		m_target.setRotation(m_from);
	}

	@Override
	public void animateStep(float deltaTime, float time) {
		m_target.setRotation(m_from + (m_to - m_from) * time / m_duration);
	}
}
