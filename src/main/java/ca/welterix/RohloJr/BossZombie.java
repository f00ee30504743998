package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateColorTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

/**
 * Boss driven by m_state: 0-5 first walk, 10 spawns, 20-25 second walk, 30 spawns, 40-43 jumps, 50
 * spawns, 60 ends the cycle, and -1 is a timed pause that hands over to m_nextState.
 */
public class BossZombie extends BaseSprite {
	protected int m_hp = 60;
	
	float m_accelX = 1.0f;			// acceleration
	protected float m_scale = 1.0f;
	
	// state is used to control spawn points, movement and speed
	int m_state = 0;
	int m_nextState = 0;
	
	float m_levelSpeedFactor = 1.0f;
	
	int m_cycleCount = 0;			// keeps track of how many times the state machine cycles
	int m_spawnState = 0;
	int m_spawnTicks = 0;
	/**
	 * Counts down 2, 1, 0 during a spawn state, then becomes 3 for rain; always left at 2 when a
	 * spawn state ends.
	 */
	int m_spawnType = 2;			// 0=bats, 1=zombies, 2=clouds, 3=rain
	
	int m_jumpCount = 0;
	float m_jumpYPower = 24.0f;
	float m_jumpXPower = 8.5f;
	
	int m_ignoreHitTicks = 0;
	
	protected ArrayList<BatSprite> m_bats = new ArrayList<BatSprite>();
	protected ArrayList<ZombieSprite> m_zombies = new ArrayList<ZombieSprite>();
	protected ArrayList<GreenCloudSprite> m_clouds = new ArrayList<GreenCloudSprite>();
	protected ArrayList<GreenCloudSprite> m_clouds2 = new ArrayList<GreenCloudSprite>();
	
	protected AnimateSpriteFrame m_summonAnimation;
	protected AnimateSpriteFrame m_jumpStartAnimation;
	protected AnimateSpriteFrame m_jumpEndAnimation;
	protected AnimateSpriteFrame m_standAnimation;
	protected AnimateSpriteFrame m_walkRight;
	protected AnimateSpriteFrame m_walkLeft;
	
	GameAnimateable m_hitAnimation;
	
	MainGameLayer m_layer;
	PlayerSprite m_playerSprite;
	GreenCloudSprite m_bigCloud;
	
