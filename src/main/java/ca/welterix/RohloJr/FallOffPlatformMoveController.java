/*
 * Drives a sprite that walks along a platform until the tile below is empty, then falls,
 * optionally opening a chute after a set tick count and steering toward the player. On landing it
 * either dies or resumes walking, and it dies after too long a fall. Each call accelerates, calls
 * calculateNewLocation, then getCollisions fills col, whose second entry is read as the tile
 * below. Sprite-collision results of 1 reverse the walker and 2 kill it. State is held in these
 * fields plus the base class's m_dx, m_dy and speed caps, and reset returns it to walking.
 */
package ca.welterix.RohloJr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

public class FallOffPlatformMoveController extends BaseMoveController {

	/**
	 * Countdown that skips collision checks after a reversal or death, so a sprite still touching
	 * what it bumped does not react again at once.
	 */
	int m_ignoreTicks = 0;
	int m_fallTicks = 0;
	boolean m_fall = false;
	boolean m_chute = false;
	int m_chuteTicks = 0;
	boolean m_chuteOpen = false;
	float m_fallDir = 0;
	boolean m_dieOnGround = false;
	/**
	 * Falling ticks counted before the chute opens; replaced by the constructor's chuteTicks.
	 */
	int m_chuteActivateTicks = 20;
	boolean m_seekPlayer = false;
	/**
	 * m_fallDirY times m_yAccel is the vertical acceleration: -1 times 1 pulls down, and the open
	 * chute cuts m_yAccel to 0.05.
	 */
	float m_fallDirY = -1.0f;
	float m_yAccel = 1.0f;
	int m_nextMoveTicks = 0;
	
	public FallOffPlatformMoveController(float speedX,float speedY, boolean hasChute, boolean dieOnGround,int chuteTicks, boolean seekPlayer){
		super(speedX,speedY);
		m_supportReverse = true;
		maxSpeedY = 12.0f;
		m_chute = hasChute;
		m_dieOnGround = dieOnGround;
		m_chuteActivateTicks = chuteTicks;
		m_seekPlayer = seekPlayer;
	}
	
	public void reset(){
		m_fall = false;
		m_fallTicks = 0;
		m_dy = 0.0f;
		m_ignoreTicks = 0;
		m_chuteOpen = false;
		m_chuteTicks = 0;
		maxSpeedY = 12.0f;
	}
	
	public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles,TiledMapTileLayer climbableTiles){
		if(!m_fall){
			accelerate(m_accelX * m_currDir, 0);
			calculateNewLocation(1, 1, sprite);
			if(m_ignoreTicks > 0)
				m_ignoreTicks--;
			else{
				getCollisions(m_tileX, m_tileY, platformTiles);
				int spriteCol = getSpriteCollisions(sprite.getParent(),sprite);

				// Faster walkers (maxSpeedX above 4) ignore collisions for 20 ticks after turning
				// instead of 60.
				if(spriteCol == 1 && m_supportReverse){
					m_ignoreTicks = 60;
					if(maxSpeedX > 4.0f)
						m_ignoreTicks = 20;
					m_currDir = -m_currDir;
				}
		    	else if(spriteCol == 2){
		    		sprite.die();
					m_dx = 0;
					m_dy = 0;
					sprite.setVelocity(0, 0);
					m_ignoreTicks = 90;
					sprite.setVelocity(m_dx,m_dy);
					return;
		    	}
		    	if(col[1] < 0){ // no platform below
		    		m_fall = true;
		    		m_fallDir = 0;
		    		m_dy = -1.0f;
		    		m_fallDirY = -1.0f;
		    		m_yAccel = 1.0f;
		    	}
			}
		}
		else{
			m_fallTicks++;
			accelerate(m_fallDir * 0.25f, m_fallDirY * m_yAccel);
			calculateNewLocation(1, 1, sprite);
			if(m_chute){
				if(!m_chuteOpen){
					m_chuteTicks++;
					// With the default of 20, the chute opens on the 21st falling tick, capping
					// fall speed at 2 and setting m_dy to 2.
					if(m_chuteTicks > m_chuteActivateTicks){
						m_yAccel = 0.05f;
						m_chuteOpen = true;
						sprite.stopAllAnimations();
						if(sprite instanceof FallZombieSprite){
							FallZombieSprite fs = (FallZombieSprite)sprite;
							fs.openChute();
						}
						maxSpeedY = 2.0f;
						m_dy = 2.0f;
						m_fallDir = 1.0f;
						// Without seeking, the chute drifts right at up to 5 if the player is to
						// the right, else at 2; seeking aims at the player at up to 2.
						if(!m_seekPlayer){
							if(player.getX() > sprite.getX())
								maxSpeedX = 5.0f;
							else
								maxSpeedX = 2.0f;
						}
						else{
							maxSpeedX = 2.0f;
							if(player.getX() > sprite.getX())
								m_fallDir = 1.0f;
							else
								m_fallDir = -1.0f;
						}
					}
				}
				else if(m_seekPlayer){
					// While seeking, direction is re-aimed only when the countdown runs out; the
					// next wait is 80 to 250 ticks (20 to 190 plus 60) and both speed caps are
					// re-rolled.
					if(m_nextMoveTicks > 0){
						m_nextMoveTicks--;
					}
					else{
						m_nextMoveTicks = MathUtils.random(20,190) + 60;
						if(player.getX() > sprite.getX())
							m_fallDir = 1.0f;
						else
							m_fallDir = -1.0f;
						if(player.getY() > sprite.getY())
							m_fallDirY = 1.0f;
						else
							m_fallDirY = -1.0f;
						maxSpeedX = MathUtils.random(0.75f, 3.0f);
						maxSpeedY = MathUtils.random(0.25f, 3.0f);
					}
				}
			}
			getCollisions(m_tileX, m_tileY, platformTiles);
			int spriteCol = getSpriteCollisions(sprite.getParent(),sprite);
			if(spriteCol == 2){
        		Gdx.app.debug("FallOffPlatformMoveController","should die!!!!!!!***");
        		sprite.die();
				m_dx = 0;
				m_dy = 0;
				sprite.setVelocity(0, 0);
				m_ignoreTicks = 90;
        		return;
        	}
			// Surviving a landing resets to walking and snaps the sprite onto the top of row
			// m_tileY, using tile height th.
			if(col[1] > 0){
				if(m_dieOnGround){
	        		Gdx.app.debug("SimplePlatformMoveController","should die!!!!!!!");
	        		sprite.die();
	        		
					m_dx = 0;
					m_dy = 0;
					sprite.setVelocity(0, 0);
					m_ignoreTicks = 90;
					sprite.setVelocity(m_dx, m_dy);
	        		return;
				}
				reset();
				sprite.setPosition(sprite.getX(), (m_tileY + 1) * th);
			}
			else if(m_fallTicks > 1500){
				Gdx.app.debug("SimplePlatformMoveController","should die!!!!!!!");
        		sprite.die();
        		
				m_dx = 0;
				m_dy = 0;
				sprite.setVelocity(0, 0);
				m_ignoreTicks = 90;
				return;
			}
		}
		sprite.setVelocity(m_dx,m_dy);
	}

}
