/*
 * Moves a platform up and down: each permitted move accelerates it along the current vertical
 * direction, reverses when the collision check returns 1, and copies the resulting velocity onto
 * the sprite.
 */
package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class VerticalFloatingPlatformMoveController extends BaseMoveController {

    int m_ignoreCollisionTicks = 0;
    boolean m_active = false;
    
    public VerticalFloatingPlatformMoveController(float speed) {
        // The horizontal argument is 0 and the vertical one is doubled, so a speed of 1.5 passes
        // 3.
        super(0, speed * 2f);
        m_accelY = 1f;
        m_supportReverse = true;
    }

    @Override
    public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
        if (shouldMove(player, sprite)) {
            accelerate(0, m_accelY * m_currDir);

            int spriteCol = 0;
            // The countdown only advances on calls that pass shouldMove, and spriteCol stays 0
            // meanwhile, so no reversal can happen during it.
            if (m_ignoreCollisionTicks > 0) {
                m_ignoreCollisionTicks--;
            } else {
                spriteCol = getSpriteCollisions(player.getParent(), sprite);
            }
            
            // reverse on collision and ignore further collisions for a while
            if (spriteCol == 1) {
                m_ignoreCollisionTicks = 60;
                m_currDir *= -1;
            }
            sprite.setVelocity(m_dx, m_dy);
        }
    }
}
