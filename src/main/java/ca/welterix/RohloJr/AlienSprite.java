package ca.welterix.RohloJr;

import box2dLight.PointLight;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

/**
 * Walks its platform like a zombie, but turns round to face the player whenever the player is
 * behind it and near its height. A faint green light goes with it.
 */
public class AlienSprite extends WalkingEnemySprite {

	PlayerSprite m_player;
	PointLight m_light;
	int m_turnTicks = 0;

	public AlienSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, MainGameLayer layer) {
		super(myTextures.findRegion("Alien_F1"), pTiles, lTiles, 2.5f, 0);

		m_walkAnimation = new AnimateSpriteFrame(myTextures,
				new String[]{"Alien_F1", "Alien_F2", "Alien_F3", "Alien_F4"}, 0.7f, -1);
		m_standardDeathAnimation = new AnimateSpriteFrame(myTextures,
				new String[]{"Alien_D1", "Alien_D2", "Alien_D3", "Alien_D4"}, 0.6f, 1);
		m_deathAnimation = m_standardDeathAnimation;
		m_spawnAnimation = new AnimateFadeIn(0.5f);

		maxSpeedX = 2.5f;
		maxSpeedY = 0;
		maxFallVelocity = 14f;
		m_horizontalDragFactor = 0.5f;
		m_climbingDragFactor = 0.25f;
		m_gravity = 0f;
		m_accelX = 1f;

		runAnimation(m_walkAnimation);

		m_numSounds = 2;
		m_soundPrefix = "alien";
		m_playSpawnSound = false;
		m_deathSoundVolume = 0.4f;

		m_player = player;
		// Off until spawn; update keeps it in step with the alien.
		m_light = layer.createPointLight(new Color(0.2f, 0.8f, 0.2f, 0.6f), 120.0f, 0.0f, 0.0f);
		m_light.setXray(true);
		m_light.setActive(false);
		super.setPlayer(player);
	}

	@Override
	public void move() {
		if (m_turnTicks > 0) {
			m_turnTicks--;
		} else if (Math.abs(m_player.getY() - getY()) < 96) {
			// Turns at most once a second, so it does not jitter at the edge of its platform.
			float toPlayer = (m_player.getX() + m_player.getWidth()/2) - (getX() + getWidth()/2);
			if ((toPlayer > 32 && m_dx < 0) || (toPlayer < -32 && m_dx > 0)) {
				setDirection(toPlayer > 0 ? 1.0f : -1.0f);
				m_turnTicks = 60;
			}
		}
		super.move();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		// The light shows only while the alien is up and about.
		m_light.setActive(m_alive && !m_dying && !m_levelEnding && isVisible());
		m_light.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
	}

	@Override
	public void spawn() {
		super.spawn();
		m_turnTicks = 0;
	}

	@Override
	public void playDeathSound() {
		playSoundPanVolume("alienDeath", m_deathSoundVolume, 0.2f);
	}
}
