/*
 * Fan decoration that animates in place under a static move controller and loops a fan sound only
 * while on screen. Attacks, blocks and player contact do nothing to it. Each fan gets a random
 * frame time of 0.08 to 0.15.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

public class FanSprite extends BaseSprite {

	long m_soundId = 0;

	public FanSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles,
			TiledMapTileLayer lTiles) {
		super(myTextures.findRegion("fan_F1"), pTiles, lTiles);


		m_moveController = new StaticMoveController(0);
		float sp = MathUtils.random(0.08f,0.15f);

		m_walkAnimation = new AnimateSpriteFrame(myTextures,new String[]{ "fan_F1","fan_F2"},sp,-1);

		m_numSounds = 1;
		m_soundPrefix = "fan";

		runAnimation(m_walkAnimation);
	}
	
	
	public void setMoveController(MoveController mv){
		m_moveController = mv;
	}
	
	public void move(){
		m_moveController.move(this, null, m_platformTiles, m_climbableTiles);
	}

	public void playDeathSound(){
	}
	
	public void hitPlayer(final PlayerSprite player){
	}
	
	public void playSpriteSound(){
		if(!m_pause){
			if(m_parent.isOnScreen(getX(), getY())){
				// m_soundId of 0 means no loop is playing, so the loop starts once; leaving the
				// screen stops it and clears the id so it restarts on return.
				if(m_soundId == 0){
					m_soundId = loopSoundManageVolume("fan1",this,m_internalPlayer,0.32f,0.08f);
				}
			}
			else{
				stopSound("fan1",m_soundId);
				m_soundId = 0;
			}
		}
	}

	/**
	 * Only fans that were spawned are hidden and marked inactive on level reset.
	 */
	public void resetLevel(){
		if(m_wasSpawned){
			m_dx = 0;
			m_dy = 0;
			setVisible(false);
			m_dying = false;
			m_alive = false;
			m_spawning = false;
		}
	}

	public void hitByAttack(){
	}

	public void hitByBlock(){
	}
	
	public void spawn(){
		m_wasSpawned = true;
	}
}
