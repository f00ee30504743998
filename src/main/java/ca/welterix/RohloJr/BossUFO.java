/*
 * A boss enemy run as a per-frame state machine in move(). triggerMotion starts it at state 10,
 * and pauseState parks it in state -1 with a countdown before it jumps to a queued state. Each
 * cycle it fires pooled bullets, sweeps off screen, reappears on the other side at a random
 * height, and on right-side passes drops pooled zombie UFOs. After enough cycles it climbs and
 * switches on a cone light that damages the player beneath it. Bullets and UFOs are built once in
 * the constructor, queued into the layer dead and hidden, and reused by taking the first dead one.
 */
package ca.welterix.RohloJr;

import box2dLight.ConeLight;
import box2dLight.Light;
import box2dLight.PointLight;

import ca.welterix.gamelib.AnimateColorTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class BossUFO extends BaseSprite {
	ConeLight m_light;
	PointLight m_pointLight;
	float m_sx, m_sy;
	protected int m_hp = 75;
	float m_ay = .5f, m_time = 5f, m_bounceTime = 1.8f;
	/**
	 * -1 is the timed wait, 0 is idle until triggerMotion, 10 to 40 form the attack loop, and 100
	 * to 110 are the final phase.
	 */
	int m_state = 0, m_nextState = 0;
	float m_scale = 1.0f;
	boolean m_manageDx = false;
	boolean m_rightSide = true;
	int m_shootCount = 0;
	protected ArrayList<AlienShipBullet> m_fireballs = new ArrayList<AlienShipBullet>();
	protected ArrayList<ZombieUFO> m_ufos = new ArrayList<ZombieUFO>();
	float m_timeChange = 0.0f;
	int m_jitterTicks = 65;
	float m_vertDir = 1.0f;
	float m_xJitterTicks = 85.0f;
	float m_hDir = 1.0f;
	float m_targetDX = 0.0f; 
	GameAnimateable m_hitAnimation = null;
	/**
	 * Counts completed state 30 passes; it sets how many UFOs each drop run releases and, once
	 * above 9, sends a right-side state 20 into the final phase.
	 */
	int m_cycleCount = 0; 
	MainGameLayer m_gameLayer;
	PlayerSprite m_player;
	MainGameLayer m_layer;
	float m_currDirection, m_stepDirection, m_targetDirectionA, m_targetDirectionB, m_stepSign;
	Light pLight;
	public BossUFO(TextureAtlas myTextures, TextureAtlas otherTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, MainGameLayer layer) {
		super(myTextures.findRegion("bossUFO_F1"), pTiles, lTiles);
		m_moveController = new StaticMoveController(0.0f);
		m_gameLayer = layer;

		m_walkAnimation = new AnimateSpriteFrame(
				myTextures,
				new String[] { "bossUFO_F1",
							   "bossUFOThrust_F1", "bossUFOThrust_F2", "bossUFOThrust_F1", "bossUFOThrust_F2",
							   "bossUFOThrust_F1", "bossUFOThrust_F2", "bossUFOThrust_F1", "bossUFOThrust_F2",
							   "bossUFOThrust_F1", "bossUFOThrust_F2"
							 },
				1.0f, -1);
		
		m_player = player;
		m_layer = layer;
		m_currDirection = 0.0f;
		m_stepDirection = 0.75f;
		m_targetDirectionA = -35.0f;
		m_targetDirectionB = 2.0f;
		m_stepSign = 1.0f;
		super.setPlayer(player);
		
		runAnimation(m_walkAnimation);
		m_impactedByBlocks = false;
		
		AnimateColorTo flashOn = new AnimateColorTo(0.1f, 1.0f, 1.0f, 1.0f, .25f, 1.0f, .25f);
		AnimateColorTo flashOff = new AnimateColorTo(0.16f, .25f, 1.0f, .25f, 1.0f, 1.0f, 1.0f);
		GameAnimateable[] steps = { flashOn, flashOff };
		// Two colour steps, the second reversing the first; ignoring stop keeps a hit flash from
		// being cut off by other animation stops.
		m_hitAnimation = new GameAnimationSequence(steps, 1);
		m_hitAnimation.setIgnoreStop(true);
		int i;
		// These pools cap the boss at five live bullets and ten live UFOs at once; when a pool is
		// exhausted, a request does nothing.
		for(i=0; i<5; i++) {
			AlienShipBullet enemy = new AlienShipBullet(otherTextures, pTiles, lTiles, layer);
			enemy.setPosition(this.getX() + this.getWidth()/2, this.getY() + this.getHeight()/2);
			enemy.setVisible(false);
			enemy.setAlive(false);
			layer.addEnemyQueue(enemy);
			this.m_fireballs.add(enemy);
			enemy.setPlayer(player);
		}
		for(i=0; i<10; i++) {
			ZombieUFO enemy = new ZombieUFO(otherTextures, pTiles, lTiles, player, layer);
			enemy.setPosition(this.getX() + this.getWidth()/2, this.getY() + this.getHeight()/2);
			enemy.setVisible(false);
			enemy.setAlive(false);
			layer.addEnemyQueue(enemy);
			this.m_ufos.add(enemy);
			enemy.setPlayer(player);
		}
		
		pLight = layer.createConeLight(new Color(0.5f, 0.8f, 0.5f, 0.9f), 1100, 0, 0, 270, 15);
		pLight.setActive(false);
	
	}
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		m_sx = x;
		m_sy = y;
		
	}
	
	public void move() {
		if (!m_pause) {
			m_time -= m_deltaTime;
			
			if (m_state == -1) {
				// While a pause manages speed, the target depends on whether a point ahead of the
				// boss is visible. On the right side it is 8 once x+400 is on screen and 4 before
				// that. State 30 polls until the value equals 8.
				if (m_manageDx) {
					if (m_rightSide) {
						if (m_parent.isOnScreen(getX()+400,getY()))
							m_targetDX = 8.0f;
						else
							m_targetDX = 4.0f;
					} else {
						if (m_parent.isOnScreen(getX()+300,getY()))
							m_targetDX = 8.0f;
						else
							m_targetDX = 12.0f;
					}
				}
				
				if (m_time <= 0)
				{
					m_state = m_nextState;
					m_time = 0.0f;
				}
			} else if (m_state == 10) {
				// Waits a random 1 to 1.5 seconds, then starts firing.
				pauseState(MathUtils.random(1f, 1.5f) , 15, true);
			} else if (m_state == 15) {
				// alien firing
				shootAtPlayer();
				// Starting from 0, shots one to four return here after 0.4 s; the fifth moves on
				// to state 20, so each burst is five shots.
				m_shootCount++;
				if (m_shootCount < 5)
					pauseState(.4f, 15, true);
				else {
					pauseState(.4f, 20, true);
					m_shootCount = 0;
				}
				
			} else if (m_state == 20) {
				if (m_rightSide) {
					m_targetDX = 12.0f;
					if (m_cycleCount > 9) {
						m_state = 100;
						
						m_targetDX = 10.0f;
					}
				} else
					m_targetDX = 4.0f;
				if (m_state != 100) {
					// State 100 is excluded so the switch into the final phase is not overwritten
					// by a pause.
					pauseState(MathUtils.random(1.25f, 1.75f), 25, false);
				}
			} else if (m_state == 25) {
				if (m_rightSide) {
					// Keeps waiting in 0.25 s steps while the boss is still on screen, checking
					// the trailing edge for its side.
					if (m_parent.isOnScreen(getX(),getY())) 
						pauseState(0.25f, 25, false);
				} else {
					if (m_parent.isOnScreen(getX()+getWidth(),getY())) 
						pauseState(0.25f, 25, false);
				}
				// pick a height
				if (m_state == 25) {
					// The int overload returns 0 to 5 inclusive; 0 gives 600, 1 gives 450, 2 gives
					// 300, 3 gives 150, and 4 or 5 leave the height at 0.
					float r = MathUtils.random(0,5);
					float yy = 0;
					if (r < 1)
						yy = 600;
					else if (r < 2)
						yy = 450;
					else if (r < 3)
						yy = 300;
					else if (r < 4)
						yy = 150;
					if (m_rightSide) {
						m_targetDX = -8.0f;
					}
					else {
						m_targetDX = 24.0f;
					}
					playSoundPanVolume("ghost1", 0.75f, 0.55f);
					// The side flips only after choosing the speed, so -8 applies when leaving the
					// right side and 24 when leaving the left.
					m_rightSide = !m_rightSide;
					this.setPosition(getX(),  yy);
					pauseState(3.0f, 30, false);
				}
			} else if (m_state == 30) {
				
				if (m_targetDX != 8.0f) // wait for desired dx
					pauseState(.5f, 30, true);
				else {
					m_cycleCount++; 
					if (m_rightSide) { 
						// m_shootCount is preset because state 40 drops until the count reaches 3,
						// giving 3 minus the start drops. Cycles 1–2 give 2 drops, 3–4 give 3, 5–6
						// give 4, and 7 on give 5.
						m_state = 40;
						m_targetDX = 7.0f;
						m_shootCount = 1;
						if (m_cycleCount > 2)
							m_shootCount = 0;
						if (m_cycleCount > 6)
							m_shootCount = -2;
						else if (m_cycleCount > 4)
							m_shootCount = -1; 
					}
					else {
						m_state = 10;
					}
				}
			} else if (m_state == 40) {
				// drop UFO
				this.dropZombieUFO();
				m_shootCount++;
				if (m_shootCount < 3) {
					pauseState(MathUtils.random(.75f, 1.5f), 40, false);
				} else {
					pauseState(1.0f,10, true);
					m_shootCount = 0;
				}
			} else if (m_state == 100) {
				m_targetDX = 12.0f;
				m_rightSide = true;
				m_state = 105;
				// Vertical jitter is skipped from state 100 on, so this 5.0 climb rate holds until
				// the y > 800 check.
				m_dy = 5.0f;
			} else if (m_state == 105) {
				if (getY() > 800) {
					m_dy = 0.0f;
					m_state = 110;
					pLight.setActive(true);
					loopSoundManageVolume("fogMove", this, m_player, 0.8f, 0.5f);
					m_dx = 4.0f;
					m_targetDX = 4.0f;

				}
			} else if (m_state == 110) {
				// Both bounds are strict. With the boss at x=1000, a player at x=1200 is hit every
				// frame, but one at 1150 or 1300 is not.
				if (m_player.getX() - 150 > getX() && m_player.getX() - 300 < getX()) {
					m_player.hitByAttack(new ConeLaserSprite());
				}			
			}
			
			
			// The light tracks the boss every frame, even while inactive, so it is already in
			// place when state 105 turns it on.
			pLight.setPosition(getX() + getWidth()/2, getY() + 75);
			
			if (m_state != 0) {
				// Vertical speed drifts by 0.1 per call, reverses every 65 calls and is capped at
				// 3.5 in the current direction. Horizontal speed is the target plus or minus 0.5,
				// flipping every 85 calls. Both count calls, not elapsed time.
				if (m_state < 100) {
					m_jitterTicks--;
					if (m_jitterTicks < 1) {
						m_jitterTicks = 65;
						m_vertDir = -m_vertDir;
					}
					m_dy += (m_vertDir * 0.1f);
					if (Math.abs(m_dy) > 3.5f)
						m_dy = 3.5f * m_vertDir;
				}
				m_xJitterTicks -= 1.0f;
				if (m_xJitterTicks < 1.0f) {
					m_xJitterTicks = 85f;
					m_hDir = -m_hDir;
				}
				m_dx = m_targetDX + 0.5f*m_hDir;
				
				
			}
	
		}
	}
	
	
	
	public void shootAtPlayer() {
			// Takes the first dead bullet. It spawns near the left edge on the right side and near
			// the right edge otherwise, so it leaves from the side facing the screen.
			for (AlienShipBullet f : m_fireballs) {
				if (!f.isAlive()) {
					if (m_rightSide)
						f.setPosition(getX() + 10, getY() + getHeight()/2);
					else
						f.setPosition(getX() + getWidth() - 10, getY() + getHeight()/2);
					f.shootAtPlayer(m_player, m_rightSide);
					playSoundPanVolume("alienShoot", 0.85f, 0.75f);
					break;
				}
			}
		}

	public void explodeZombieUFOS() {
		for (ZombieUFO f : m_ufos) {
			if (f.isAlive()) {
				f.die();
			}
		}
	}
		
	public void dropZombieUFO() {
	// Only on the right side is the UFO placed under the boss; otherwise it keeps whatever
	// position it already had. It inherits 90% of the boss's current horizontal speed.
	for (ZombieUFO f : m_ufos) {
		if (!f.isAlive()) {
			if (m_rightSide)
				f.setPosition(getX() + getWidth()/2 - 90, getY() + 75);
			f.spawn();
			f.drop(MathUtils.random(0.3f, 0.5f), m_dx*0.9f, MathUtils.random(1.1f,1.4f));
			playSoundPanVolume("fogVertical", 0.8f, 0.65f);
			break;
		}
		}
	}
	
	/**
	 * The group argument is ignored; any trigger starts the attack loop.
	 */
	public void triggerMotion(int group) {
		m_state = 10;
	}	
	
	public void endLevel(float mx, float my) {
		super.endLevel(mx, my);
		if (m_pointLight != null)
			m_pointLight.setActive(false);
		if (m_light != null)
			m_light.setActive(false);
	}
	
	@Override
	public void playDeathSound() {
	}
	
	@Override
	public void hitPlayer(PlayerSprite player) {
		// Contact only hurts in state 110, the one state above 105.
		if (m_state > 105) {
			m_player.hitByAttack(new ConeLaserSprite());
		}
	}
	
	@Override
	public void hitByAttack() {
		// A hit counts only while either top corner is on screen and the player is hovering, so
		// the 75 points take 75 such hits.
		if (m_parent.isOnScreen(getX(),getY()) || m_parent.isOnScreen(getX() + getWidth(),getY())) {
			if (m_player.isHover()) {
				m_hp--;
				playSoundPanVolume("alienDeath", 0.6f, 0.3f);
				if (m_hp < 1) {
					stopSound("music");
					m_dying = true;
					playDeathSound();
					die();
				} else {
					runAnimation(m_hitAnimation);
				}
			}
		}
	}
	
	@Override
	public void hitByBlock() {
	}
	
	@Override
	public void playSpriteSound() {
		if (m_soundPrefix != null && !m_pause) {
			if (m_soundIgnoreTicks > 0)
				m_soundIgnoreTicks--;
			// After a sound plays, the counter blocks new ones for 250 calls; volume varies in
			// 0.05 steps from the second random draw.
			if (m_parent.isOnScreen(getX() + getWidth()/2,getY() + 100) && m_soundIgnoreTicks < 1) {
				int r = getRandom(20);
				int v = getRandom(3);
				if (r == 5 && m_numSounds > 0) {
					r = getRandom(m_numSounds);
					m_lastSoundNum = r;
					playSoundPanVolume(m_soundPrefix + r, 0.8f + v*0.05f, 0.6f);
					m_soundIgnoreTicks = 250;
				}
			}
		}
	}
	
	public int getHP() {
		return m_hp;
	}
	/**
	 * State -1 takes over until m_time runs out. manageDx chooses whether the wait also adjusts
	 * the target speed.
	 */
	public void pauseState(float duration, int nextState, boolean manageDx) {
		m_state = -1;
		m_nextState = nextState;
		m_time = duration;
		m_manageDx = manageDx;
	}
	
	@Override 
	public void resetLevel() {
		m_cycleCount = 0;
		pLight.setActive(false);
		m_dx = m_targetDX = 0;m_dy = 0;m_currDir = 1f;ticks = 0;
		m_state = 0; m_nextState = 0;
		m_hp = 75;
		m_timeChange = 5f;
		m_jitterTicks = 65;
		m_vertDir = 1.0f;
		m_xJitterTicks = 85f;
		m_hDir = 1.0f;
		setScale(m_scale, m_scale);
		// Moves back only when a start position has been recorded as non-negative.
		if (m_startX >= 0) {
			setPosition(m_startX, m_startY);		
			
		}		
		stopAllAnimations();			
		setColor(1f, 1f, 1f, 1f);
		runAnimation(m_walkAnimation);
		m_walkAnimation.setStartFrame();
		m_spawning = false;
		if (m_soundPrefix != null)
			stopSound(m_soundPrefix + m_lastSoundNum);
		m_rightSide = true;
		m_shootCount = 0;		
		stopSound("fogMove");
		stopSound("ufoFly");
	}
	
	@Override
	public void die() {
		super.die();
		stopSound("ufoFly");
		stopSound("fogMove");
		pLight.setActive(false);	
		explodeZombieUFOS();
		// Five pooled bursts are spread over the hull, with offsets relative to the boss position
		// at death.
		ParticleEffectPool.PooledEffect effect = m_gameLayer.ufoEffectPool.obtain();
		effect.setPosition(getX() + getWidth()/2, getY() + getHeight()/2 + 100);
		m_gameLayer.addParticleEffect(effect);
 		 effect = m_gameLayer.ufoEffectPool.obtain();
		effect.setPosition(getX() + 150, getY() + getHeight()/2 - 100);
		m_gameLayer.addParticleEffect(effect);
		effect = m_gameLayer.ufoEffectPool.obtain();
		effect.setPosition(getX() + 50, getY() + getHeight()/2);
		m_gameLayer.addParticleEffect(effect);
		effect = m_gameLayer.ufoEffectPool.obtain();
		effect.setPosition(getX() + getWidth() - 50, getY() + getHeight()/2 + 100);
		m_gameLayer.addParticleEffect(effect);
		effect = m_gameLayer.ufoEffectPool.obtain();
		effect.setPosition(getX() + getWidth() - 150, getY() + getHeight()/2 + 100);
		m_gameLayer.addParticleEffect(effect);		
		playSoundPanVolume("explode", 0.95f, 0.8f);
	}
	public Rectangle getBoundingRectangle() {
		Rectangle box = super.getBoundingRectangle();
		// The box shrinks to 80%, and the offset is 10% of the shrunk size. For a height of 200,
		// the box becomes 160 tall with y raised by 16.
		box.height *= 0.8f;
		box.y += (box.height*0.1f);
		box.width *= 0.8f;
		box.x += (box.width*0.1f);
		return box;
	}
}
