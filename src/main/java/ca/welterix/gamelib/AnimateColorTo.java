/*
 * Blends the target's colour linearly over one pass, from run() setting the start colour to the
 * last step setting the end colour.
 */
package ca.welterix.gamelib;

/**
 * Tints the target from one colour to another, keeping its opacity. Runs once.
 */
public class AnimateColorTo extends GameAnimation {

	protected float m_r1, m_g1, m_b1, m_r2, m_g2, m_b2;

	public AnimateColorTo(float duration, float r1, float g1, float b1, float r2, float g2, float b2) {
		super(duration, 1);
		m_r1 = r1;
		m_g1 = g1;
		m_b1 = b1;
		m_r2 = r2;
		m_g2 = g2;
		m_b2 = b2;
	}

	@Override
	public void initializeAnimation() {
		m_target.setColor(m_r1, m_g1, m_b1, m_target.getOpacity());
	}

	@Override
	public void animateStep(float deltaTime, float time) {
		// f stays 0 to 1 because step() caps time at m_duration; halfway, red 0 to 1 gives 0.5.
		float f = time / m_duration;
		m_target.setColor(m_r1 + (m_r2 - m_r1) * f, m_g1 + (m_g2 - m_g1) * f, m_b1 + (m_b2 - m_b1) * f, m_target.getOpacity());
	}
}
