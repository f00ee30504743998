/*
 * Runs a spider that waits, drops on a web, hangs, climbs back to its start height and repeats.
 * move drives this as a state machine: 0 is the initial delay, 1 is the pause at the top for m_off
 * seconds, 2 is the drop, capped at 5 s, 3 is the hang for m_on seconds, and 4 is the climb. A
 * separate web sprite, anchored above the start point, is stretched each tick to reach the spider,
 * and a red point light follows the body. The looping drop and climb sounds are stopped when the
 * state changes, on a hit and on resetLevel.
 */
package ca.welterix.RohloJr;

import box2dLight.PointLight;

import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class SpiderSprite extends BaseSprite {
	int m_moveState = 0;
	float m_yDir = -1;
	float m_time = 0;
	float m_on = 1.0f;
	float m_off = 3.0f;
	float m_delay = 0.0f;
	long m_soundId = 0;
	ChangeLevelMoveController m_moveController = new ChangeLevelMoveController(5, 0.5f, -1.0f);
	PlayerSprite m_playerSprite;
	float m_startY;
	WebSprite m_webSprite;
	PointLight m_pointLight;
	
	public SpiderSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, float startX, float startY, MainGameLayer parent, float onDT, float offDT, float delayT) {
		super(myTextures.findRegion("Spider_F1"), pTiles, lTiles);

		m_moveController.setMaxFall(-10.0f);
		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"Spider_F1"}, 2.0f, -1);

		m_playerSprite = player;
		m_startY = startY;
		m_moveState = 0;
		
		m_on = onDT;
		m_off = offDT;
		m_delay = delayT;
		
		m_webSprite = new WebSprite(myTextures);
		// The web is centred over the spider and overlaps its top by 8 px. Its origin is set to
		// its top edge so that y scaling stretches it downward from that anchor.
		m_webSprite.setPosition(startX + (getWidth() / 2) - (m_webSprite.getWidth() / 2), (startY + getHeight()) - 8);
		m_webSprite.setOrigin(m_webSprite.getOriginX(), m_webSprite.getHeight());
		parent.add(m_webSprite);
		
		runAnimation(m_walkAnimation);
		m_impactedByBlocks = false;
		
		m_pointLight = parent.createPointLight(new Color(0.3f, 0.0f, 0.0f, 0.7f), 105, 0, 0);
		// In box2dLight, xray lights are not blocked by physics bodies.
		m_pointLight.setXray(true);
		
		m_numSounds = 0;
		m_soundPrefix = "spider";
		m_playSpawnSound = false;
		
		setPlayer(player);
	}

	public void move() {
		
		if (!m_walkAnimation.isRunning()) {
			runAnimation(m_walkAnimation);
		}
		
		// One timer is shared by every state and is zeroed on each state change.
		m_time += m_deltaTime;
		
		if (m_moveState == 0) {
			m_yDir = -1.0f;
			if (m_time > m_delay) {
				m_time = 0;
				m_moveState = 1;
			}
		} else if (m_moveState == 1) {
			if (m_time > m_off) {
				m_moveController.startMove(-1.0f);
				m_moveState = 2;
				m_time = 0;
				
				m_soundId = loopSoundManageVolume("spiderDrop", this, m_internalPlayer, 0.5f, 0); // TODO check for visible
			}
		} else if (m_moveState == 2) {
			// The drop is cut off after 5 s even if the controller never reports it done.
			if (m_time > 5.0f) {
				m_moveState = 3;
				m_dy = 0;
				m_time = 0;
				stopSound("spiderDrop", m_soundId);
				m_soundId = 0;
			} else {
				m_moveController.move(this, m_playerSprite, m_platformTiles, m_climbableTiles);
				if (m_moveController.isMoveDone()) {
					m_time = 0;
					m_moveState = 3;
					stopSound("spiderDrop", m_soundId);
					m_soundId = 0;
				}
			}
		} else if (m_moveState == 3) {
			if (m_time > m_on) {
				m_moveController.startMove(1.0f);
				m_moveState = 4;
				m_time = 0;
				
				m_soundId = loopSoundManageVolume("spiderClimb", this, m_internalPlayer, 0.5f, 0); // TODO check for visible
			}
		} else if (m_moveState == 4) {
			
			m_moveController.move(this, m_playerSprite, m_platformTiles, m_climbableTiles);
			// Climbing ends at or above the start, and the spider is snapped back to exactly
			// m_startY.
			if (getY() >= m_startY) {
				m_time = 0;
				m_moveState = 1;
				m_dy = 0;
				setPosition(getX(), m_startY);
				stopSound("spiderClimb", m_soundId);
			}
			
		}
		
		// webSprite Y scale
		float scaleFactor = (m_webSprite.getY() - getY()) / 32.0f;
		m_webSprite.setScale(1, scaleFactor);
		
		m_pointLight.setPosition(getX() + (getWidth() / 2), getY() + (getHeight() / 1.5f));  // TODO take offset into account?
	}

	public void setSpeed(float sp) {
		m_moveController.setSpeedXFactor(sp);
		m_moveController.setSpeedYFactor(sp);
	}
	
	/**
	 * The web and light are shown and hidden together with the spider.
	 */
	public void setVisible(boolean visible) {
		m_webSprite.setVisible(visible);
		super.setVisible(visible);
		m_pointLight.setActive(visible);
	}
	
	public void setPosition(float xx, float yy) {
		super.setPosition(xx, yy);
		// This centres the light at half height, while move uses height / 1.5, so the next move
		// call shifts it.
		m_pointLight.setPosition(getX() + (getWidth() / 2), getY() + (getHeight() / 2));
	}
	
	public void hitPlayer(PlayerSprite player) {
	}
	
	public void hitByAttack() {
		stopAllAnimations();
		runAnimation(m_deathAnimation);
		
		// Only one id is stored, so both loop names are stopped with it. Nothing is stopped while
		// the id is 0.
		if (m_soundId > 0) {  // TODO, make loop ids a standard, that are stopped automatically
			stopSound("spiderClimb", m_soundId);
			stopSound("spiderDrop", m_soundId);
		}
		
		m_dying = true;
		
		playDeathSound();
		
		m_webSprite.fadeOut();
	}
	
	public void die() {
		super.die();
		m_webSprite.fadeOut();
	}
	
	public void resetLevel() {
		super.resetLevel();
		// The loops are stopped by name, without an id.
		stopSound("spiderDrop");
		stopSound("spiderClimb");
		m_soundId = 0;
		
	}
	
}
