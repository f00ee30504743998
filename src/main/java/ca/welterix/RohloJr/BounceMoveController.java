/*
 * Drops a sprite under gravity and bounces it off platform tiles, halving each rebound and slowing
 * horizontal speed, until it settles and sets m_done.
 */
package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class BounceMoveController extends BaseMoveController {
	
	public BounceMoveController() {
		super(1.0f, 1.0f);
		
		maxSpeedY = 20.0f;
		maxSpeedX = 20.0f;
	}
	
	@Override
	public void reset() {
		m_done = false;
	}
	
	@Override
    public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
		
		accelerate(0, -0.5f);
		
		calculateNewLocation(1.0f, 0.0f, sprite);
		
		// get the surrounding collision blocks
		getCollisions(m_tileX, m_tileY, platformTiles);
		
			// handle landing: bounce back up with half the speed
			if (col[1]>0) {
				
				if (m_dy < 0) {
					m_dy = -(m_dy / 2.0f);
					m_dx = m_dx * 0.66f;
					sprite.setPosition( sprite.getX(), (m_tileY+1)*th );
					
					// A landing at dy -6 rebounds at 3 and keeps bouncing, while one at -3
					// rebounds at 1.5, below 1.9, so the sprite stops.
					if (m_dy < 1.9f) {
						m_dy = 0;
						
						// done
						m_dx = 0;
						m_done = true;
					}
				}
			}
	
		sprite.setVelocity(m_dx, m_dy);
	}

}
