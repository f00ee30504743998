package ca.welterix.gamelib;

/**
 * Something that is started on a GameDrawable and then advanced by elapsed time until it stops
 * running.
 */
public interface GameAnimateable {

	/**
	 * Run animation step
	 * @param deltaTime
	 * @return
	 */
	public boolean step(float deltaTime);
	
	/**
	 * Run animation, reset for new run
	 * @param target
	 */
	public void run(GameDrawable target);
	
	/**
	 * Return if animatable is still running
	 * @return
	 */
	public boolean isRunning();
	
	/**
	 * Stop animatable
	 */
	public void stop();
	
	/**
	 * Set animatable to ignore stop command
	 * @param ignore
	 */
	public void setIgnoreStop(boolean ignore);
	
	/**
	 * Return if animatable will ignore stop command
	 * @return
	 */
	public boolean ignoreStop();
}
