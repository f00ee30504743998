/*
 * A player's projectile driven by m_attackState. attack() places it beside the player, moving at
 * the player's speed plus 20 in the facing direction. update() moves it each frame, starts its
 * looping animation after a 5-tick pause, and hides it after 1.5 seconds of flight. On a hit,
 * handleCollision passes the hit to the sprite, widens the green point light and fades out over
 * 0.25 seconds, after which update() hides it and returns it to state 0. The light follows the
 * bullet and is switched on only while the bullet is shown.
 */
package ca.welterix.RohloJr;

import box2dLight.PointLight;

import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameLayer;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;

public class BulletWeaponSprite extends GameSprite implements WeaponInterface {
	float m_stateTime;	
	float m_dx = 0;
	AnimateSpriteFrame m_animation;
	PlayerSprite m_playerSprite;
	float m_xOff;
	float m_yOff;
	int m_attackTicks;
	int m_attackState;
	float m_currDir;
	
	PointLight pLight;
	GameAnimateable m_fadeOut;
	
	public BulletWeaponSprite(TextureAtlas myTextures, PlayerSprite player, MainGameLayer layer) {
		super( myTextures.findRegion("bullet_F0") );

		m_animation = new AnimateSpriteFrame(myTextures, new String[] {"bullet_F1", "bullet_F2", "bullet_F3"}, 0.4f, -1);
		
		m_playerSprite = player;
		m_xOff = 0;
		m_yOff = 0;
		m_attackTicks = 0;
		m_attackState = 0;
		
		setVisible(false);
		m_currDir = 1.0f;
		
		pLight = layer.createPointLight(new Color(0, 0.6f, 0, 0.7f), 80, 0, 0);
		pLight.setActive(false);
		pLight.setXray(true);
		
		m_fadeOut = new AnimateFadeOut(0.25f);
	}
	
	@Override
	public void update(float deltaTime) {
		// While fading after a hit the bullet stops moving; after 0.25 s, matching the fade
		// length, the light goes back to its normal distance of 80 and the bullet goes idle.
		if (m_attackState == 3) {
			m_stateTime += deltaTime;
			if (m_stateTime > 0.25f) {
				pLight.setActive( false );
				m_attackState = 0;
				pLight.setDistance(80);
				m_stateTime = 0.0f;
				setVisible(false);
			}
			
			return;
		}

		// Movement happens in both the pause and flight states, so the bullet already travels
		// during the 5 pause ticks before its animation starts.
		if (isVisible() && (m_attackState != 0)) {
			translate(m_dx, 0);
			pLight.setPosition( getX()+10, getY()+8 );	// position light at the center of the circle
			
			if (m_attackTicks > 0) m_attackTicks--;
			
			// state 0 = not active
			// state 1 = pause
			// state 2 = attacking
			// state 3 = hit, fading out
			if ((m_attackTicks < 1) && (m_attackState == 1)) {
				// run the animation (note: run doesn't change position!)
				stopAllAnimations();
				runAnimation(m_animation);
				m_attackState = 2;
				m_stateTime = 0;
				
				
			} else if (m_attackState == 2) {
				
				m_stateTime += deltaTime;
				if (m_stateTime > 1.5f) {
					// make ourselves invisible if the attack is over
					setVisible( false );
					pLight.setActive(false);
					m_attackState = 0;
				}
			}
	
		} 
	}
	
	@Override
	public boolean didCollide(GameLayer layer, BaseSprite sprite) {
		if (!sprite.isCircle())
			return Intersector.overlaps( sprite.getBoundingRectangle(), getBoundingRectangle() );
		else
			return Intersector.overlaps( sprite.getBoundingCircle(), getBoundingRectangle() );
	}

	@Override
	public void attack() {
		// player has attacked
		
		stopAllAnimations();
		setVisible(true);	// animation does not make visible!
		setOpacity(1.0f);
		pLight.setActive(true);
		playSound("laser", 0.65f);
		
		// get where the player is facing
		m_currDir = m_playerSprite.getDirection();
		
		m_attackTicks = 5;
		m_attackState = 1;
		
		if (m_currDir > 0) {
			m_xOff = 10;
		} else {
			m_xOff = -10;
		}
		
		m_yOff = 56;
		
		// For example, a player moving left with dx -3 fires the bullet at -23 per frame.
		m_dx = m_playerSprite.getDX() + (20.0f*m_currDir);
		
		setPosition( m_playerSprite.getX() + m_xOff, m_playerSprite.getY() + m_yOff );
		pLight.setPosition( getX()+10, getY()+8 );	// position light at the center of the circle
		
		pLight.setDistance(80);
	}

	@Override
	public boolean stopMovingWhenAttacking() {
		return false;
	}

	@Override
	public void handleCollision(GameLayer layer, BaseSprite sprite) {
		// Bullet hits sprite, then fades out and goes back to state 0.
		if ((m_attackState > 0) && (m_attackState < 3)) {
			// Only states 1 and 2 can hit, so a fading or idle bullet never hits again and each
			// shot deals at most one hit.
			sprite.hitByAttack();
			m_attackState = 3;
			pLight.setDistance(180);
			runAnimation(m_fadeOut);
			m_stateTime = 0;
		}
	}

	@Override
	public boolean isActive() {
		// 0 means inactive
		return (m_attackState > 0);
	}

	@Override
	public int getPauseTicks() {
		return 1;
	}

	@Override
	public int getAttackTicks() {
		return 20;
	}
}
