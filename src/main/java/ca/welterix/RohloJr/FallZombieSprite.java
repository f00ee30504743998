/*
 * Zombie enemy that walks, falls off platform edges and may descend under a chute. Movement is
 * handed to a FallOffPlatformMoveController built from the same constructor flags, which calls
 * openChute back when the chute deploys. move restarts the walk animation while m_dy is not
 * negative and the chute is closed, runs the controller, then mirrors the sprite to face its
 * horizontal motion. spawn clears the chute flag so a respawned zombie walks again.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateRotateTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class FallZombieSprite extends WalkingEnemySprite {

	boolean m_chute = false;
	GameAnimateable m_fallAnimation = null;
	TextureRegion m_fallRegion;
	boolean m_chuteOpen = false;
	PlayerSprite m_player = null;
	boolean m_dieOnGround = false;
	boolean m_seekPlayer = false;
	
	public FallZombieSprite(TextureAtlas myTextures,TiledMapTileLayer pTiles,TiledMapTileLayer lTiles,boolean hasChute, PlayerSprite player, boolean dieOnGround, int chuteTicks, boolean seekPlayer){
		super(myTextures.findRegion("Zombie_F1"),pTiles,lTiles,2.5f,0);
		m_walkAnimation = new AnimateSpriteFrame(myTextures,new String[]{ "Zombie_F1","Zombie_F2","Zombie_F3","Zombie_F4"},0.8f,-1);
		
		// The three rotations swing 0 to 15, 15 to -15 and -15 back to 0, and the sequence loops
		// them as the sway shown under the chute.
		AnimateRotateTo r1 = new AnimateRotateTo(0.5f,0,15,1);
		AnimateRotateTo r2 = new AnimateRotateTo(1.1f,15,-15,1);
		AnimateRotateTo r3 = new AnimateRotateTo(0.5f,-15,0,1);
		
		GameAnimateable[] animations = new GameAnimateable[]{r1,r2,r3};
		m_fallAnimation = new GameAnimationSequence(animations,-1);
		
		m_fallRegion = myTextures.findRegion("ZombieChuteFall_F1");
		m_player = player;
		
		m_seekPlayer = seekPlayer;
		m_dieOnGround = dieOnGround;
		m_chute = hasChute;
		maxSpeedX = 3.0f;
		// Vertical limits and gravity are zeroed here because the controller handles falling,
		// receiving maxFallVelocity 14 as its vertical speed.
		maxSpeedY = 0.0f;
		maxFallVelocity = 14.0f;
		m_horizontalDragFactor = 0.5f;
		m_climbingDragFactor = 0.25f;
		m_gravity = 0.0f;
		m_accelX = 1.0f;
		runAnimation(m_walkAnimation);
		
		m_numSounds = 2;
		m_soundPrefix = "zombie";
		m_playSpawnSound = true;
		
		m_moveController = new FallOffPlatformMoveController(maxSpeedX,maxFallVelocity,hasChute,dieOnGround,chuteTicks,seekPlayer);
		

		m_spawnAnimation = new AnimateSpriteFrame(myTextures,new String[]{ "Zombie_SP1","Zombie_SP2","Zombie_SP3","Zombie_SP4"},1.0f,1);

		super.setPlayer(player);
	}
	
	/**
	 * Stops the walk frames, swaps to the chute image and starts the sway; m_chuteOpen keeps move
	 * from restarting the walk.
	 */
	public void openChute(){
		stopAllAnimations();
		setRegion(m_fallRegion);
		runAnimation(m_fallAnimation);
		m_chuteOpen = true;
	}
	
	public void move(){
		if(m_dy >= 0 && !m_chuteOpen && m_walkAnimation.isRunning() == false){ // not falling
			runAnimation(m_walkAnimation);
		}
		m_moveController.move(this, m_player, m_platformTiles, m_climbableTiles);
		// Negative m_dx flips the sprite horizontally; zero leaves its facing unchanged.
		if(m_dx > 0){
			setScale(m_scale,m_scale);
		}
		else if(m_dx < 0){
			setScale(-m_scale,m_scale);
		}
	}
	
	public void spawn(){
		super.spawn();
		m_chuteOpen = false;
		setOpacity(1.0f);
	}

}
