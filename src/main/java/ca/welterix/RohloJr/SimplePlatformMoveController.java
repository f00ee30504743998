package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * Walks along its platform in m_currDir and turns round at a wall (tile id above 50), at the
 * platform's edge (no tile below the column ahead) and on a turn marker; dies on a kill marker.
 */
public class SimplePlatformMoveController extends BaseMoveController {

	int m_ignoreTicks = 0;

	public SimplePlatformMoveController(float speedX, float speedY) {
		super(speedX, speedY);
		m_supportReverse = true;
	}

	@Override
	public void reset() {
		m_dx = 0;
		m_dy = 0;
		m_ignoreTicks = 0;
	}

	@Override
	public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
		if (!shouldMove(player, sprite)) return;

		accelerate(m_accelX * m_currDir, 0);
		calculateNewLocation(1, 1, sprite);
		getCollisions(m_tileX, m_tileY, platformTiles);

		int spriteCol = 0;
		// a turn marker is ignored for a while after turning on it, so the sprite can leave it
		if (m_ignoreTicks > 0) m_ignoreTicks--;
		else spriteCol = getSpriteCollisions(sprite.getParent(), sprite);

		if (spriteCol == 2) {
			sprite.die();
			m_dx = 0;
			m_dy = 0;
			sprite.setVelocity(0, 0);
			return;
		}
		// column ahead: 2 going right, 0 going left
		int a = m_currDir > 0 ? 2 : 0;
		boolean wall = col[3 + a] > 50 || col[6 + a] > 50;
		boolean edge = col[a] < 0;
		if (wall || edge || (spriteCol == 1 && m_supportReverse)) {
			if (spriteCol == 1) m_ignoreTicks = 60;
			m_currDir = -m_currDir;
			m_dx = -m_dx;
			sprite.setDirection(m_currDir);
		}
		sprite.setVelocity(m_dx, m_dy);
	}
}
