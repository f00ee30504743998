package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

/**
 * A bat that flies along its platform, turning where a zombie would, or, without a platform,
 * flies straight on and swoops toward the player's height with a flutter.
 */
public class BatSprite extends WalkingEnemySprite {

	boolean m_noPlatform = false;
	float m_time = 0;
	// top of the platform under the bat, found when it spawns
	float m_groundY = 0;

	public BatSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles) {
		this(myTextures, pTiles, lTiles, false, 1.0f, null);
	}

	/**
	 * With noPlatform the bat flies on a SingleDirectionMoveController at 3.5 x spx, turning on
	 * turn markers.
	 */
	public BatSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, boolean noPlatform, float spx, PlayerSprite player) {
		super(myTextures.findRegion("Bat_F1"), pTiles, lTiles, 3.0f, 0);

		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"Bat_F1", "Bat_F2", "Bat_F3", "Bat_F2"}, 0.4f, -1);
		m_standardDeathAnimation = new AnimateSpriteFrame(myTextures, new String[]{"Bat_D1", "Bat_D2", "Bat_D3"}, 0.5f, 1);
		m_deathAnimation = m_standardDeathAnimation;
		m_spawnAnimation = new AnimateFadeIn(0.3f);

		maxSpeedX = 3.0f;
		maxSpeedY = 0;
		m_horizontalDragFactor = 0.5f;
		m_climbingDragFactor = 0.25f;
		m_gravity = 0f;
		m_accelX = 1f;
		m_impactedByBlocks = false;

		m_noPlatform = noPlatform;
		if (m_noPlatform) {
			m_moveController = new SingleDirectionMoveController(3.5f * spx, true);
		}

		runAnimation(m_walkAnimation);

		m_numSounds = 2;
		m_soundPrefix = "bat";
		m_playSpawnSound = false;
		m_deathSoundVolume = 0.5f;

		if (player != null) {
			super.setPlayer(player);
		}
	}

	@Override
	public void move() {
		if (!m_noPlatform) {
			// The controller walks the bat's platform as if the bat stood on it, then the bat goes
			// back up to its own height, with a flap bob.
			float y = getY();
			translate(0, m_groundY - y);
			super.move();
			translate(0, y - m_groundY);
			m_time += m_deltaTime;
			m_dy = MathUtils.sin(m_time * 6.0f) * 1.0f;
			return;
		}
		super.move();
		m_time += m_deltaTime;
		// Swoops toward the player's centre height at up to 2.5, fluttering on the way (the
		// player is the one given by setPlayer).
		float toPlayer = (m_internalPlayer.getY() + m_internalPlayer.getHeight()/2) - (getY() + getHeight()/2);
		m_dy = MathUtils.clamp(toPlayer * 0.05f, -2.5f, 2.5f) + MathUtils.sin(m_time * 8.0f) * 1.5f;
		// A bat that flies out of the map is gone until it is spawned again.
		vanishOffMap(200);
	}

	@Override
	public void spawn() {
		super.spawn();
		m_time = 0;
		// The first tile below the bat is its platform; with none, the bat's own height is used.
		m_groundY = getY();
		int tx = (int) Math.floor((getX() + getWidth()/2) / tw);
		for (int ty = (int) Math.floor(getY() / th) - 1; ty >= 0; ty--) {
			TiledMapTileLayer.Cell cell = m_platformTiles.getCell(tx, ty);
			if (cell != null && cell.getTile() != null) {
				m_groundY = (ty + 1) * th;
				break;
			}
		}
	}
}
