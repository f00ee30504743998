package ca.welterix.gamelib;

import java.util.ArrayList;

/**
 * Holds GameDrawables so game state and on-screen checks can apply across all children.
 */
public interface GameContainer {

	/**
	 * Return list of child GameDrawables
	 * @return
	 */
	public ArrayList<GameDrawable> getChildren();
	
	/**
	 * Add GameDrawable to container
	 * @param child
	 */
	public void add(GameDrawable child);
	
	/**
	 * Remove GameDrawable from container
	 * @param child
	 */
	public void remove(GameDrawable child);
	
	/**
	 * Remove all children
	 */
	public void removeAll();
	
	/**
	 * Set game state on children
	 * @param state
	 */
	public void setGameState(int state);
	
	/**
	 * Return if an x,y position is currently on screen
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isOnScreen(float x, float y);
}
