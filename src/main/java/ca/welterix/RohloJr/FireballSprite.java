/*
 * Fireball projectile that spins, flickers and carries a point light. shootAtPlayer or
 * shootAtPlayerH sets the controller velocity, then spawn shows it, lights it and restarts its 4.5
 * second lifetime. move advances it through the DiagonalMoveController, kills it when the lifetime
 * runs out and keeps the light on it. die and resetLevel switch the light off.
 */
package ca.welterix.RohloJr;

import box2dLight.PointLight;

import ca.welterix.gamelib.AnimateFadeIn;
import ca.welterix.gamelib.AnimateRotateTo;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

public class FireballSprite extends BaseSprite {

    float m_time = 0;
	/**
	 * Light from the owning layer, created inactive; spawn turns it on, die and resetLevel off.
	 */
	PointLight pLight = null;

	public FireballSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles,
			TiledMapTileLayer lTiles, MainGameLayer layer) {
		super(myTextures.findRegion("fireball_F1"), pTiles, lTiles);

		m_moveController = new DiagonalMoveController();
		m_walkAnimation = new AnimateSpriteFrame(myTextures,new String[]{ "fireball_F1","fireball_F2"},0.3f,-1);
		m_spawnAnimation = new AnimateFadeIn(0.25f);
		m_numSounds = 0;
		MathUtils.random(0.95f,1.05f);
		MathUtils.random(1.05f,1.2f);
		MathUtils.random(0.95f,1.05f);
		MathUtils.random(1.05f,1.2f);
		MathUtils.random(0.20f,0.90f);

		float rotateDuration = MathUtils.random(2.50f,4.9f);
		pLight = layer.createPointLight(new Color(0.7f,0.16f,0.0f,0.75f),135.0f, 0.0f, 0.0f);
		pLight.setActive(false);
		pLight.setXray(true);
		// Repeat -1 loops the full turn, each taking a random 2.5 to 4.9 seconds.
		AnimateRotateTo r = new AnimateRotateTo(rotateDuration,0.0f,359.0f,-1);
		r.setIgnoreStop(true);
		m_walkAnimation.setIgnoreStop(true);
		runAnimation(r);
		runAnimation(m_walkAnimation);
	}
	
	
	public void setMoveController(MoveController mv){
		m_moveController = mv;
	}
	
	public void move(){
		m_moveController.move(this, null, m_platformTiles, m_climbableTiles);
		if(m_alive){
			// m_deltaTime accumulates while alive; once past 4.5 the fireball dies and the timer
			// restarts.
			m_time += m_deltaTime;
			if(m_time > 4.5f){
				die();
				m_time = 0;
			}
		}
		// Offsets the light 16 right and 16 up from the sprite's position.
		pLight.setPosition(getX() + 16.0f,getY() + 16.0f);
	}
	
	public void playDeathSound(){
	}
	
	public void hitPlayer(final PlayerSprite player){
		die();
	}

	public void die(){
		super.die();
		pLight.setActive(false);
	}
	
	public void resetLevel(){
		if(m_wasSpawned){
			m_dx = 0;
			m_dy = 0;
			setVisible(false);
			pLight.setActive(false);
			m_dying = false;
			m_alive = false;
			m_spawning = false;
			m_time = 0;
		}
	}

	public void hitByAttack(){
	}

	public void hitByBlock(){
	}

	public void shootAtPlayerH(PlayerSprite player){
		// Only the sign of the offset to the player's centre matters: 10 toward the player, else
		// -10, including when exactly aligned.
		float mx = (player.getX() + player.getWidth()/2) - getX();
		float dx = -10.0f;
		if(mx > 0)
			dx = 10.0f;
		m_moveController.setVelocity(dx, 0);
		spawn();
	}
	
	public void shootAtPlayer(PlayerSprite player){
		float mx = (player.getX() + player.getWidth()/2);
		float my = (player.getY() + player.getHeight()/2);
		
		// When the player hovers, the target is moved 500 to the right.
		if(player.isHover()){
			mx += 500;
		}
		
		float deltaX = mx - getX();
		float deltaY = my - getY();
		
		float deltaAbsX = Math.abs(deltaX);
		float deltaAbsY = Math.abs(deltaY);
		
		float dx;
		float dy;
		
		// Dividing by the larger absolute delta makes the dominant axis plus or minus 1 and the
		// other a fraction, both then scaled by 4; a delta of (300, -100) gives (4, -1.33).
		if (deltaAbsX > deltaAbsY) {
			dx = deltaX / deltaAbsX;
			dy = deltaY / deltaAbsX;
		} else {
			dx = deltaX / deltaAbsY;
			dy = deltaY / deltaAbsY;
		}

		dx *= 4.0f;
		dy *= 4.0f;
		
		m_moveController.setVelocity(dx, dy);
		spawn();
	}

	
	public void spawn(){
		m_wasSpawned = true;
		pLight.setActive(true);
		setOrigin(getOriginX(), m_originalOriginY);
		m_deathAnimation = m_standardDeathAnimation;
					
		if(!m_walkAnimation.isRunning())
			runAnimation(m_walkAnimation);
		setVisible(true);
		pLight.setPosition(getX() + 16.0f,getY() + 16.0f);
		m_alive = true;
		m_dying = false;
		m_spawning = true;
		m_time = 0;
		runAnimation(m_spawnAnimation);
		m_dx = 0;
		m_dy = 0;
	}

}
