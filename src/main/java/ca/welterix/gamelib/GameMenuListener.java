package ca.welterix.gamelib;

/**
 * Receives menu button presses, each one identified by an integer ID.
 */
public interface GameMenuListener {

	/**
	 * Called when button is pressed
	 * @param buttonID
	 */
	public void buttonSelected(int buttonID);
	
}
