/*
 * Runs a boss enemy as a tick-driven state machine inside move(): it fires volleys of saws, fades
 * out, reappears at one of nine grid spots, and every third fade sweeps across the screen from the
 * sides. After two or more sweep phases, it also fires shrinking bursts of mini ghosts. The
 * constructor builds pools of 12 mini ghosts and 6 saws, all dead and hidden and registered with
 * the layer, and shootSaw/shootGhost revive the first dead member. pauseState parks the machine in
 * state -1 for a tick countdown (60 ticks per second), after which move() jumps to the stored next
 * state. Hits are limited by a short invulnerability window, and isCollidable also requires
 * opacity above 0.7, so a faded boss cannot be touched.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateColorTo;
import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class BossGhost extends BaseSprite {

	/**
	 * Each accepted hit removes one point; the boss dies once this drops below 1, and resetLevel
	 * restores it to 70.
	 */
	protected int m_hp = 70;

	/**
	 * Ticks of invulnerability left after a hit, counted down once per unpaused move().
	 */
	int m_ignoreHit = 0;
	float m_accelX = 1;
	
	protected float m_scale = 1.0f;
	
    int m_state = 0;
    int m_nextState = 0;

    float m_levelSpeedFactor = 1.0f;
    
    int m_cycleCount = 0;
    
    int m_spawnState = 0, m_spawnTicks = 0, m_spawnType = 2;
    
    int m_subState = 0;
    
    float m_jumpYPower = 24.0f;
    float m_jumpXPower = 9.0f;
    
    /**
     * Shots fired in the current volley, shared by the saw volley (state 1) and the mini ghost
     * volley (state 25).
     */
    int m_sawCount = 0;
    /**
     * Set when a side-sweep phase ends (state 40) and consumed on the next reappearance (state 21)
     * to start a mini ghost volley.
     */
    boolean m_ghostPlode = false;
    
    /**
     * Cycles 1, 2, 3, 1, … to pick one of three hit sounds.
     */
    int m_hitCnt = 0;
	
	// sub-enemies
	protected ArrayList<MiniGhostSprite> m_ghosts = new ArrayList<MiniGhostSprite>();
	protected ArrayList<SawSprite> m_saws = new ArrayList<SawSprite>();
	
	// animateables
	GameAnimateable m_hitAnimation;
	protected AnimateSpriteFrame m_summonAnimation, m_jumpStartAnimation, m_jumpEndAnimation;
	
	GameAnimateable m_fadeIn, m_fadeOut;
		
	MainGameLayer m_layer;
	PlayerSprite m_playerSprite;
	
	GreenCloudSprite m_bigCloud;
	
	public BossGhost(TextureAtlas myTextures, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles, PlayerSprite player, MainGameLayer layer) {
				
		super(myTextures.findRegion("gc1"), platformTiles, climbableTiles);
		m_moveController = new SimplePlatformMoveController(2, 0);

		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] { "gc1", "gc2", "gc3", "gc4", "gc5", "gc6" }, 1, -1);
		m_standardDeathAnimation = new AnimateSpriteFrame(myTextures, new String[] { "ghost_dead_F1", "ghost_dead_F2", "ghost_dead_F3", "ghost_dead_F4", "ghost_dead_F5" }, 1.1f, 1);
		m_deathAnimation = m_standardDeathAnimation;
		
		AnimateColorTo toGreen = new AnimateColorTo(0.1f, 1, 1, 1, 1/4f, 1, 1/4f);
		AnimateColorTo toWhite = new AnimateColorTo(0.16f, 1/4f, 1, 1/4f, 1, 1, 1);
		
		m_hitAnimation = new GameAnimationSequence(new GameAnimateable[] { toGreen, toWhite }, 1);
		m_hitAnimation.setIgnoreStop(true);
		
		m_fadeIn = new AnimateFadeIn(2);
		m_fadeOut = new AnimateFadeOut(1);
		
		m_layer = layer;
		
		maxSpeedX = 5;
		maxSpeedY = 5;
		maxFallVelocity = 24.0f;
				
		m_horizontalDragFactor = 0.5f;
		m_climbingDragFactor = 0.25f;
		
		m_gravity = 0.4f;
	    
		m_accelX = 1;
	    
	    runAnimation(m_walkAnimation);
	    
	    m_numSounds = 0;
	    
	    // Negative X mirrors the sprite; m_scale keeps the unsigned size so later calls can apply
	    // m_currDir, e.g. -1 * 3.5 gives -3.5.
	    setScale(-3.5f, 3.5f);
		
	    m_scale = 3.5f;
		
		m_alive = true;
		
		// Origin at the bottom edge, so scaling keeps the sprite's feet in place.
		setOrigin(getOriginX(), 0);
		
		m_playerSprite = player;
		super.setPlayer(player);

		m_deathSoundVolume = 0.65f;
		
		// create enemies
		int i;
		
		MiniGhostSprite g;
	    // The pool is filled once; if all 12 are alive, shootGhost fires nothing.
	    for (i=0; i<12; i++) {
	    	g = new MiniGhostSprite(myTextures, platformTiles, climbableTiles);
			g.setPosition(getX(), getY());
			g.setVisible(false);
			g.setAlive(false);
			layer.addEnemy( g );
			m_ghosts.add(g);
			
			g.setPlayer(player);		
	    }
	    
	    SawSprite saw;
	    // Same pooling for saws: six at most on screen.
	    for (i=0; i<6; i++) {
	    	saw = new SawSprite(myTextures, platformTiles, climbableTiles, player, layer);
			saw.setPosition(getX(), getY());
			saw.setVisible(false);
			saw.setAlive(false);
			layer.addEnemy(saw);
			m_saws.add(saw);
			
			saw.setPlayer(player);	
	    }
		
		m_hideOnDead = false;
		m_deathSoundVolume = 0.7f;
	}
	
	@Override
	public void hitByAttack() {
		// A hit inside the 4-tick window after the previous one is ignored entirely, with no
		// damage, flash or sound.
		if (m_ignoreHit<1) {
			m_ignoreHit = 4;
			m_hp--;
			if (m_hp<1) {
				stopAllAnimations();
				runAnimation(m_deathAnimation);
				
				m_dying = true;
				
				playDeathSound();
				stopSound("music");
			} else {
				runAnimation(m_hitAnimation);
				
				m_hitCnt++;
				// After the first three hits the counter runs 1, 2, 3, 1, 2, 3.
				if (m_hitCnt > 3) {
					m_hitCnt = 1;
				}
				playSoundPanVolume("bossGhostHit"+m_hitCnt, 0.45f, 0.30f);	
			}
		}
	}
	
    @Override
    public void hitPlayer(PlayerSprite player) {
    }
	
	@Override
	public void resetLevel() {
		m_ignoreHit = 0;
		
		m_dx = 0;
		m_dy = 0;
		
		// Faces left, matching the constructor's negative X scale.
		m_currDir = -1;
		ticks = 0;
		m_state = 0;
		
		m_hp = 70;
		
		m_cycleCount = 0;
		
		m_sawCount = 0;
		
		m_spawnTicks = 0;
		m_spawnState = 0;
		m_levelSpeedFactor = 1.0f;
		m_subState = 0;
		
		setScale(m_currDir*m_scale, m_scale);
		
		setOpacity(1.0f);
		
	    // The start position is restored only when m_startX is non-negative.
	    if (m_startX >= 0) {
	    	setPosition(m_startX, m_startY);
	    }

		stopAllAnimations();
		setColor(1,1,1,1);

		runAnimation(m_walkAnimation);
		
		setOpacity(1.0f);
		m_spawning = false;
		
		if (m_soundPrefix != null) {
			stopSound(m_soundPrefix + m_lastSoundNum);
		}
	}
	
	public void shootSaw(float spp) { // shoot player

		// Takes the first dead saw; when none is free, no sound plays and nothing is launched.
		for (SawSprite e : m_saws) {
			if (!e.isAlive()) {
				
				// Launches from the sprite's centre.
				float ex = getX() + getWidth()/2.0f;
				float ey = getY() + getHeight()/2.0f;

				playSoundPanVolume("fogVertical", 0.7f, 0.5f);
				e.setPosition( ex, ey );
				e.setSpeed(spp);	
				e.shootAtPlayer(m_playerSprite, spp);
				
				break;
			}
		}
	}
	
	public void shootGhost(float spp) { // shoot player

		for (MiniGhostSprite e : m_ghosts) {
			if (!e.isAlive()) {
				
				float ex = getX() + getWidth()/2.0f;
				float ey = getY() + getHeight()/2.0f;

				playSoundPanVolume("fogHorizontal", 0.7f, 0.5f);
				e.setPosition( ex, ey );
				e.setSpeed(spp);	
				e.shootAtPlayer(m_playerSprite, spp);
				
				break;
			}
		}
	}
	
	@Override
	public int getHP() {
		return m_hp;
	}
	
	@Override
	public void setSpeed(float sp) {
		m_moveController.setSpeedXFactor(sp);
	}
	
	/**
	 * Duration is in seconds, converted at 60 ticks per second, e.g. 0.5 gives 30 ticks.
	 */
	public void pauseState(float duration, int nextState) {
        m_state = -1;
        m_nextState = nextState;
        ticks = (int)(60.0f*duration);
	}
	
	@Override
	public void move() {

		if (!m_pause) {

			if (m_ignoreHit>0) m_ignoreHit--;
			
			if (ticks>0) ticks--;

			// The state switch happens on the first call after ticks reaches 0, so the next
			// state's work starts one call later.
			if (m_state==-1) { // paused
				if (ticks<1) {
					m_state = m_nextState;
				}
			} else 
			if (m_state==0) { // init/walk
				maxSpeedX = 12;
				
				pauseState(MathUtils.random(0.75f, 1.5f), m_state + 1);
				
				m_dx = 0;
				m_dy = 0;
				stopAllAnimations();
				runAnimation(m_walkAnimation);
				setColor(1,1,1,1);
				setOpacity(1.0f);
				
			} else if (m_state==1) { 
				
				// Saw speed rises by one per completed sweep phase: 10 at first, 12 after two.
				shootSaw(10 + m_cycleCount);
								
				m_sawCount++;
				// The counter reaches 3 on the third saw, so each volley is three saws before
				// fading out.
				if (m_sawCount > 2) {
			        pauseState(MathUtils.random(0.35f, 0.65f), 10);

					m_sawCount = 0;
				} else {
			        pauseState(MathUtils.random(0.35f, 0.65f), 1);
				}
				
			} else if (m_state==10) {
				
				runAnimation(m_fadeOut);
				m_state++;
				
			} else if (m_state==11) {
				
				if (!m_fadeOut.isRunning()) {
					
					// The first two fades reappear on the grid (state 20); the third starts side
					// sweeps (state 40) and resets the counter.
					m_subState++;
					
					if (m_subState < 3) {
				        pauseState(MathUtils.random(0.5f, 1.1f), 20);
					} else {
				        pauseState(MathUtils.random(0.5f, 1.1f), 40);
				        
				        m_subState = 0;
					}
				}
				
			} else if (m_state==20) {
				
				// find 1/9 locations
				int loc = MathUtils.random(0, 8);
				
				// loc 1–9 is laid out row by row on a 3×3 grid: y is 64, 192 or 320, and x is 128,
				// 540 or 1000. For example, loc 5 gives (540, 192).
				loc++;
				
				float yy = 64;
				float xx = 128;
				
				if (loc>3) {					
					yy += 128;
					
					if (loc>6) {
						yy += 128;						
					}
				}
				
				// The left column always faces right, and the right column always faces left.
				m_currDir = 1.0f;
				
				// location 2 5 8 are in centre
				if (loc==2 || loc==5 || loc==8) {
					xx = 540;
					
				    // face the player
				    if (xx > m_playerSprite.getX()) {
				    	m_currDir = -1.0f;
				    }
					
				} else if (loc==3 || loc==6 || loc==9) {
					xx = 1000;
					
					m_currDir = -1.0f;
				}
								
				setScale(m_currDir*m_scale, m_scale);
				setPosition(xx, yy);

				stopAllAnimations();
				runAnimation(m_walkAnimation);
				
				runAnimation(m_fadeIn);
				
				playSoundPanVolume("bossGhostFadeIn", 0.75f, 0.6f);
		        
				m_state++;
				
			} else if (m_state==21) {
				if (!m_fadeIn.isRunning()) {
					
					// Mini ghost volleys begin only once m_cycleCount reaches 2, and happen once
					// per sweep phase; otherwise the saw cycle restarts at state 0.
					if (m_cycleCount>1 && m_ghostPlode) {
						
						m_ghostPlode = false;
						
				        pauseState(MathUtils.random(0.65f, 1.2f), 25);
						m_sawCount = 0;
						
					} else {
					
						m_state = 0;
					}
				}
				
			} else if (m_state==25) {
				
				shootGhost(5.5f + m_cycleCount);
								
				m_sawCount++;
				
				// A volley fires mx+1 ghosts, with mx = min(m_cycleCount + 7, 12). For example, a
				// cycle count of 2 gives 10 ghosts.
				int mx =  m_cycleCount + 7;
				if (mx>12) mx = 12;
				
				if (m_sawCount > mx) {

			        pauseState(MathUtils.random(2.0f, 3.0f), 20);
			        
			        // Invisible, and therefore not collidable, until state 20 fades it back in and
			        // restores its full scale.
			        setOpacity(0f);

					m_sawCount = 0;
				} else {
					
					// Shrinks as the volley goes on: scale = m_scale·(1 − (n−1)/(mx+1)). With mx =
					// 9, shot 9 gives 3.5·0.2 = 0.7. The single-argument setScale sets both axes
					// positive.
					float sc = m_sawCount - 1.0f;
					float mxf = mx + 1.0f;
					
					setScale( m_scale * (1- (sc/(mxf) )) );
			        pauseState(MathUtils.random(0.25f, 0.4f), 25);
				}
				
			} else if (m_state==40) { // ghost spawns at sides
				
				// Three sweeps per phase; the fourth entry returns to the grid and raises the
				// difficulty counter.
				m_subState++;
				
				if (m_subState > 3) {
					m_state=20;
					m_subState = 0;
					m_cycleCount++;
					m_ghostPlode = true;
				} else {
									
					// find 1/3 locations
					int loc = MathUtils.random(0, 2);
					
					loc++;
					
					float yy = 64;
					// Starts off-screen at the left edge, in one of three rows.
					float xx = -250;
					
					if (loc>1) {					
						yy += 128;
						
						if (loc>2) {
							yy += 128;						
						}
					}
					
					m_currDir = 1.0f;
					
					// random(0,10) > 4.5 makes right-to-left sweeps slightly more likely than
					// left-to-right (about 55%).
					if (MathUtils.random(0f, 10f) > 4.5f) {
						m_currDir = -1.0f;
						
						xx = 1500;
					}
									
					setScale(m_currDir*m_scale, m_scale);
					setPosition(xx, yy);
				
					setOpacity(1.0f);

					setVelocity(m_currDir*10, 0);

					m_state = 41;
					playSoundPanVolume("ghost1", 0.75f, 0.55f);
				}
				
			} else if (m_state==41) { // ghosts waiting for move to other side

				// Each sweep ends once the sprite passes x 1400 moving right or −240 moving left,
				// then waits 0.5–1 s before the next.
				if (m_currDir > 0) {
					if (getX() > 1400) {
						m_dx = 0;
						pauseState(MathUtils.random(0.5f, 1), 40);
					}
				} else if (getX() < -240) {
					m_dx = 0;
					pauseState(MathUtils.random(0.5f, 1), 40);
				}
			}
		}
	}
	
	public void spawnEnemy(int enemy) {
		
	}
	
	@Override
	public void playDeathSound() {
		playSound("bossGhostDeath", m_deathSoundVolume);
	}
	
	@Override
	public Rectangle getBoundingRectangle() {
		Rectangle box = super.getBoundingRectangle();

		float w = box.width;
		// Narrows the hitbox to width/2.25 while keeping it centred. For example, a width of 225
		// becomes 100, and x shifts by 62.5.
		box.width /= 2.25f;
		box.x += (w-box.width)/2.0f;
		return box;
	}
	
	@Override
	public boolean isCollidable() {
		
		boolean collidable;
		
		if (m_alive && !m_dying && !m_spawning && isVisible()) {
			collidable = true;
		} else {
			collidable = false;
		}
		
		// Any opacity of 0.7 or less blocks collision, including most of the fade-in.
		if (!(getOpacity() > 0.7f)) {
			collidable = false;
		}
		
		return collidable;
	}
}
