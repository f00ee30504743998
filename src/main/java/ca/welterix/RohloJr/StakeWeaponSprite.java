package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;

/**
 * Stake attack runs in two phases: a 3-tick wind-up (state 1), then a 9-tick strike (state 2).
 * Only the strike can hit. State 0 means idle and hidden.
 */
public class StakeWeaponSprite extends GameSprite implements WeaponInterface {

	AnimateSpriteFrame m_animation;
	PlayerSprite m_playerSprite;
	float m_xOff;
	float m_yOff;
	int m_attackTicks;
	int m_attackState;
	float m_currDir;
	
	public StakeWeaponSprite(TextureAtlas myTextures, PlayerSprite player) {
		super(myTextures.findRegion("StakeAlt_F1"));

		m_playerSprite = player;
		
		m_xOff = 0.0f;
		m_yOff = 0.0f;
		
		m_attackTicks = 0;
		m_attackState = 0;					// Nothing is happening
		setVisible(false);
		
		m_currDir = 1.0f;
		
	} // end Constructor

	public void update (float deltaTime) {
		
		// Follows the player every update. The offsets change per phase, so the stake moves from
		// the raised pose to the close hit.
		setPosition(m_playerSprite.getX() + m_xOff, m_playerSprite.getY() + m_yOff);
		
		m_currDir = m_playerSprite.getDirection();
		
		// A negative direction mirrors the sprite horizontally.
		setScale(m_currDir, 1);
		
		if (m_attackState == 1) {
			
			m_attackTicks--;
			if (m_attackTicks<1) {
				
				// Finished first part of attack, moving into second part
				m_attackState = 2;
				// 3 wind-up ticks plus 9 strike ticks gives the 12 returned by getAttackTicks().
				m_attackTicks = 9;
				
				// Move closer to player for close hit
				if (m_currDir > 0) {
					m_xOff = 67.0f;
				} else {
					m_xOff = -38.0f;
				}
				m_yOff = 76.0f;
				
				setRotation(-34.0f * m_currDir);
			} // end if
			
		} else if (m_attackState == 2) {
			
			m_attackTicks--;
			if (m_attackTicks<1) {
				
				// Finished second part of attack, now done
				m_attackState = 0;
				
				setVisible(false);
				
			} // end if
			
		} // end if else
		
	} // end update
	
	public void attack () {
		
		setVisible(true);
		playSound("stakeAttack", 0.7f);
		
		m_currDir = m_playerSprite.getDirection();
		
		// The wind-up lasts 3 updates before update() switches to the strike phase.
		m_attackTicks = 3;
		m_attackState = 1;
		if (m_currDir > 0) {
			m_xOff = 10.0f;
		} else {
			m_xOff = 19.0f;
		} // end if
		m_yOff = 100.0f;
		
		// The rotation sign follows the direction, so the raised pose mirrors with the player.
		setRotation(50.0f * m_currDir);
		
	} // end attack
	
	/**
	 * Tests overlap only. handleCollision decides whether the overlap counts.
	 */
	public boolean didCollide (GameLayer layer, BaseSprite sprite) {

		// Check if the attack rectangle overlaps with the sprite
		return Intersector.overlaps(sprite.getBoundingRectangleAttack(), getBoundingRectangle());
		
	} // end didCollide
	
	public void handleCollision (GameLayer layer, BaseSprite sprite) {
	
		// Only hits when in the 2nd part of the attack animation
		if (m_attackState == 2) {
			sprite.hitByAttack();
		} // end if
		
	} // end handleCollision
	
	public boolean isActive () {
		// Only active when in 2nd part of animation
		return (m_attackState == 2);
	}

	@Override
	public int getPauseTicks() {
		return 8;
	}

	@Override
	public int getAttackTicks() {
		// Keep this equal to 3 + 9, the total ticks of the two attack phases.
		return 12;
	}

	@Override
	public boolean stopMovingWhenAttacking() {
		
		return true;
		
	}
	
} // end StakeWeaponSprite
