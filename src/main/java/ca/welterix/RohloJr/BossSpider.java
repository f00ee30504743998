/*
 * Drives a boss enemy through a tick-based state machine in move(). It waits, spits pooled green
 * webs, charges across the arena and walks back. After enough rounds it spins a web, climbs off
 * the top and drops at the player three times before landing and resuming. State -1 is a timed
 * wait that counts down ticks and then hands over to m_nextState. hitByAttack lowers hp and either
 * starts the death animation or briefly pauses the current state. The web and shadow sprites are
 * created once, added to the layer, and repositioned or rescaled from the boss's own position.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateColorTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;

public class BossSpider extends BaseSprite{
	GreenCloudSprite m_bigCloud;
	/**
	 * Hit points, restored to 12 by resetLevel; the death animation starts when this drops below
	 * 1.
	 */
	protected int m_hp = 12;
	float m_accelX = 1.0f;
	protected float m_scale = 1.0f;
	/**
	 * Current state of move(): -1 waits, 0 to 13 are the spit-and-charge round, 20 to 41 the
	 * climb-and-drop attack.
	 */
	int m_state=0;
	int m_nextState=0;
	float m_levelSpeedFactor = 1.0f;
	/**
	 * Index of the next web to spit in state 1; once it passes m_maxWebs, state 1 hands off to the
	 * charge, so each round fires m_maxWebs+1 webs.
	 */
	int m_cycleCount=0;
	int m_spawnState=0;
	int m_spawnTicks=0;
	int m_spawnType = 2;
	
	int m_jumpCount=0;
	
	float m_jumpYPower = 24.0f;
	float m_jumpXPower = 9.0f;
	
	/**
	 * Top horizontal speed while charging, 10; the walk back uses the slower m_backSpeed.
	 */
	float m_attackSpeed = 5*2.0f;
	float m_backSpeed = 4.75f;
	
	float m_attackDir = -1.0f;
	boolean m_stopAttack = false;
	
	/**
	 * Frames left in which further hits are ignored after a successful hit.
	 */
	int m_ignoreHitTicks=0;
	
	/**
	 * Starts at 2 (three webs per round), rises by one per charge and is capped at 4, so at most
	 * five webs per round.
	 */
	int m_maxWebs = 2;
	/**
	 * Counts charge rounds in state 0, where a value above 2 starts the web climb; later it counts
	 * drops during the climb.
	 */
	int m_subCycleCount=0;


	protected ArrayList<BatSprite> m_bats;
	protected ArrayList<ZombieSprite> m_zombies;
	protected ArrayList<GreenWebSprite> m_webs;
	protected ArrayList<GreenCloudSprite> m_clouds2;

	protected AnimateSpriteFrame m_spinWebAnimation;
	protected AnimateSpriteFrame m_climbAnimation;
	protected AnimateSpriteFrame m_dropAnimation;
	protected AnimateSpriteFrame m_pauseAnimation;
	protected AnimateSpriteFrame m_landAnimation;

	GameAnimateable m_hitAnimation;

	WebSprite m_webSprite;
	GameSprite m_shadowSprite;
	MainGameLayer m_layer;
	PlayerSprite m_playerSprite;
	
	public BossSpider(TextureAtlas myTextures, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles, PlayerSprite player, MainGameLayer layer){
		super(myTextures.findRegion("BossSpider_F1"), platformTiles, climbableTiles);
		m_bats = new ArrayList<BatSprite>();
		m_zombies = new ArrayList<ZombieSprite>();
		m_webs = new ArrayList<GreenWebSprite>();
		m_clouds2 = new ArrayList<GreenCloudSprite>();
		m_moveController = new SimplePlatformMoveController(2.0f, 0.0f);
		// Final argument -1 appears to loop the frames; the one-shot animations use 1 and are
		// polled with isRunning().
		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"BossSpider_F1","BossSpider_F2","BossSpider_F1","BossSpider_F2"}, 0.8f,-1);
		m_spinWebAnimation = new AnimateSpriteFrame(myTextures, new String[]{"BossSpider_S1","BossSpider_S2","BossSpider_S2"}, 0.7f,1);
		m_climbAnimation = new AnimateSpriteFrame(myTextures, new String[]{"BossSpider_C1","BossSpider_C2"}, 0.4f,-1);
		m_dropAnimation = new AnimateSpriteFrame(myTextures, new String[]{"BossSpider_C1"}, 0.05f,-1);
		m_pauseAnimation = new AnimateSpriteFrame(myTextures, new String[]{"BossSpider_C2"}, 0.05f,-1);
		m_landAnimation = new AnimateSpriteFrame(myTextures, new String[]{"BossSpider_C2","BossSpider_S2","BossSpider_S1","BossSpider_S1","BossSpider_F2"}, 0.8f,1);
		
		// Death plays the D frames, then fades the colour to near black.
		GameAnimateable da1 = new AnimateSpriteFrame(myTextures, new String[]{"BossSpider_D1","BossSpider_D2","BossSpider_D3"}, 0.4f, 1);
		AnimateColorTo daColor = new AnimateColorTo(0.8f, 1.0f, 1.0f, 1.0f, 0.1f, 0.1f, 0.1f);
		GameAnimateable djs[] = new GameAnimateable[2];
		djs[0] = da1;
		djs[1]=daColor;
		m_standardDeathAnimation = new GameAnimationSequence(djs, 1);
		
		m_deathAnimation = m_standardDeathAnimation;
		
		// Hit flash tints the boss green in 0.1 s and then fades back over 0.16 s.
		GameAnimateable ha1 = new AnimateColorTo(0.1f, 1.0f, 1.0f, 1.0f,  0.25f, 1.0f, 0.25f);
		GameAnimateable ha2 = new AnimateColorTo(0.16f, 0.25f, 1.0f, 0.25f,  1.0f, 1.0f, 0.5f);
		GameAnimateable seq[] = {ha1, ha2};
		m_hitAnimation = new GameAnimationSequence(seq, 1);
		m_hitAnimation.setIgnoreStop(true);
		
		m_webSprite = new WebSprite(myTextures);
		// Origin moved to the top edge so that the Y scaling in move() is anchored at the web's
		// top.
		m_webSprite.setOrigin(m_webSprite.getOriginX(), m_webSprite.getHeight());
		layer.add(m_webSprite);
		m_webSprite.setVisible(false);
		
		m_shadowSprite = new GameSprite(myTextures.findRegion("shadow"));
		m_shadowSprite.setVisible(false);
		layer.add(m_shadowSprite);
		
		m_layer = layer;
		
		

		maxSpeedX = 3.0f;
		maxSpeedY = 16.0f;
		maxFallVelocity = 20.0f;
		m_horizontalDragFactor = 0.5f;
		m_climbingDragFactor  = 0.25f;
		
		
		
		m_gravity = 0.4f;
		m_accelX = 1.0f;
		
		runAnimation(m_walkAnimation);
		

		m_numSounds = 0;
		m_soundPrefix = null;
		

		m_scale = 1.0f;
		m_alive = true;
		
		// Origin at the feet, so the mirrored setScale calls keep the boss standing on the same
		// line.
		setOrigin(getOriginX(), 0.0f);
		m_playerSprite = player;

		m_hideOnDead = false;
		m_deathSoundVolume = 1.0f;

		super.setPlayer(player);
		
		// Pool of eight green web projectiles, hidden and not alive until spawnEnemy reuses one.
		for(int i=0;i<8;i++){
			GreenWebSprite tp = new GreenWebSprite( myTextures, platformTiles, climbableTiles );
			tp.setPosition(getX(), getY());
			tp.setVisible(false);
			tp.setAlive(false);
			layer.addEnemy(tp);
			m_webs.add(tp);
			tp.setMoveController(new SingleDirectionMoveController(10.0f, false));
			tp.setPlayer(player);
		}
		
	}//end constructor

	
	
	
	
	@Override
	public void hitByAttack() {
		// Ignored during the 20-frame grace period or while the player is itself in its hit state.
		if((m_ignoreHitTicks>0) || m_playerSprite.isInHit())return;
		
		playSound("bossSpiderHit", 0.8f);
		
		m_ignoreHitTicks = 20;
		
		m_hp--;
		
		if(m_hp < 1){
				stopAllAnimations();
				runAnimation(m_deathAnimation);
				m_dying = true;
				playDeathSound();
		}else{
			
			runAnimation(m_hitAnimation);
			// The boss survived, so it stops briefly in its current state.
			hitWalkingState();
			
		}
		
		
	}//end hitByAttack()
	
	@Override
	public void hitPlayer(PlayerSprite s){
		// State 11 reads this flag and turns the charge around early after touching the player.
		m_stopAttack = true;
	}
	
	
	@Override
	public void resetLevel() {
		m_shadowSprite.setVisible(false);
		stopSound("bossSpiderWalkR");
		stopSound("bossSpiderWalkF");
		m_dx = 0.0f;
		m_dy = 0.0f;
		m_currDir = -1.0f;
		m_attackDir = -1.0f;
		ticks = 0;
		m_state = 0;
		m_hp = 12;
		m_cycleCount=0;
		m_maxWebs = 2;
		m_spawnTicks = 0;
		m_spawnState=0;
		m_levelSpeedFactor = 1.0f;
		
		// Facing left gives an X scale of +m_scale, facing right gives -m_scale.
		setScale(-m_currDir*m_scale, m_scale);

		if(m_startX >= 0.0f){
			setPosition(m_startX, m_startY);
		}
		
		m_webSprite.setVisible(false);
		stopAllAnimations();
		setColor(1.0f,1.0f,1.0f,1.0f);
		runAnimation(m_walkAnimation);
		m_state = 0;
		m_subCycleCount=0;
		
		m_spawning = false;
		if(m_soundPrefix != null){
			stopSound(m_soundPrefix+m_lastSoundNum);
		}
		m_walkAnimation.setStartFrame();
		
		
		
		
	}//end resetLevel()
	
	@Override
	public int getHP(){
		return m_hp;
	}
	
	@Override
	public void setSpeed(float sp){
		m_moveController.setSpeedXFactor(sp);
	}
	
	public void pauseState(float timeSecs, int nextState){
		m_state = -1;
		m_nextState = nextState;
		// Converts seconds to 60 fps frames, e.g. 0.5 s gives 30 ticks.
		ticks = (int)(60.0f*timeSecs);
	}
	
	public void hitWalkingState(){
		// No pause while spinning, climbing or dropping (21 and up), or while already waiting
		// (-1).
		if(m_state >= 21 || m_state < 0)return;
		m_dx = 0.0f;m_dy = 0.0f;
		// Resumes the same state afterwards, e.g. a charge in state 11 continues after 9 frames.
		pauseState(0.15f,m_state);
		
		
		
	}//endhitWalkingState
	
	
	@Override
	public void move() {
		if(m_pause) return;
		
		if(m_ignoreHitTicks > 0)
			m_ignoreHitTicks--;
		if(ticks > 0)
			ticks--;
		
		if(m_state == -1){ //waiting
			if(ticks < 1){
				m_state = m_nextState;
			}
		}else if (m_state == 0){ //decide what to do
			this.maxSpeedX = m_attackSpeed;
			m_currDir = m_attackDir;
			setScale(-m_attackDir*m_scale, m_scale);
			m_subCycleCount++;
			// After two spit-and-charge rounds, the third visit switches to the web climb (state
			// 20).
			if(m_subCycleCount > 2){
				pauseState(MathUtils.random(0.3f, 0.6f),20);
				m_subCycleCount=0;
			}else{
				pauseState(MathUtils.random(0.3f, 0.7f),m_state+1);
			}
			m_dx = 0.0f;
			m_dy = 0.0f;
			
			stopAllAnimations();
			m_walkAnimation.setStartFrame();
			
		}else if (m_state == 1){ //spawn webs
			// m_spawnTicks starts at 0 after a reset, so the first web fires on the first frame of
			// state 1.
			m_spawnTicks--;
			if(m_spawnTicks < 1){

					spawnEnemy(2);
					// Next web comes 25 to 85 frames later.
					m_spawnTicks = ((int)MathUtils.random(0.0f, 60.0f))+25;
					playSoundIfOnScreen("bossSpiderShoot", 0.7f, 0.5f);
					m_spawnState++;
					if(m_spawnState > m_maxWebs){
						m_spawnTicks = 45;
						m_spawnState=0;
						pauseState(2.5f, 10);
					}
			}//end if

		}else if (m_state == 10){ //begin charge
			
			m_cycleCount++;
			m_maxWebs+=1;
			if(m_maxWebs > 4) m_maxWebs = 4;
			playSound("bossSpiderWalkF", 0.7f);
			runAnimation(m_walkAnimation);
			m_state++;
			m_stopAttack = false;
		}else if (m_state == 11){ //charging to one side
			
			accelerate(m_accelX*m_currDir, 0.0f);
			
			// Reverses at the left wall (x below 80) or right after touching the player, then
			// walks back at m_backSpeed.
			if((m_currDir == -1.0f) && ( (getX() < 80.0f) || m_stopAttack) ){
				m_currDir = -m_currDir;
				ticks = 5;
				m_state+=1;
				maxSpeedX = m_backSpeed;
				m_stopAttack = false;
				
				stopSound("bossSpiderWalkF");
				loopSoundManageVolume("bossSpiderWalkR", this, m_playerSprite, 0.95f, 0.8f);
			}else if ((m_currDir == 1.0f) && ((getX() >880.0f)|| m_stopAttack)){
				m_currDir = -m_currDir;
				ticks = 5;
				m_state+=1;
				maxSpeedX = m_backSpeed;
				m_stopAttack = false;
				stopSound("bossSpiderWalkF");
				loopSoundManageVolume("bossSpiderWalkR", this, m_playerSprite, 0.95f, 0.8f);
				
			}
		}else if (m_state == 12){ //walking back to the other side
			accelerate(m_accelX*m_currDir, 0.0f);
			// The walk back runs to a wider limit (60 or 890) before flipping once more; state 13
			// then waits out the 5 ticks.
			if((m_currDir == -1.0f) && (getX() < 60.0f)){
				m_currDir = -m_currDir;
				ticks = 5;
				m_state+=1;
			}else if ((m_currDir == 1.0f) && (getX() >890.0f)){
				m_currDir = -m_currDir;
				ticks = 5;
				m_state+=1;
			}
		}else if (m_state == 13){ //end charge
			
			if(ticks < 1){
				m_dx = 0.0f;m_dy = 0.0f;
				pauseState(MathUtils.random(0.5f, 1.0f),0);
				stopAllAnimations();
				m_walkAnimation.setStartFrame();
				
				stopSound("bossSpiderWalkR");
			}
			
		}
		else if(m_state == 20){ //start spinning a web
			stopAllAnimations();
			runAnimation(m_spinWebAnimation);
			m_state = 21;
			ticks = 0;
			m_subCycleCount=0;
			playSoundPanVolume("bossSpiderClimb", 1.0f, 0.9f);
		}else if(m_state == 21){ //when spinning is done, place the web
			if(!m_spinWebAnimation.isRunning()){
				
				m_state = 25;
				
				// The web is pinned 32 px below the top of the boss. Its Y scale is the gap
				// above that point divided by 32, e.g. a 128 px gap gives a scale of 4.
				m_webSprite.setPosition(getX()+getWidth()/2.0f, getY()+getHeight()-32.0f);

				// Right after positioning, the gap is zero, so the web starts with a Y scale of 0.
				float d = m_webSprite.getY() - (getY()+getHeight()-32.0f);
				float scaleFactor = d/32.0f;
				m_webSprite.setScale(1.0f, scaleFactor);
				m_webSprite.setOpacity(1.0f);
				m_webSprite.setVisible(true);
			}
		}
		else if(m_state == 25){ //shoot a rope up
			
			// The web's top rises 32 px per frame, so its scale grows by one each frame until the
			// top passes 1000.
			m_webSprite.setPosition(m_webSprite.getX(), m_webSprite.getY()+32.0f);

			float d = m_webSprite.getY() - (getY()+getHeight()-32.0f);
			float scaleFactor = d/32.0f;
			
			m_webSprite.setScale(1.0f, scaleFactor);
			
			if(m_webSprite.getY() > 1000.0f){
				m_state = 26;
			}

		}else if(m_state == 26){ //start climbing and show the shadow
			
			runAnimation(m_climbAnimation);
			m_state = 27;
			// Counts drops; state 35 ends the climb cycle once this reaches 3.
			m_subCycleCount++;
			
			m_shadowSprite.setOpacity(0.7f);
			// The shadow marks the landing spot on the ground line, 16 px below the boss's start
			// height.
			m_shadowSprite.setPosition(m_webSprite.getX()-m_shadowSprite.getWidth()/2.0f, m_startY-16.0f);
			m_shadowSprite.setVisible(true);
			
		}else if(m_state == 27){//climbing up the web off screen
			accelerate(0.0f,1.0f);
			
			float d = m_webSprite.getY() - (getY()+getHeight()-32.0f);
			float scaleFactor = d/32.0f;
			
			m_webSprite.setScale(1.0f, scaleFactor);
			if(getY()>800.0f){
				m_shadowSprite.setVisible(false);
			}
			if(getY() > 900.0f){
				m_state =30;
				ticks = 0;
				m_dy = 0.0f;
			}
		
		}else if(m_state == 30){//move above the player and prepare to drop
			
			runAnimation(m_dropAnimation);
			playSoundPanVolume("bossSpiderDrop", 1.0f, 0.85f);
			
			m_state = 35;
			float pdx = m_playerSprite.getDX();
			// offset towards where the player is heading
			float r = MathUtils.random(0.0f,100.0f);
			if(pdx < 0.0f){
				r = MathUtils.random(-100.0f,0.0f);
			}else if(pdx == 0.0f){
				r = MathUtils.random(-100.0f,100.0f);;
			}
			
			// Centres the boss on the player, e.g. r 50, a 200 px boss and a 32 px player give
			// 50-100+16 = -34.
			r = r - getWidth()/2.0f + m_playerSprite.getWidth()/2.0f;
			
			float xt = m_playerSprite.getX()+r;
			// Clamped so the drop lands between x 50 and 980.
			if(xt<50.0f) xt = 50.0f;
			if(xt>980.0f) xt = 980.0f;
			
			setPosition(xt, getY());
			m_webSprite.setPosition(getX()+getWidth()/2.0f, m_webSprite.getY());
			m_shadowSprite.setOpacity(0.7f);
			m_shadowSprite.setPosition(m_webSprite.getX()-m_shadowSprite.getWidth()/2.0f, m_startY-16.0f);
			m_shadowSprite.setVisible(true);

				
		}else if(m_state == 35){//dropping down at player
			
			
			accelerate(0.0f,-1.0f);
			
			float d = m_webSprite.getY() - (getY()+getHeight()-32.0f);
			float scaleFactor = d/32.0f;
			
			m_webSprite.setScale(1.0f, scaleFactor);
			
			// Landing snaps Y back to m_startY, since a frame of falling can overshoot the ground.
			if(getY() <= m_startY){
				m_shadowSprite.setVisible(false);
				m_layer.shakeCamera(0.3f);
				playSound("bossZombieLand", 1.0f);
				
				if(m_subCycleCount >= 3){
					m_state = 40;
					ticks = 0;
					setPosition(getX(), m_startY);
					stopAllAnimations();
					
					// After the last drop it faces the far half of the arena: right if landing
					// left of x 500, otherwise left.
					if(getX() <500.0f){
						m_attackDir = 1.0f;
						m_currDir = 1.0f;
					}else{
						m_attackDir = -1.0f;
						m_currDir = -1.0f;
					}
					setScale(-m_attackDir*m_scale, m_scale);
					runAnimation(m_landAnimation);
					
					m_webSprite.fadeOut();
					m_dy = 0.0f;
				}else{
					
					m_dy = 0.0f;
					setPosition(getX(), m_startY);
					stopAllAnimations();
					// Fewer than three drops so far: it climbs straight back up from state 26
					// without a new web.
					m_state = 26;
				}
			}
		}else if(m_state == 40){
				if(!m_landAnimation.isRunning()){
					pauseState(MathUtils.random(1.25f, 1.75f),41);
				}
		}else if(m_state == 41){ //resume attack mode
			
			// Re-enters the charge at the walk-back step with the direction flipped; -1 makes the
			// next state-0 count start again at zero.
			m_state = 12;
			m_subCycleCount = -1;
			
			m_currDir = -m_currDir;
			ticks = 5;
			maxSpeedX = m_backSpeed;
			m_stopAttack = false;
			
			runAnimation(m_walkAnimation);
			
			loopSoundManageVolume("bossSpiderWalkR", this, m_playerSprite, 0.95f, 0.8f);
		}
		
		
	}
	
	public void spawnEnemy(int type){
		// Uses the first pooled sprite of the given type that is not alive; if none is idle,
		// nothing spawns.
		BaseSprite tp = null;
		float ey = getY();
		float ex = getX();
		
		// When attacking to the right, spawns from the boss's right edge instead of its left.
		if(m_attackDir > 0.0f){
			ex += getWidth();
		}
		
		if(type == 0){ //bats
			for(BatSprite cp : m_bats){
				if(!cp.isAlive()){
					tp = cp;
					ey = getY()+MathUtils.random(0.0f, 96.0f);
					break;
				}
			}//end for
		}else if(type == 1){ //zombies
			for(ZombieSprite cp : m_zombies){
				if(!cp.isAlive()){
					tp = cp;
					ey = getY();
					break;
				}
			}//end for
		}else if(type == 2){ //green webs
			for(GreenWebSprite cp : m_webs){
				if(!cp.isAlive()){
					tp = cp;
					// Webs leave at a random height 0 to 80 px above the boss's base.
					ey = ey+MathUtils.random(0.0f, 80.0f);
					break;
				}
			}//end for	
		}else if(type == 3){ //big cloud
			for(GreenCloudSprite cp : m_clouds2){
				if(!cp.isAlive()){
					tp = cp;
					ex = m_playerSprite.getX()+MathUtils.random(-96.0f, 96.0f);
					ey = 800.0f;
					break;
				}
			}//end for	
		}

		if(tp != null){
			tp.setPosition(ex,ey);
			tp.setDirection(m_currDir);
			if(type == 3){
				// Clouds always move left, whatever the boss's facing.
				tp.setDirection(-1.0f);
			}
			tp.setSpeed(m_levelSpeedFactor);
			tp.spawn();
		}
		
	}//end spawnEnemy()
	
	@Override
	public Rectangle getBoundingRectangleAttack(){
		Rectangle box = super.getBoundingRectangle();
		// States -1 to 21 keep a trimmed attack box; the 60 px width cut is taken from the back
		// side.
		if (m_state < 22){
			if(m_attackDir > 0.0f){
				box.width -= 60.0f;
				box.height -= 130.0f;
			}else if(m_attackDir < 0.0f){
				box.width -= 60.0f;
				box.height -= 130.0f;
				box.x += 60.0f;
			}
		}else{
			// move the attack box far away so it can't hit anything
			box.x +=15000.0f;
			box.y+= 15000.0f;
		}
		
		return box;
	}//end get boundingRectangleAttack
	
	@Override
	public void playDeathSound(){
		stopSound("music");
	
		
		stopSound("bossSpiderWalkF");
		stopSound("bossSpiderWalkR");
		playSound("bossSpiderDeath", m_deathSoundVolume);
		
	}//end playDeathSound()
	
	@Override
	public Rectangle getBoundingRectangle(){
		Rectangle box = super.getBoundingRectangle();
		// On the ground the body box loses 142 px of height and 40 px of width, shifted by facing;
		// climbing and dropping keep full height and narrow to the centre.
		if ( m_state < 25){
			box.height -= 142.0f;
			box.width -= 40.0f;
			if(m_attackDir > 0.0f){
				box.x +=25.0f;
			}else{
				box.x +=15.0f;
			}
		}else{
			box.width -= 60.0f;
			box.x += 30.0f;
		}
		return box;
	}//end get boundingRectangle
	
}//end class
