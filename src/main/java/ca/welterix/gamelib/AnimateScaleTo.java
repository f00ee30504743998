/*
 * Interpolates both scale axes linearly over one pass, each axis on its own, so the shape can
 * stretch on the way.
 */
package ca.welterix.gamelib;

/**
 * Scales the target from sx1,sy1 to sx2,sy2. Runs once.
 */
public class AnimateScaleTo extends GameAnimation {

	protected float m_sx1, m_sy1, m_sx2, m_sy2;

	public AnimateScaleTo(float duration, float sx1, float sy1, float sx2, float sy2) {
		super(duration, 1);
		m_sx1 = sx1;
		m_sy1 = sy1;
		m_sx2 = sx2;
		m_sy2 = sy2;
	}

	@Override
	public void initializeAnimation() {
		m_target.setScale(m_sx1, m_sy1);
	}

	@Override
	public void animateStep(float deltaTime, float time) {
		// Halfway through, scaling 1,1 to 2,3 gives 1.5,2.
		float f = time / m_duration;
		m_target.setScale(m_sx1 + (m_sx2 - m_sx1) * f, m_sy1 + (m_sy2 - m_sy1) * f);
	}
}
