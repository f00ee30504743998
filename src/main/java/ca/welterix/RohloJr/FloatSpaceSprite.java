/*
 * Faint floating decoration that cycles three frames and breathes by scaling between two random
 * sizes at 10% opacity, never moving because move is empty. spawn shows it and marks it alive,
 * resetLevel hides it again if it was spawned, and endLevel pauses it and marks it not alive.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateScaleTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

public class FloatSpaceSprite extends BaseSprite {

	public FloatSpaceSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles,
			TiledMapTileLayer lTiles) {
		super(myTextures.findRegion("float_F1"), pTiles, lTiles);

		m_moveController = new StaticMoveController(0);
		float sp = MathUtils.random(0.30f,0.60f);

		m_walkAnimation = new AnimateSpriteFrame(myTextures,new String[]{ "float_F1","float_F2","float_F3"},sp,-1);
		m_numSounds = 0;
		// Each instance picks a small size near 1 and a large size 5 to 10 percent bigger, plus
		// one step duration d shared by scaleUp and scaleDown, and the sequence loops the pair.
		float x1 = MathUtils.random(0.95f,1.05f);
		float x2 = MathUtils.random(1.05f,1.1f);
		float y1 = MathUtils.random(0.95f,1.05f);
		float y2 = MathUtils.random(1.05f,1.1f);
		float d = MathUtils.random(0.20f,0.90f);
		AnimateScaleTo scaleUp = new AnimateScaleTo(d,x1,y1,x2,y2);
		AnimateScaleTo scaleDown = new AnimateScaleTo(d,x2,y2,x1,y1);

		GameAnimateable[] animations = new GameAnimateable[]{scaleUp,scaleDown};
		GameAnimateable seq = new GameAnimationSequence(animations,-1);
		seq.setIgnoreStop(true);
		m_walkAnimation.setIgnoreStop(true);
		setOpacity(0.1f);
		runAnimation(seq);
		runAnimation(m_walkAnimation);
	}
	
	
	public void setMoveController(MoveController mv){
		m_moveController = mv;
	}
	
	/**
	 * Empty, so the static controller set in the constructor is never called.
	 */
	public void move(){
	}
	
	public void playDeathSound(){
	}
	
	public void hitPlayer(final PlayerSprite player){
	}
	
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
		// Restores the original origin Y and standard death animation before showing the sprite.
		setOrigin(getOriginX(), m_originalOriginY);
		m_deathAnimation = m_standardDeathAnimation;

		if(!m_walkAnimation.isRunning())
			runAnimation(m_walkAnimation);
		setVisible(true);
		m_alive = true;
		m_dying = false;
		m_spawning = true;
		runAnimation(m_spawnAnimation);
		m_dx = 0;
		m_dy = 0;
	}
	
    public void endLevel(float mx, float my){
    	m_levelEnding = false;
    	m_pause = true;
    	m_alive = false;
    }

}