	public BossZombie(TextureAtlas bossTextures, TextureAtlas myTextures, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles, PlayerSprite player, MainGameLayer layer) {
		super(bossTextures.findRegion("BossZombie_Stand"), platformTiles, climbableTiles);
		m_moveController = new SimplePlatformMoveController(2.0f, 0.0f);
		
		m_summonAnimation = new AnimateSpriteFrame(bossTextures, new String[] {"BossZombie_S1", "BossZombie_Stand"}, 1.0f, -1);
		m_jumpStartAnimation = new AnimateSpriteFrame(bossTextures, new String[] {"BossZombie_J1", "BossZombie_J2", "BossZombie_J2", "BossZombie_J2", "BossZombie_J2", "BossZombie_J2", "BossZombie_J2", "BossZombie_J2", "BossZombie_J3"}, 0.8f, 1);
		m_jumpEndAnimation = new AnimateSpriteFrame(bossTextures, new String[] {"BossZombie_J1", "BossZombie_J1", "BossZombie_J2", "BossZombie_Stand"}, 0.5f, 1);
		m_standardDeathAnimation = new AnimateSpriteFrame(bossTextures, new String[] {"BossZombie_D1", "BossZombie_D2", "BossZombie_D3", "BossZombie_D4"}, 1.0f, 1);
		
		m_deathAnimation = m_standardDeathAnimation;
		m_standAnimation = new AnimateSpriteFrame(bossTextures, new String[] {"BossZombie_Stand"}, 0.02f, 1);
		
		m_walkRight = new AnimateSpriteFrame(bossTextures, new String[] {"BossZombieR_F1", "BossZombieR_F2", "BossZombieR_F3", "BossZombieR_F4"}, 0.8f, -1);
		m_walkLeft = new AnimateSpriteFrame(bossTextures, new String[] {"BossZombieL_F1", "BossZombieL_F2", "BossZombieL_F3", "BossZombieL_F4"}, 0.8f, -1);
		m_walkAnimation = m_walkLeft;
		
		AnimateColorTo colorFirst = new AnimateColorTo(0.1f, 1, 1, 1, 0.25f, 1, 0.25f);
		AnimateColorTo colorSecond = new AnimateColorTo(0.16f, 0.25f, 1, 0.25f, 1, 1, 1);
		GameAnimateable[] sequence = { colorFirst, colorSecond };
		m_hitAnimation = new GameAnimationSequence(sequence, 1);
		m_hitAnimation.setIgnoreStop(true);
		
		m_layer = layer;
		maxSpeedX = 3.0f;
		maxSpeedY = 24.0f;
		maxFallVelocity = 24.0f;
		m_horizontalDragFactor = 0.5f;
		m_climbingDragFactor = 0.25f;
		m_gravity = 0.4f;
		m_accelX = 1.0f;
		
		runAnimation(m_standAnimation);
		
		m_numSounds = 0;
		m_soundPrefix = "bossZombie";
		setScale(1.0f, 1.0f);
		m_scale = 1.0f;
		m_alive = true;
		setOrigin(0, 0);
		m_playerSprite = player;
		super.setPlayer(player);

		// Fixed pools made once; spawnEnemy reuses the first dead member and spawns nothing when
		// all are alive.
		for (int i = 0; i<6; i++) {
			BatSprite e = new BatSprite(myTextures, platformTiles, climbableTiles);
			e.setPosition(getX(), getY());
			e.setVisible(false);
			e.setAlive(false);
			
			layer.addEnemy( e );
			m_bats.add(e);
			e.setPlayer(player);
		}
		
		for (int i = 0; i<6; i++) {
			ZombieSprite e = new ZombieSprite(myTextures, platformTiles, climbableTiles);
			e.setPosition(getX(), getY());
			e.setVisible(false);
			e.setAlive(false);
			e.turnOffSpawnSound();
			
			layer.addEnemy( e );
			m_zombies.add(e);
			e.setPlayer(player);
		}
		
		for (int i=0; i<5; i++) {
			GreenCloudSprite e = new GreenCloudSprite(myTextures, platformTiles, climbableTiles);
			e.setPosition(getX(), getY());
			e.setVisible(false);
			e.setAlive(false);

			layer.addEnemy( e );
			m_clouds.add(e);
			e.setMoveController( new SingleDirectionMoveController(10.0f, false) );
			e.setPlayer(player);
		}
		
		for (int i=0; i<5; i++) {
			GreenCloudSprite e = new GreenCloudSprite(myTextures, platformTiles, climbableTiles);
			e.setPosition(getX(), getY());
			e.setVisible(false);
			e.setAlive(false);

			layer.addEnemy( e );
			m_clouds2.add(e);
			e.setMoveController( new VerticalMoveController(12.0f, false));
			e.setPlayer(player);
		}
		
		// cloud to pace boss at left and right of screen
		// since there's no spawning for this cloud, configure by hand
		m_bigCloud = new GreenCloudSprite(myTextures, platformTiles, climbableTiles, 2.5f);
		m_bigCloud.setPosition(getX(), getY());
		m_bigCloud.setVisible(false);
		// Kept alive from the start while hidden; only the boss's death clears it.
		m_bigCloud.setAlive(true);
		layer.addEnemy( m_bigCloud );
		
		m_hideOnDead = false;
		m_deathSoundVolume = 0.9f;
	}
	
