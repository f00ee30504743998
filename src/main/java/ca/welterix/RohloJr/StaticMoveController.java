/*
 * Movement controller that pins its sprite in place by zeroing its velocity on every move call.
 */
package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class StaticMoveController extends BaseMoveController {
	
	public StaticMoveController (float bounceSize) {
		super(0.0f, 0.0f);
	}	// end constructor
	
	public void reset () {
		
	} // end reset
	
	public void move (BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
		
		// Cleared on every call, so the player and the tile layers are never consulted.
		sprite.setVelocity(0.0f, 0.0f);
		
	} // end move
	
} // end StaticMoveController
