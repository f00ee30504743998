package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * The spider boss's web shot. It flies on the controller set on it; touching the player wraps the
 * player up (PlayerSprite.hitByAttack) and ends the web, and a weapon tears it.
 */
public class GreenWebSprite extends BaseSprite {

	public GreenWebSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles) {
		super(myTextures.findRegion("GreenWeb_F1"), pTiles, lTiles);

		m_moveController = new StaticMoveController(0);

		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"GreenWeb_F1", "GreenWeb_F2"}, 0.3f, -1);
		m_standardDeathAnimation = new AnimateFadeOut(0.25f);
		m_deathAnimation = m_standardDeathAnimation;
		m_spawnAnimation = new AnimateFadeIn(0.1f);

		m_numSounds = 0;
		m_playSpawnSound = false;
		m_impactedByBlocks = false;

		runAnimation(m_walkAnimation);
	}

	@Override
	public void move() {
		if (!m_walkAnimation.isRunning()) {
			runAnimation(m_walkAnimation);
		}

		m_moveController.move(this, null, m_platformTiles, m_climbableTiles);

		// Faces the way it flies.
		if (m_dx > 0) {
			setScale(1, 1);
		} else if (m_dx < 0) {
			setScale(-1, 1);
		}

		float mapW = m_platformTiles.getWidth() * m_platformTiles.getTileWidth();
		if (getX() > mapW + 200 || getX() + getWidth() < -200) {
			hitPlayer(null);
		}
	}

	/**
	 * Ends the web at once: hidden, not alive, ready to be shot again.
	 */
	@Override
	public void hitPlayer(PlayerSprite player) {
		stopAllAnimations();
		vanish();
	}

	@Override
	public void hitByAttack() {
		die();
	}

	@Override
	public void playDeathSound() {
	}

	@Override
	public void hitByBlock() {
	}
}