	@Override
	public void hitByAttack() {
		// Hits inside the 20-tick window are ignored, and move() only counts it down while not
		// paused, so the 60 hp take at least 1200 unpaused ticks.
		if (m_ignoreHitTicks > 0)
			return;
		
		// only allow an attack every 20 ticks
		m_ignoreHitTicks = 20;
		
		m_hp--;
		if (m_hp < 1) {
			stopAllAnimations();
			runAnimation(m_deathAnimation);
			stopSound("bossZombieWalk");
			stopSound("music");
			// m_hideOnDead is false, so the sprite stays on screen through the death frames.
			m_dying = true;		// show death animation before setting alive = false;
			
			m_bigCloud.setVisible(false);
			m_bigCloud.setAlive(false);
			
			playDeathSound();
			
		} else {
			// play hit animation
			runAnimation(m_hitAnimation);
			playSound("bossZombieHit", 0.4f);
		}
	}
	
	@Override
	public void hitPlayer(PlayerSprite player) {
	}
	
	@Override
	public void resetLevel() {
		// currDir = -1 to move left
		
		m_dx = 0.0f;
		m_dy = 0.0f;
		m_currDir = -1.0f;
		ticks = 0;
		m_state = 0;
		m_hp = 60;
		
		m_cycleCount = 0;
		m_spawnTicks = 0;
		m_spawnState = 0;
		m_spawnType = 2;
		
		m_levelSpeedFactor = 1.0f;
		
		// scale
		setScale(m_scale, m_scale);
		
		if (m_startX >= 0) {
			setPosition(m_startX, m_startY);
			m_bigCloud.setPosition(getX()+getWidth()/2 + m_currDir*150.0f, getY()+32.0f);
		}
		
		stopAllAnimations();
		
		// reset color 
		setColor(1,1,1,1);
		
		runAnimation(m_standAnimation);
		m_standAnimation.setStartFrame();
		
		m_spawning = false;
		if (m_soundPrefix != null)
			stopSound( m_soundPrefix + m_lastSoundNum );
		stopSound("bossZombieWalk");
	}
	
	@Override
	public int getHP() {
		return m_hp;
	}
	
	@Override
	public void setSpeed(float sp) {
		m_moveController.setSpeedXFactor(sp);		// level scale factor
	}
	
	public void pauseState(float duration, int nextState) {
		m_state = -1;
		m_nextState = nextState;
		// Duration is in seconds at 60 ticks each, e.g. 1.5 gives 90 ticks. The same ticks counter
		// also times the walk-off in states 5 and 25.
		ticks = (int)(60.0f * duration);
	}

