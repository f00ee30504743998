/*
 * Each pass restarts at the start opacity, since initializeAnimation runs again per pass, and
 * moves linearly to the target opacity.
 */
package ca.welterix.gamelib;

/**
 * Fades the target's opacity from a start to a target opacity.
 */
public class AnimateFade extends GameAnimation {

	protected float m_startOpacity;
	protected float m_targetOpacity;
	protected float m_currentOpacity;
	protected float m_stepOpacity;		// Opacity change per second

	public AnimateFade(float duration, float start, float target) {
		this(duration, start, target, 1);
	}

	public AnimateFade(float duration, float start, float target, int repeat) {
		super(duration, repeat);
		m_startOpacity = start;
		m_targetOpacity = target;
	}

	@Override
	public void initializeAnimation() {
		m_currentOpacity = m_startOpacity;
		// With duration 2, start 1 and target 0 the rate is -0.5, giving opacity 0.5 at time 1 and
		// 0 at the end.
		m_stepOpacity = (m_targetOpacity - m_startOpacity) / m_duration;
		m_target.setOpacity(m_currentOpacity);
	}

	@Override
	public void animateStep(float deltaTime, float time) {
		m_currentOpacity = m_startOpacity + m_stepOpacity * time;
		m_target.setOpacity(m_currentOpacity);
	}
}
