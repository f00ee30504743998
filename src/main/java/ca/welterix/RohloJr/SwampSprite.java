package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

/**
 * Stationary hazard. Attacks, blocks and player contact have no effect on it.
 */
public class SwampSprite extends BaseSprite {
	
	
	public SwampSprite(TextureAtlas myTextures,
			TiledMapTileLayer pTiles, TiledMapTileLayer lTiles) {
		
		super(myTextures.findRegion("Swamp_F1"), pTiles, lTiles);

		m_moveController = new StaticMoveController(0.0f);
		
		// Each swamp gets a frame speed between 0.4 and 0.8, so several swamps do not animate in
		// step.
		float sp = MathUtils.random(0.4f, 0.8f);
		
		m_impactedByBlocks = false;
		
		m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[]{"Swamp_F1", "Swamp_F2", "Swamp_F3"}, sp, -1);

		m_numSounds = 0;
		MathUtils.random(0.95f, 1.05f);
		MathUtils.random(1.05f, 1.2f);
		MathUtils.random(0.95f, 1.05f);
		MathUtils.random(1.05f, 1.2f);
		MathUtils.random(0.2f, 0.9f);
		MathUtils.random(6.5f, 9.9f);
		
		runAnimation(m_walkAnimation);
	
	} // end constructor method
	
	// Swamps are created with a static move controller
	public void setMoveController (MoveController mv) {
		m_moveController = mv;
	}
	
	public void move () {
		
		// Maintain current velocity the whole time.
		
	} // end move
	
	public void playDeathSound () {
		
	} // end playDeathSound
	
	public void hitPlayer (PlayerSprite player) {
		
		// Do nothing
		
	} // end hitPlayer
	
	public void resetLevel () {
		
		// Only swamps created through spawn() are cleared on reset. Others keep their current
		// state.
		if (m_wasSpawned) {
			
			m_dx = 0.0f;				// Current velocity
			m_dy = 0.0f;

			setVisible(false);
			m_dying = false;
			m_alive = false;
			m_spawning = false;
			
		} // end if
		
	} // end resetLevel
	
	public void hitByAttack() {
		
		// Nothing
		
	} // end hitByAttack
	
	public void hitByBlock() {
	
		// Nothing
		
	} // end hitByBlock
	
	public void spawn () {
		
		m_wasSpawned = true;
		
		// Set y position origin to the top of the image, so that the sprite grows properly
		setOrigin(getOriginX(), m_originalOriginY);

		// Each spawn restores the standard death animation.
		m_deathAnimation = m_standardDeathAnimation;
		
		if (!m_walkAnimation.isRunning()) {
			runAnimation(m_walkAnimation);
		} // end if
		setVisible(true);
		m_alive = true;
		m_dying = false;
		// m_spawning is set before the spawn animation starts.
		m_spawning = true;
		
		runAnimation(m_spawnAnimation);
		
		m_dx = 0.0f;
		m_dy = 0.0f;
		
		Gdx.app.debug("BaseSprite", "Spawning");

	} // end spawn

	public void endLevel (float mx, float my) {
		
		// Pauses the sprite and marks it no longer alive when the level ends.
		m_levelEnding = false;
		m_pause = true;
		m_alive = false;

	} // end endLevel
	
} // end SwampSprite
