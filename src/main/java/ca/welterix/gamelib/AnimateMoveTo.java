package ca.welterix.gamelib;

/**
 * Moves the target in a straight line from x1,y1 to x2,y2. Runs once.
 */
public class AnimateMoveTo extends GameAnimation {

	protected float m_x1, m_y1, m_x2, m_y2;

	public AnimateMoveTo(float duration, float x1, float y1, float x2, float y2) {
		super(duration, 1);
		m_x1 = x1;
		m_y1 = y1;
		m_x2 = x2;
		m_y2 = y2;
	}

	@Override
	public void initializeAnimation() {
		m_target.setPosition(m_x1, m_y1);
	}

	@Override
	public void animateStep(float deltaTime, float time) {
		float f = time / m_duration;
		m_target.setPosition(m_x1 + (m_x2 - m_x1) * f, m_y1 + (m_y2 - m_y1) * f);
	}
}
