/*
 * Plays its animations one after another on one drawable: step advances the current one and, when
 * it finishes, starts the next, counting a pass at the list's end.
 */
package ca.welterix.gamelib;

/**
 * Runs its steps one after another on one target; repeat as in GameAnimation (n passes, 0 once,
 * -1 for ever).
 */
public class GameAnimationSequence implements GameAnimateable {

	protected GameAnimateable[] m_steps;
	protected int m_repeat;
	protected int m_passes = 0;
	protected int m_index = 0;
	protected GameDrawable m_target = null;
	protected boolean m_running = false;
	protected boolean m_ignoreStop = false;

	public GameAnimationSequence(GameAnimateable[] steps, int repeat) {
		m_steps = steps;
		m_repeat = repeat;
	}

	@Override
	public void run(GameDrawable target) {
		m_target = target;
		m_passes = 0;
		m_index = 0;
		m_running = true;
		m_steps[0].run(target);
	}

	@Override
	public boolean step(float deltaTime) {
		if (!m_running) return false;
		if (m_steps[m_index].step(deltaTime)) return true;
		m_index++;
		if (m_index >= m_steps.length) {
			m_passes++;
			// Repeat 0 counts as one pass: repeat 0 or 1 ends after the first pass, 3 after the
			// third, and a negative repeat never ends.
			if (m_repeat >= 0 && m_passes >= Math.max(1, m_repeat)) {
				m_running = false;
				return false;
			} // end if
			m_index = 0;
		} // end if
		// The step started here gets its first deltaTime on the next call.
		m_steps[m_index].run(m_target);
		return true;
	}

	@Override
	public boolean isRunning() {
		return m_running;
	}

	@Override
	public void stop() {
		if (!m_ignoreStop) m_running = false;
	}

	@Override
	public void setIgnoreStop(boolean ignore) {
		m_ignoreStop = ignore;
	}

	@Override
	public boolean ignoreStop() {
		return m_ignoreStop;
	}
}
