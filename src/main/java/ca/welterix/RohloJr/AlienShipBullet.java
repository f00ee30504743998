package ca.welterix.RohloJr;

import box2dLight.PointLight;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * The UFO boss's glowing shot. It flies straight at the player, always away from the side of the
 * screen the ship is on, and ends after 4 seconds or when it hits the player.
 */
public class AlienShipBullet extends BaseSprite {

	float m_time = 0;
	PointLight pLight = null;

	public AlienShipBullet(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, MainGameLayer layer) {
		super(myTextures.findRegion("alienBullet_F1"), pTiles, lTiles);

		m_moveController = new DiagonalMoveController();
		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"alienBullet_F1", "alienBullet_F2"}, 0.2f, -1);
		m_walkAnimation.setIgnoreStop(true);
		m_spawnAnimation = new AnimateFadeIn(0.1f);
		m_numSounds = 0;
		m_playSpawnSound = false;
		m_impactedByBlocks = false;

		// The light starts inactive. spawn turns it on; die and resetLevel turn it off.
		pLight = layer.createPointLight(new Color(0.2f, 0.9f, 0.3f, 0.8f), 110.0f, 0.0f, 0.0f);
		pLight.setActive(false);
		pLight.setXray(true);

		runAnimation(m_walkAnimation);
	}

	/**
	 * Aims at the player's centre at speed 9 (the larger axis taking the whole speed). From the
	 * right side it always flies left, from the left side always right.
	 */
	public void shootAtPlayer(PlayerSprite player, boolean rightSide) {
		float deltaX = (player.getX() + player.getWidth()/2) - getX();
		float deltaY = (player.getY() + player.getHeight()/2) - getY();
		float d = Math.max(Math.abs(deltaX), Math.abs(deltaY));
		if (d < 1) {
			d = 1;
		}

		float dx = Math.abs(deltaX) / d * 9.0f;
		float dy = deltaY / d * 9.0f;
		// Never slower than 4 across, so a shot at a player straight below still leaves the ship.
		if (dx < 4.0f) {
			dx = 4.0f;
		}
		if (rightSide) {
			dx = -dx;
		}

		m_moveController.setVelocity(dx, dy);
		spawn();
	}

	@Override
	public void spawn() {
		super.spawn();
		m_time = 0;
		pLight.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
		pLight.setActive(true);
	}

	@Override
	public void move() {
		m_moveController.move(this, null, m_platformTiles, m_climbableTiles);
		if (m_alive) {
			m_time += m_deltaTime;
			if (m_time > 4.0f) {
				die();
			}
		}
		pLight.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
	}

	@Override
	public void hitPlayer(PlayerSprite player) {
		die();
	}

	@Override
	public void die() {
		super.die();
		m_dx = 0;
		m_dy = 0;
		pLight.setActive(false);
	}

	@Override
	public void resetLevel() {
		// Hidden and dead again (it was created dead).
		super.resetLevel();
		m_time = 0;
		pLight.setActive(false);
	}

	@Override
	public void playDeathSound() {
	}

	@Override
	public void hitByAttack() {
	}

	@Override
	public void hitByBlock() {
	}
}
