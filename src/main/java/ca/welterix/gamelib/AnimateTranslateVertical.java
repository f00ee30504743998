package ca.welterix.gamelib;

/**
 * Moves the target up or down by the change of an offset running from one value to another, so
 * it works on a target that also moves by itself (a bob). A pass moves it by to - from.
 */
public class AnimateTranslateVertical extends GameAnimation {

	protected float m_fromOffset, m_toOffset, m_lastOffset;

	public AnimateTranslateVertical(float duration, float fromOffset, float toOffset, int repeat) {
		super(duration, repeat);
		m_fromOffset = fromOffset;
		m_toOffset = toOffset;
	}

	@Override
	public void initializeAnimation() {
		m_lastOffset = m_fromOffset;
	}

	@Override
	public void animateStep(float deltaTime, float time) {
		float offset = m_fromOffset + (m_toOffset - m_fromOffset) * time / m_duration;
		m_target.translate(0, offset - m_lastOffset);
		m_lastOffset = offset;
	}
}
