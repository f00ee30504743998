/*
 * Base for ground enemies that always play their walk animation, hand movement to a simple
 * platform move controller built from the given speeds, and face the way they travel.
 */
package ca.welterix.RohloJr;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public abstract class WalkingEnemySprite extends BaseSprite {

    float m_accelX = 1f;
    protected float m_scale = 1f;
    
    public WalkingEnemySprite(TextureRegion region, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, float speedX, float speedY) {
        super(region, pTiles, lTiles);
        m_moveController = new SimplePlatformMoveController(speedX, speedY);
    }
    
    @Override
    public void setSpeed(float sp) {
        m_moveController.setSpeedXFactor(sp);
    }    

    @Override
    public void move() {

        // enemy should always be walking
        if(!m_walkAnimation.isRunning()) {
            runAnimation(m_walkAnimation);                    
        }
                
        m_moveController.move(this, null, m_platformTiles, m_climbableTiles);
        
        // Positive dx uses the normal scale, negative mirrors X, and zero keeps the last facing;
        // with m_scale 1, a leftward move sets the scale to (-1, 1).
        if (m_dx > 0) {
            setScale(m_scale, m_scale);
        } else if (m_dx < 0) {
            setScale(-m_scale, m_scale);
        }
        
    }
}
