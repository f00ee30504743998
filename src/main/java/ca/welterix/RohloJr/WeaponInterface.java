/*
 * Contract a weapon fulfils: bounding rectangle, attack trigger, pause and attack tick counts,
 * collision test and handling against a sprite, active state, and whether attacking halts
 * movement.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameLayer;

import com.badlogic.gdx.math.Rectangle;

public interface WeaponInterface {
    
    Rectangle getBoundingRectangle();
    
    void attack();
    
    int getPauseTicks();
                                              
    int getAttackTicks();

    void handleCollision(GameLayer parent, BaseSprite other);
    
    boolean didCollide(GameLayer parent, BaseSprite other);

    boolean isActive();

    boolean stopMovingWhenAttacking();
    
}