	@Override
	public void move() {
		if (!m_pause) {
			if (ticks > 0) ticks--;
			
			if (m_ignoreHitTicks > 0)
				m_ignoreHitTicks--;
			
			if (m_state == -1) {
				// pause
				if (ticks < 1) {
					m_state = m_nextState;
				}
				
			// state 0 and 20 are for intro, when he throws the cloud into the room.
			} else if ((m_state == 0) || (m_state == 20)) {
				m_bigCloud.setVisible(true);
				m_bigCloud.setScale(3.0f, 3.0f);
				
				// Restore the walking speed cap that the jump states raise.
				maxSpeedX = 3.0f;
				
				pauseState( MathUtils.random(1.0f, 1.5f), m_state+1);
				m_dx = 0;
				m_dy = 0;
				stopAllAnimations();
				
			} else if ((m_state == 1)|| (m_state == 21)) {
				if (m_state == 1)
					playSound("bossZombie1", 0.85f);
				else
					playSound("bossZombie2", 0.85f);
				if (m_currDir > 0)
					runAnimation(m_walkRight);
				else
					runAnimation(m_walkLeft);
				
				// loop the walk sound
				loopSound("bossZombieWalk", 0.4f);
				
				m_state += 1;
				
			// Boss walks until he passes one edge of the screen, then turns around.
			} else if ((m_state == 2)|| (m_state == 22)) {
				accelerate( m_accelX * m_currDir, 0 );
				
				// Turn points lie off screen at -100 and 730; adding 3 moves state 2 to 5 and 22
				// to 25.
				if ((m_currDir == -1) && (getX() < -100)) {
					m_currDir = -m_currDir;
					ticks = 5;	// keep walking for a few frames after turning
					m_state += 3;
					
				} else if ((m_currDir == 1) && (getX() > 730)) {
					m_currDir = -m_currDir;
					ticks = 5;	// keep walking for a few frames after turning
					m_state += 3;
				}
				
			// at the end of walking, from state 2
			} else if ((m_state == 5) || (m_state == 25)) {
				accelerate( m_accelX * m_currDir, 0 );
				
				if (ticks < 1) {
					m_dx = 0;
					m_dy = 0;
					// Adding 5 leads from 5 to spawn state 10 and from 25 to spawn state 30.
					pauseState( MathUtils.random(0.5f, 1.0f), m_state+5);
					stopAllAnimations();
					runAnimation(m_standAnimation);
					stopSound("bossZombieWalk");
				}
				
			// states 10, 30 and 50 are the spawn states
			} else if ((m_state == 10) || (m_state == 30) || (m_state == 50)) {
				// spawn 3 clouds, then 3 zombies, then 3 bats, then rain (state 10 spawns one more cloud instead of rain)
				
				// Start the summon animation, make sure it happens only once
				if (!m_summonAnimation.isRunning()) {
					runAnimation(m_summonAnimation);
				}
				
				// m_spawnTicks is 0 on entry, so the first spawn of each spawn state comes on the
				// first tick.
				m_spawnTicks--;
				if (m_spawnTicks < 1) {
					spawnEnemy(m_spawnType);
					
					// spawn delay between monsters. Make it shorter each cycle, down to 5 ticks
					m_spawnTicks = Math.max(45 - m_cycleCount*5, 5);
					if (m_spawnType == 3)	// the rain is less frequent than clouds
						m_spawnTicks = 70;
					
					m_spawnState++;
					if (m_spawnState > 2) {
						m_spawnTicks = 45;
						m_spawnState = 0;
						
						// cycle through spawn types
						if (m_spawnType == 3) {
							// If raining, pause and move on to the next state
							pauseState( MathUtils.random(0.5f, 1.0f), m_state+10);
							m_spawnTicks = 0;
							m_spawnType = 2;		// reset spawn type back to spawning clouds
							
						} else {
							
							m_spawnType--;
							if ((m_spawnType < 0) && (m_state == 10)) {
								// spawn a cloud instead of progressing past the rainy state
								spawnEnemy(2);
								
								// Reset back to spawning clouds, and wait for a bit before spawning again.
								pauseState( MathUtils.random(0.5f, 1.5f), m_state+10 );
								m_spawnTicks = 0;
								m_spawnType = 2;		// reset spawn type back to spawning clouds
								
							} else if (m_spawnType < 0) {
								// Automatically spawn follow-up rain
								m_spawnType = 3;
								// This first rain cloud does not advance m_spawnState, so a rain
								// phase drops four clouds: this one and three more at 70-tick
								// gaps.
								spawnEnemy(3);
								
								// follow up rain one sec after shooting clouds
								m_spawnTicks = 60;
							}
						}
					}
				}
				
			// Boss does either one big jump or two tight jumps.
			} else if (m_state == 40) {
				// A value above 6 in the range 1 to 11 is about an even chance: two low jumps or
				// one high jump.
				float r = MathUtils.random(1.0f, 11.0f);
				if (r > 6.0f) {
					m_state = 41;
					m_jumpCount = 2;
					m_jumpXPower = 5.8f;
					m_jumpYPower = 18.0f;
				} else {
					m_state = 41;
					m_jumpCount = 1;
					m_jumpXPower = 8.5f;
					m_jumpYPower = 24.0f;
				}
				
			// 41-43 are all part of the same state
			} else if (m_state == 41) {
				stopAllAnimations();
				runAnimation(m_jumpStartAnimation);
				// Raise the speed cap so the jump's horizontal speed is not clipped; states 0 and
				// 20 set it back to 3.
				maxSpeedX = m_jumpXPower;
				m_dy = m_jumpYPower;
				m_dx = m_currDir * m_jumpXPower;
				m_state += 1;
				
				playSound("bossZombieJump", 1);
				
			} else if (m_state == 42) {
				// State doesn't end until Boss lands back on the ground
				
				accelerate(0, -m_gravity);
				m_dx = applyDrag(m_dx, 0.025f);
				
				// Ground is the start height, not tile collision, so the boss is snapped back to
				// m_startY on landing.
				if (getY() <= m_startY) {
					m_dx = 0;
					m_dy = 0;
					setPosition( getX(), m_startY);
					stopAllAnimations();
					runAnimation(m_jumpEndAnimation);
					
					pauseState(0.5f, m_state+1);
					Gdx.app.debug("BossZombie", "jump ending");
					
					m_layer.shakeCamera(0.4f);
					
					playSound("bossZombieLand", 1);
				}
			} else if (m_state == 43) {
				m_jumpCount--;
				
				if (m_jumpCount < 1) {
					// turn around, then go to the last spawn state
					m_currDir = -m_currDir;
					// After the last landing, turn around and pause before the final spawn state
					// 50.
					pauseState( MathUtils.random(0.25f, 0.5f), 50);
					
				} else {
					m_state = 41;
				}
				
			} else if (m_state == 60) {
				// go back to state 0 and speed up the next cycle
				m_state = 0;
				
				m_cycleCount++;
				// Factor goes 1.4, 1.8, then 2.2 and stays there; the >= check also catches the
				// float sum landing just above 2.2.
				m_levelSpeedFactor += 0.4f;
				
				if (m_levelSpeedFactor >= 2.2f)
					m_levelSpeedFactor = 2.2f;
			}
			
			// Cloud follows 150 px ahead of the boss's center in the facing direction and 32 px
			// above its feet.
			m_bigCloud.setPosition( getX()+getWidth()/2 + m_currDir*150.0f, getY()+32.0f );
		}
	}
	
