/*
 * Fades a target to zero opacity, starting from the target's opacity when the animation begins
 * rather than from full opacity.
 */
package ca.welterix.gamelib;

public class AnimateFadeOut extends AnimateFade {
	
	public AnimateFadeOut(float duration) {
		super(duration, 1, 0);
	}
	
	public AnimateFadeOut(float duration, int repeat) {
		super(duration, 1, 0, repeat);
	}
	
	@Override
	public void initializeAnimation() {
		m_startOpacity = m_target.getOpacity();
		m_currentOpacity = m_startOpacity;
		// For example, opacity 0.5 over duration 2 gives a step of -0.25.
		m_stepOpacity = (m_targetOpacity - m_startOpacity) / m_duration;
	}

}
