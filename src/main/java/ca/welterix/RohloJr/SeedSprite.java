package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * A spiky seed a plant throws at the player. It flies in an arc, bounces to rest on the ground
 * and stays there, still sharp, until struck. Each seed is thrown once per life: it is used from
 * its throw until the level resets.
 */
public class SeedSprite extends BaseSprite {

	float m_rangeX;
	boolean m_used = false;

	public SeedSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, MainGameLayer layer, float rangeX) {
		super(myTextures.findRegion("Seed_F1"), pTiles, lTiles);

		m_moveController = new BounceMoveController();

		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"Seed_F1", "Seed_F2"}, 0.4f, -1);
		m_spawnAnimation = new AnimateFadeIn(0.1f);

		m_rangeX = rangeX;
		m_numSounds = 0;
		m_playSpawnSound = false;
		m_deathSoundVolume = 0.4f;

		runAnimation(m_walkAnimation);
		super.setPlayer(player);
	}

	public boolean isUsed() {
		return m_used;
	}

	/**
	 * Throws the seed up at 10 toward the player's centre. Its arc and the bounces after it carry
	 * it some 70 times its speed across, so it comes to rest about at the player, or rangeX away
	 * at most.
	 */
	public void shootAtPlayer(PlayerSprite player) {
		float dist = (player.getX() + player.getWidth()/2) - (getX() + getWidth()/2);
		if (dist > m_rangeX) {
			dist = m_rangeX;
		} else if (dist < -m_rangeX) {
			dist = -m_rangeX;
		}

		m_used = true;
		m_moveController.reset();
		m_moveController.setVelocity(dist / 70.0f, 10.0f);
		spawn();
	}

	@Override
	public void move() {
		if (!m_walkAnimation.isRunning()) {
			runAnimation(m_walkAnimation);
		}
		m_moveController.move(this, null, m_platformTiles, m_climbableTiles);

		// Tumbles while in the air.
		if (m_dx != 0 || m_dy != 0) {
			rotate(m_dx > 0 ? -9 : 9);
		}

		// A seed that falls out of the map is gone.
		if (getY() + getHeight() < -200) {
			m_alive = false;
			setVisible(false);
		}
	}

	@Override
	public void hitPlayer(PlayerSprite player) {
	}

	@Override
	public void hitByAttack() {
		die();
	}

	@Override
	public void playDeathSound() {
		playSoundIfOnScreen("seedBreak", m_deathSoundVolume, 0.1f);
	}

	@Override
	public void resetLevel() {
		// Hidden and dead again (it was created dead), ready to be thrown.
		super.resetLevel();
		m_used = false;
	}
}
