/*
 * An enemy UFO sprite that sits idle until drop() starts a timed fall, then chases the player once
 * the timer runs out, steering sideways in timed bursts and vertically toward the player's height.
 * Each attack hit costs one of three hit points and plays a green flash. At zero, die() stops the
 * looping fly sound and places a pooled explosion at its centre. spawn() restores hit points,
 * colour and the idle state.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateColorTo;
import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class ZombieUFO extends BaseSprite {
	int m_hp = 3;
	PlayerSprite m_player = null;
	float m_state = 0;	//0 = do nothing, 1 = falling, 2 = pursue player
	float m_speed = 1;
	float m_time = 0;
	MainGameLayer m_gameLayer = null;
	/**
	 * A green-then-white colour flash that ignores stop commands, so a stop does not cut the flash
	 * short.
	 */
	GameAnimateable m_hitAnimation = null;
	/**
	 * Handle of the looping fly sound, with -1 meaning no loop is playing; die() and resetLevel()
	 * check this before stopping it.
	 */
	long m_flySound = -1;
	
	public ZombieUFO(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, MainGameLayer layer) {
		super(myTextures.findRegion("zombieUFO_F1"), pTiles, lTiles);
		m_moveController = null;
		m_gameLayer = layer;

		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"zombieUFO_F1", "zombieUFO_F2"}, .5f, -1);
		runAnimation(m_walkAnimation);
		m_player = player;
		m_spawnAnimation = new AnimateFadeIn(0.02f);
		m_numSounds = 2;
		m_soundPrefix = "zombie";
		m_fallOnDead = false;
		m_deathSoundVolume = 0.4f;
		AnimateColorTo toGreen = new AnimateColorTo(0.1f, 1f, 1f, 1f, .25f, 1f, .25f);
		AnimateColorTo toWhite = new AnimateColorTo(0.16f, .25f, 1f, .25f, 1f, 1f, 1f);
		GameAnimateable[] ani = {toGreen, toWhite};
		m_hitAnimation = new GameAnimationSequence(ani, 1);
		m_hitAnimation.setIgnoreStop(true);
	}

	@Override
	public void move() {
		if (!m_walkAnimation.isRunning()) runAnimation(m_walkAnimation);
		// m_time counts down on every move, and both state 1 and state 2 use it as their timer.
		m_time -= m_deltaTime;
		if (m_state != 0) {
			if (m_state == 1) {
				m_dy -= m_speed * 0.1f;
				if (m_dy < -5) {
					m_dy = -5;
					setOpacity(1);
				}
				if (m_time <= 0) {
					m_state = 2;
					m_flySound = loopSoundManageVolume("ufoFly", this, m_player, 0.3f, 0.05f);
					setOpacity(1);
				}
			} else if (m_state == 2) {
				if (m_time <= 0) {
					m_time = 0;
					if (getX() > m_player.getX()) {
						setScale(-1,1);
						m_dx -= 0.1f;
						if (m_dx < 3/m_speed) {
							m_dx = 3/m_speed;
							m_time = 1.25f;
						}
					} else {
						setScale(1,1);
						m_dx += 0.1f;
						// Rightward speed grows by 0.1 per move up to 13 * m_speed, for example 13
						// at speed 1. Then m_time = 2 pauses horizontal steering until it counts
						// back down.
						if (m_dx > 13 * m_speed) {
							m_dx = 13 * m_speed;
							m_time = 2;
						}
					}
				}
				
				// Vertical speed steps 0.1 toward the player's height and is clamped to ±5.5 *
				// m_speed, for example ±11 at speed 2.
				if (getY() > m_player.getY()) m_dy -= 0.1f;
				else m_dy += 0.1f;
				if (m_dy > 5.5f * m_speed) m_dy = 5.5f * m_speed;
				else if (m_dy < -5.5f * m_speed) m_dy = -5.5f * m_speed;
			}
		}
	}
	
	public void drop(float dur, float dx, float speed) {
		m_state = 1;
		m_time = dur;
		m_dx = dx;
		m_dy = -1.5f;
		m_speed = speed;
	}

	@Override
	public void hitPlayer(PlayerSprite player) { 
	}

	@Override
	public void hitByAttack() {
		m_hp--;
		playSoundPanVolume("alienDeath", 0.4f, 0.2f);
		runAnimation(m_hitAnimation);
		if (m_hp < 1) die();
	}
	
	@Override
	public void die() {
		super.die();
		if (m_flySound >= 0) stopSound("ufoFly", m_flySound);
		m_flySound = -1;
		ParticleEffectPool.PooledEffect effect = MainGameLayer.ufoEffectPool.obtain();
		effect.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
		m_gameLayer.addParticleEffect(effect);
		playSoundPanVolume("explode", 0.9f, 0.6f);
	}
	
	@Override
	public void resetLevel() {
		super.resetLevel();
		if (m_flySound >= 0) {
			stopSound("ufoFly", m_flySound);
			m_flySound = -1;
		}
	}
	
	@Override
	public void spawn() {
		m_hp = 3;
		super.spawn();
		setColor(1,1,1,1);
		m_state = 0;
		m_time = 0;
		m_dx = 0;
		m_dy = 0;
	}
}
