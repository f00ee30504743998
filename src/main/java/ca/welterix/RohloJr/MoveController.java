package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * Moves a sprite each tick: works out its velocity and hands it over with sprite.setVelocity.
 */
public interface MoveController {

	/**
	 * Work out the sprite's velocity for this tick
	 * @param sprite
	 * @param player may be null where the controller does not need it
	 * @param platformTiles
	 * @param climbableTiles
	 */
	public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles);

	/**
	 * Reset the controller's state for a new spawn
	 */
	public void reset();

	public void setVelocity(float dx, float dy);

	/**
	 * Scale the maximum horizontal speed, e.g. by a level's speed factor
	 * @param spx
	 */
	public void setSpeedXFactor(float spx);

	public void setSpeedYFactor(float spy);
}
