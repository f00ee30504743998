package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * Straight horizontal motion in m_currDir at speed x factor, through walls; a kill marker ends
 * the sprite and, with m_supportReverse, a turn marker reverses it.
 */
public class SingleDirectionMoveController extends BaseMoveController {

	int m_ignoreTicks = 0;

	public SingleDirectionMoveController(float speed, boolean supportReverse) {
		super(speed, 0);
		m_supportReverse = supportReverse;
	}

	@Override
	public void reset() {
		m_ignoreTicks = 0;
	}

	@Override
	public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
		if (!shouldMove(player, sprite)) return;

		m_dx = maxSpeedX * m_spx * m_currDir;
		m_dy = 0;
		int spriteCol = 0;
		if (m_ignoreTicks > 0) m_ignoreTicks--;
		else spriteCol = getSpriteCollisions(sprite.getParent(), sprite);

		if (spriteCol == 2) {
			sprite.die();
			m_dx = 0;
		} else if (spriteCol == 1 && m_supportReverse) {
			// ignore the marker until the sprite has left it
			m_ignoreTicks = 60;
			m_currDir = -m_currDir;
			m_dx = -m_dx;
			sprite.setDirection(m_currDir);
		}
		sprite.setVelocity(m_dx, m_dy);
	}
}
