package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * Straight downward motion at speed x factor (m_currDir -1 turns it upward), through tiles; a
 * kill marker ends the sprite and, with m_supportReverse, a turn marker reverses it.
 */
public class VerticalMoveController extends BaseMoveController {

	int m_ignoreTicks = 0;

	public VerticalMoveController(float speed, boolean supportReverse) {
		super(0, speed);
		m_supportReverse = supportReverse;
	}

	@Override
	public void reset() {
		m_ignoreTicks = 0;
		m_currDir = 1;
	}

	@Override
	public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
		if (!shouldMove(player, sprite)) return;

		m_dx = 0;
		m_dy = -maxSpeedY * m_spy * m_currDir;
		int spriteCol = 0;
		if (m_ignoreTicks > 0) m_ignoreTicks--;
		else spriteCol = getSpriteCollisions(sprite.getParent(), sprite);

		if (spriteCol == 2) {
			sprite.die();
			m_dy = 0;
		} else if (spriteCol == 1 && m_supportReverse) {
			m_ignoreTicks = 60;
			m_currDir = -m_currDir;
			m_dy = -m_dy;
		}
		sprite.setVelocity(m_dx, m_dy);
	}
}
