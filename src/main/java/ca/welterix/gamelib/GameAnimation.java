package ca.welterix.gamelib;

/**
 * Base of the timed animations. One pass lasts m_duration seconds; repeat n > 0 runs n passes,
 * 0 runs once and -1 loops until stopped. Each pass starts with initializeAnimation() and then
 * animateStep() is called with the time into the pass, ending exactly at m_duration.
 */
public abstract class GameAnimation implements GameAnimateable {

	protected GameDrawable m_target = null;
	protected float m_duration;
	protected int m_repeat;
	protected int m_passes = 0;
	protected float m_time = 0;
	protected boolean m_running = false;
	protected boolean m_ignoreStop = false;

	/**
	 * @param duration seconds for one pass
	 * @param repeat number of passes, 0 once, -1 for ever
	 */
	public GameAnimation(float duration, int repeat) {
		m_duration = duration;
		m_repeat = repeat;
	}

	/**
	 * Set up the start values of a pass (m_target is set)
	 */
	public abstract void initializeAnimation();

	/**
	 * Apply the animation at time into the current pass
	 * @param deltaTime
	 * @param time 0 to m_duration
	 */
	public abstract void animateStep(float deltaTime, float time);

	@Override
	public void run(GameDrawable target) {
		m_target = target;
		m_time = 0;
		m_passes = 0;
		m_running = true;
		initializeAnimation();
	}

	@Override
	public boolean step(float deltaTime) {
		if (!m_running) return false;
		m_time += deltaTime;
		if (m_time < m_duration) {
			animateStep(deltaTime, m_time);
			return true;
		} // end if
		animateStep(deltaTime, m_duration);
		m_passes++;
		if (m_repeat < 0 || m_passes < m_repeat) {
			// Next pass, carrying over the extra time
			m_time -= m_duration;
			if (m_time >= m_duration) m_time = 0;
			initializeAnimation();
		} else {
			m_running = false;
		} // end if
		return m_running;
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