	public void spawnEnemy(int type) {
		BaseSprite e = null;
		// Defaults to the player's height; each type below overrides y or x.
		float ey = m_playerSprite.getY();
		float ex = getX()+getWidth()/2 + m_currDir*16.0f;
		
		if (type == 0) {
			for (BatSprite b : m_bats) {
				if (!b.isAlive()) {
					e = b;
					ey = getY() + MathUtils.random(0.0f, 96.0f);
					break;
				}
			}
			
		} else if (type == 1) {
			for (ZombieSprite b : m_zombies) {
				if (!b.isAlive()) {
					e = b;
					ey = getY();
					break;
				}
			}
			
		} else if (type == 2) {
			for (GreenCloudSprite b : m_clouds) {
				if (!b.isAlive()) {
					e = b;
					ey += MathUtils.random(0.0f, 96.0f);
					playSound("fogHorizontal", 0.8f);
					break;
				}
			}
			
		} else if (type == 3) {
			for (GreenCloudSprite b : m_clouds2) {
				if (!b.isAlive()) {
					e = b;
					ex = m_playerSprite.getX() + MathUtils.random(-96.0f, 96.0f);
					// Rain starts high above and falls, within 96 px either side of the player.
					ey = 800;
					playSound("fogVertical", 0.8f);
					break;
				}
			}
		}
		
		if (e != null) {
			e.setPosition(ex, ey);
			
			e.setDirection( m_currDir );
			if (type == 3)
				e.setDirection(-1);		// rain clouds always face left
			// Spawned enemies inherit the cycle's speed factor.
			e.setSpeed( m_levelSpeedFactor );
			e.spawn();
		}
	}
	
	@Override
	public Rectangle getBoundingRectangle() {
		Rectangle box = super.getBoundingRectangle();
		float w = box.width;
		// Hit box is the middle 1/2.5 of the sprite width, e.g. width 250 gives 100, shifted 75
		// right; height is fixed at 385.
		box.width /= 2.5f;
		box.x += (w - box.width)/ 2;
		
		box.height = 385;
		
		return box;
	}
	
	@Override
	public Rectangle getBoundingRectangleAttack() {
		Rectangle box = super.getBoundingRectangle();
		float w = box.width;
		// Attack box is narrower, the middle quarter of the width, and taller, at 400.
		box.width /= 4.0f;
		box.x += (w - box.width)/ 2;
		
		box.height = 400;
		
		return box;
	}
	

}
