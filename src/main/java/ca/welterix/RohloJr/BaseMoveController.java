package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameContainer;
import ca.welterix.gamelib.GameDrawable;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Intersector;

/**
 * Shared state of the move controllers: velocity capped by speed x factor, the direction, and a
 * 3x3 window of tiles around the sprite's next location.
 */
public abstract class BaseMoveController implements MoveController {

	float maxSpeedX, maxSpeedY;
	// speed factors
	float m_spx = 1.0f, m_spy = 1.0f;
	float m_accelX = 0.5f, m_accelY = 0.5f;
	float m_dx = 0, m_dy = 0;
	// 1 right (or up), -1 left (or down)
	int m_currDir = 1;
	boolean m_done = false;
	// whether a turn marker reverses the sprite
	boolean m_supportReverse = false;
	float tw = 32.0f, th = 32.0f;
	// col[r*3+c] is the tile id of cell (m_tileX+c, m_tileY+r), -1 for none
	int[] col = new int[9];
	int m_tileX, m_tileY;

	public BaseMoveController(float speedX, float speedY) {
		maxSpeedX = speedX;
		maxSpeedY = speedY;
	}

	/**
	 * Keeps the velocity, so a shot can set it before its sprite spawns.
	 */
	public void reset() {
	}

	public void setVelocity(float dx, float dy) {
		m_dx = dx;
		m_dy = dy;
	}

	public void setSpeedXFactor(float spx) {
		m_spx = spx;
	}

	public void setSpeedYFactor(float spy) {
		m_spy = spy;
	}

	/**
	 * Adds to the velocity, each axis capped at its max speed x factor with its sign kept.
	 */
	public void accelerate(float ax, float ay) {
		m_dx += ax;
		m_dy += ay;
		float mx = maxSpeedX * m_spx, my = maxSpeedY * m_spy;
		if (Math.abs(m_dx) > mx) m_dx = Math.signum(m_dx) * mx;
		if (Math.abs(m_dy) > my) m_dy = Math.signum(m_dy) * my;
	}

	/**
	 * Sets m_tileX/m_tileY so that, after getCollisions, col[4] is the tile at the feet of the
	 * sprite's centre once moved by the velocity x look factors, and col[1] the tile below it.
	 */
	public void calculateNewLocation(float xLook, float yLook, GameSprite sprite) {
		m_tileX = (int) Math.floor((sprite.getX() + sprite.getWidth()/2 + m_dx*xLook) / tw) - 1;
		m_tileY = (int) Math.floor((sprite.getY() + m_dy*yLook) / th) - 1;
	}

	/**
	 * Fills col with the ids of the 3x3 cells whose bottom left is (tileX, tileY).
	 */
	public void getCollisions(int tileX, int tileY, TiledMapTileLayer layer) {
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				TiledMapTileLayer.Cell cell = layer == null ? null : layer.getCell(tileX + c, tileY + r);
				col[r*3 + c] = (cell == null || cell.getTile() == null) ? -1 : cell.getTile().getId();
			}
		}
	}

	/**
	 * 1 + the type of the first SpecialBehaviourSprite among the container's children that
	 * overlaps the sprite, 0 for none: 1 turn, 2 kill, 3 and 4 stop vertical movers.
	 */
	public int getSpriteCollisions(GameContainer parent, GameSprite sprite) {
		if (parent == null) return 0;
		for (GameDrawable child : parent.getChildren()) {
			if (child instanceof SpecialBehaviourSprite) {
				SpecialBehaviourSprite sb = (SpecialBehaviourSprite) child;
				if (Intersector.overlaps(sb.getBoundingRectangle(), sprite.getBoundingRectangle())) {
					return 1 + sb.getType();
				}
			}
		}
		return 0;
	}

	/**
	 * The sprite moves while alive and not dying (a paused sprite's update does not move it).
	 */
	public boolean shouldMove(PlayerSprite player, BaseSprite sprite) {
		return sprite.m_alive && !sprite.m_dying;
	}
}
