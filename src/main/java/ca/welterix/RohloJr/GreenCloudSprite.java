package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

/**
 * A slowly turning fog cloud that hurts the player. It is carried by the controller set on it
 * (it stands still until one is set); weapons pass through it. A cloud that leaves the map is
 * gone until it is spawned again.
 */
public class GreenCloudSprite extends BaseSprite {

	protected float m_scale = 1.0f;
	float m_spin;
	boolean m_ignoreDie = false;
	boolean m_dieIgnored = false;

	public GreenCloudSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles) {
		this(myTextures, pTiles, lTiles, 1.0f);
	}

	public GreenCloudSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, float scale) {
		super(myTextures.findRegion("GreenCloud_F1"), pTiles, lTiles);

		m_moveController = new StaticMoveController(0);

		m_walkAnimation = new AnimateSpriteFrame(myTextures,
				new String[]{"GreenCloud_F1", "GreenCloud_F2", "GreenCloud_F3", "GreenCloud_F4"}, MathUtils.random(0.8f, 1.2f), -1);
		m_standardDeathAnimation = new AnimateFadeOut(0.5f);
		m_deathAnimation = m_standardDeathAnimation;
		m_spawnAnimation = new AnimateFadeIn(0.3f);

		// Each cloud turns at its own pace, either way round.
		m_spin = MathUtils.random(0.3f, 0.8f) * (MathUtils.randomBoolean() ? 1 : -1);

		m_scale = scale;
		setScale(m_scale, m_scale);

		m_numSounds = 0;
		m_playSpawnSound = false;
		m_impactedByBlocks = false;

		runAnimation(m_walkAnimation);
	}

	/**
	 * Turn markers no longer turn the cloud.
	 */
	public void setIgnoreReverse() {
		if (m_moveController instanceof BaseMoveController) {
			((BaseMoveController) m_moveController).m_supportReverse = false;
		}
	}

	/**
	 * Kill markers no longer end the cloud; it still ends when it leaves the map.
	 */
	public void setIgnoreDie() {
		m_ignoreDie = true;
	}

	@Override
	public void move() {
		if (!m_walkAnimation.isRunning()) {
			runAnimation(m_walkAnimation);
		}
		rotate(m_spin);

		// A kill marker that is ignored still stops the controller's motion for the tick; the
		// cloud keeps its last velocity instead.
		float dx = m_dx, dy = m_dy;
		m_dieIgnored = false;
		m_moveController.move(this, null, m_platformTiles, m_climbableTiles);
		if (m_dieIgnored) {
			m_dx = dx;
			m_dy = dy;
		}

		vanishOffMap(300);
	}

	@Override
	public void die() {
		if (m_ignoreDie) {
			m_dieIgnored = true;
			return;
		}
		super.die();
	}

	@Override
	public void playDeathSound() {
	}

	@Override
	public void hitPlayer(PlayerSprite player) {
	}

	@Override
	public void hitByAttack() {
	}

	@Override
	public void hitByBlock() {
	}
}
