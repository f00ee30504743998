/*
 * Moves a sprite only while shouldMove allows it. Each tick it reapplies the stored velocity, and
 * it kills the sprite when it overlaps a SpecialBehaviourSprite of type 1.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameContainer;
import ca.welterix.gamelib.GameDrawable;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Intersector;

public class DiagonalMoveController extends BaseMoveController {
    int m_ignoreCollisionTicks = 0;
    public DiagonalMoveController() {
        super(1f, 0f);
        m_accelY = 1f;
        m_accelX = 1f;
    }

    /**
     * Scans the parent's children and returns 2 at the first type-1 SpecialBehaviourSprite that
     * overlaps the sprite; otherwise it returns 0. It produces no other values.
     */
    public int getSpriteCollisions(GameContainer parent, GameSprite sprite) {
        int result = 0;
        for (GameDrawable child : parent.getChildren()) {
            if (child instanceof SpecialBehaviourSprite) {
                SpecialBehaviourSprite sb = (SpecialBehaviourSprite)child;
                if (sb.getType() == 1) {
                    if (Intersector.overlaps(sb.getBoundingRectangle(), sprite.getBoundingRectangle()))
                    {
                        result = 2;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
        if (shouldMove(player, sprite)) {
            int spriteCol = 0;

            // While the counter is positive it is counted down instead of checking collisions, so
            // spriteCol stays 0 for that tick.
            if (m_ignoreCollisionTicks > 0)
                m_ignoreCollisionTicks--;
            else
                spriteCol = getSpriteCollisions(sprite.getParent(), sprite);

            // A kill zeroes the velocity before it is applied, so the dying sprite stops in the
            // same tick.
            if (spriteCol == 2) {
                sprite.die();
                m_dx = 0f;
                m_dy = 0f;
            }

            sprite.setVelocity(m_dx, m_dy);
        }
    }
}
