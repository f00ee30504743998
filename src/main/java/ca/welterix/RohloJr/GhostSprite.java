package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

/**
 * A ghost that walks its platform like a zombie or, without a platform, floats straight on
 * through the air, drifting up or down toward the player's height.
 */
public class GhostSprite extends WalkingEnemySprite {

	PlayerSprite m_player;
	boolean m_noPlatform = false;
	float m_time = 0;

	public GhostSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player) {
		this(myTextures, pTiles, lTiles, player, false, 1.0f);
	}

	/**
	 * With noPlatform the ghost floats on a SingleDirectionMoveController at 2 x spx, turning on
	 * turn markers.
	 */
	public GhostSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, boolean noPlatform, float spx) {
		super(myTextures.findRegion("gc1"), pTiles, lTiles, 2.0f, 0);

		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"gc1", "gc2", "gc3", "gc4", "gc5", "gc6"}, 1.5f, -1);
		m_standardDeathAnimation = new AnimateSpriteFrame(myTextures,
				new String[]{"ghost_dead_F1", "ghost_dead_F2", "ghost_dead_F3", "ghost_dead_F4", "ghost_dead_F5"}, 0.8f, 1);
		m_deathAnimation = m_standardDeathAnimation;
		// Ghosts are a little see-through.
		m_spawnAnimation = new AnimateFadeIn(0.6f, 0.85f);

		maxSpeedX = 2.0f;
		maxSpeedY = 0;
		m_horizontalDragFactor = 0.5f;
		m_climbingDragFactor = 0.25f;
		m_gravity = 0f;
		m_accelX = 1f;

		m_noPlatform = noPlatform;
		if (m_noPlatform) {
			m_moveController = new SingleDirectionMoveController(2.0f * spx, true);
			m_impactedByBlocks = false;
		}

		runAnimation(m_walkAnimation);

		m_numSounds = 1;
		m_soundPrefix = "ghost";
		m_playSpawnSound = false;
		m_deathSoundVolume = 0.5f;

		m_player = player;
		super.setPlayer(player);
	}

	@Override
	public void move() {
		super.move();
		if (m_noPlatform) {
			m_time += m_deltaTime;
			// Drifts toward the player's height at up to 1.2, with a slow bob on top.
			float toPlayer = m_player.getY() - getY();
			m_dy = MathUtils.clamp(toPlayer * 0.02f, -1.2f, 1.2f) + MathUtils.sin(m_time * 2.5f) * 0.6f;
			// A ghost that floats out of the map is gone until it is spawned again.
			vanishOffMap(200);
		}
	}

	@Override
	public void spawn() {
		super.spawn();
		m_time = 0;
	}
}
