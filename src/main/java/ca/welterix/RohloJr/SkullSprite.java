/*
 * Drives a skull that moves right at a fixed step each tick while bouncing above its start height.
 * It sweeps a green cone light back and forth and carries a red point light along with it.
 * setPosition records the start point, which move uses as the bounce floor and resetLevel uses as
 * the return point. The hit, contact and death-sound callbacks are overridden to do nothing.
 * endLevel sends the skull spinning into the machine point and turns both lights off, and
 * playSpriteSound plays a random skull sound now and then while the skull is on screen.
 */
package ca.welterix.RohloJr;

import box2dLight.ConeLight;
import box2dLight.PointLight;

import ca.welterix.gamelib.AnimateMoveTo;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class SkullSprite extends BaseSprite {
	float m_sx;
	float m_sy;
	float m_ay = 0.5f;
	float m_time = 0;
	float m_bounceTime = 1.8f;
	PlayerSprite m_player;
	MainGameLayer m_layer;
	/**
	 * The cone light's angle, in degrees. It steps by m_stepDirection in the sign of m_stepSign,
	 * back and forth between m_targetDirectionA and m_targetDirectionB.
	 */
	float m_currDirection;
	float m_stepDirection;
	float m_targetDirectionA;
	float m_targetDirectionB;
	float m_stepSign;
	ConeLight m_light;
	PointLight m_pointLight;
	
	public SkullSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, MainGameLayer layer) {
		super(myTextures.findRegion("skull_F1"), pTiles, lTiles);
		m_moveController = new StaticMoveController(0.0f);
		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"skull_F1", "skull_F1", "skull_F1", "skull_F2", "skull_F1"}, 1.0f, -1);

		m_numSounds = 1;
		m_soundPrefix = "skull";
		
		m_player = player;
		m_layer = layer;
		
		m_currDirection = 0;
		m_stepDirection = 0.75f;
		m_targetDirectionA = -35;
		m_targetDirectionB = 2;
		m_stepSign = 1.0f;	
		
		// Both lights are created at 0,0 and only take their real place once setPosition or move
		// runs.
		m_light = layer.createConeLight(new Color(0.2f, 0.85f, 0.1f, 0.9f), 1800, 0.0f, 0, 0, 15);
		m_pointLight = layer.createPointLight(new Color(0.5f, 0.0f, 0.0f, 0.8f), 400, 0, 0);
		
		m_light.setActive(true);
		
		super.setPlayer(player);
		runAnimation(m_walkAnimation);
		m_impactedByBlocks = false;
	}
	
	public void setPosition(float xx, float yy) {
		super.setPosition(xx, yy);
		m_sx = xx;
		m_sy = yy;
		// Lights keep fixed offsets from the sprite. The same offsets are repeated in move and
		// resetLevel, so change all three together.
		m_light.setPosition(getX() + 400.0f, getY() + 500.0f);
		m_pointLight.setPosition(getX() + 420.0f, getY() + 250.0f);
	}
	
	public void move() {
		
		// The horizontal step is set again on every tick, so nothing else can change the skull's
		// speed for long.
		m_dx = 7.45f;
		
		// Vertical speed drops 0.25 per tick and is capped at -5 going down. Example: after a 5.5
		// kick it takes 22 ticks to reach 0.
		m_dy -= 0.25f;
		if (m_dy < -5.0f) {
			m_dy = -5.0f;
		}
		// The floor is the start height m_sy. Once the next step would go below it, the skull is
		// kicked back up instead of landing.
		if (getY() + m_dy < m_sy) {
			m_dy = 5.5f;
		}
		
		m_currDirection += m_stepSign * m_stepDirection;
		// On passing a limit the sign flips and the same tick steps back. Example: 2.75 > 2 flips
		// the sign and returns the angle to 2.0, so the angle never stays past the limit.
		if (m_stepSign > 0 && m_currDirection > m_targetDirectionB) {
			m_stepSign = -m_stepSign;
			m_currDirection += m_stepSign * m_stepDirection;
		} else if (m_stepSign < 0 && m_currDirection < m_targetDirectionA) {
			m_stepSign = -m_stepSign;
			m_currDirection += m_stepSign * m_stepDirection;
		}
		m_light.setDirection(m_currDirection);
		m_light.setPosition(getX() + 400.0f, getY() + 500.0f);
		m_pointLight.setPosition(getX() + 420.0f, getY() + 250.0f);
		
	}

	public void endLevel(float mx, float my) {
		m_levelEnding = true;
		// Subtracting half the size puts the sprite's centre, not its corner, on the machine
		// point.
		m_machineX = mx - getWidth()/2;
		m_machineY = my - getHeight()/2;
		
		// Only the last sound played is stopped, by the index that playSpriteSound stored.
		if (m_soundPrefix != null && m_numSounds > 0) {
			stopSound(m_soundPrefix+m_lastSoundNum);
		}
		
		runAnimation(m_spinAnimation);
		runAnimation(new AnimateMoveTo(2.5f, getX(), getY(), m_machineX, m_machineY));
		
		m_pointLight.setActive(false);
		m_light.setActive(false);
		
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

	@Override
	public void playSpriteSound() {
		if (m_soundPrefix != null && !m_pause) { // TODO maybe move this code into BaseSprite
			if (m_soundIgnoreTicks > 0) {
				m_soundIgnoreTicks--;
			}
			// Plays only while on screen and after the 250-tick quiet period has run out. Each
			// tick then has a 1-in-20 chance.
			if (m_parent.isOnScreen(getX() + getWidth() / 2, getY() + 100) && m_soundIgnoreTicks < 1) {
				// r picks the 1-in-20 roll, and v adds a volume bump of v * 0.05 on top of 0.8.
				int r = getRandom(20);
				int v = getRandom(3);
				if (r == 5 && m_numSounds > 0) {
					r = getRandom(m_numSounds);
					m_lastSoundNum = r;
					playSoundPanVolume(m_soundPrefix + (r), 0.8f + (v * 0.05f), 0.6f);
					m_soundIgnoreTicks = 250;
				}
			}
		}
	}

	@Override
	public void resetLevel() {
		// This calls the base setPosition, so the lights are moved by hand just below.
		super.setPosition(m_sx, m_sy);
		m_light.setPosition(getX() + 400.0f, getY() + 500.0f);
		m_pointLight.setPosition(getX() + 420.0f, getY() + 250.0f);
	}
	
}
