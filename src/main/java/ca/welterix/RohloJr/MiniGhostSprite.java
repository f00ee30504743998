/*
 * A ghost projectile that flies in a straight line at the player. shootAtPlayer turns the player's
 * position into a velocity for the diagonal move controller and then calls spawn, which resets the
 * ghost's state and plays a fade-in. move keeps the wiggle animation going, lets the controller
 * move the ghost, and mirrors the sprite to match its horizontal direction.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class MiniGhostSprite extends BaseSprite {
	
    int m_moveState = 0;
    int m_moveTicks = 0;
    float m_yDir    = 1f;
    float m_xDir    = 1f;

	

    public MiniGhostSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles) {

		super(myTextures.findRegion("gc1"), pTiles, lTiles);
		
		m_moveController = new DiagonalMoveController();
			
	    // wiggle ghost

		m_walkAnimation = new AnimateSpriteFrame(myTextures,new String[]{"gc1","gc2","gc3","gc4","gc5","gc6"},2f,-1); 

		m_standardDeathAnimation = new AnimateSpriteFrame(myTextures,
				new String[]{"ghost_dead_F1","ghost_dead_F1","ghost_dead_F1","ghost_dead_F2","ghost_dead_F3","ghost_dead_F4","ghost_dead_F5","ghost_dead_F5","ghost_dead_F5","ghost_dead_F5"},1f,1); 
		
		m_deathAnimation = m_standardDeathAnimation;
	
		m_spawnAnimation = new AnimateFadeIn(0.1F);
		
		runAnimation(m_walkAnimation);
		
		m_numSounds = 0;
		m_soundPrefix = "ghost";
		m_playSpawnSound = false;
    }

    public void shootAtPlayer(PlayerSprite player, float spp) {
    	
    	float mx = player.getX()+player.getWidth()/2;
    	float my = player.getY()+player.getHeight()/2;
    	
    	// While the player hovers, the aim point is pushed 500 units to the right of their centre.
    	if(player.isHover()){
    		mx += 500;
    	}
    	
    	float deltaX = mx - this.getX();
    	float deltaY = my - this.getY();
    	
    	float deltaAbsX = Math.abs(deltaX);
    	float deltaAbsY = Math.abs(deltaY);
    	
    	float dx, dy;
    	// Dividing both deltas by the larger absolute delta makes the dominant axis exactly ±1, so
    	// spp sets the speed on that axis: a delta of (300, -100) with spp 4 gives a velocity of
    	// (4, -1.33). If both deltas are 0, both divisions are 0/0 and give NaN.
    	if(deltaAbsX > deltaAbsY){
    		dx = deltaX / deltaAbsX;
    		dy = deltaY / deltaAbsX;    		
    	} else {
    		dx = deltaX / deltaAbsY;
    		dy = deltaY / deltaAbsY;    
    	}
    	
    	dx *= spp;
    	dy *= spp;
    	
    	m_moveController.setVelocity(dx, dy);
    	
    	spawn();
    }
    
    @Override
    public void spawn() {
    	m_wasSpawned = true;
    	// Undoes any origin change and death-animation swap left from an earlier life, so a reused
    	// ghost starts in its normal state.
    	setOrigin(getOriginX(),m_originalOriginY);    
    	m_deathAnimation = m_standardDeathAnimation;
    	
    	if(!m_walkAnimation.isRunning()){
	    	runAnimation(m_walkAnimation);
    	}
	    setVisible(true);
	    m_alive = true;
	    m_dying = false;
	    m_spawning = true;

		runAnimation(m_spawnAnimation);

		m_dx = 0;
		m_dy = 0;
	    	    
    }

    public void move (){

    	if(!m_walkAnimation.isRunning()){
	    	runAnimation(m_walkAnimation);
    	}
    	
	    m_moveController.move(this,null, m_platformTiles, m_climbableTiles);
	    
	    // When m_dx is zero, the previous facing is kept.
	    if(m_dx > 0)
	    {
	    	setScale(1,1);
	    }
	    else if(m_dx < 0)
	    {
	    	setScale(-1,1);
	    }

    }

    
}
