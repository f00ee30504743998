/*
 * Empty sprite type that ChaseUFO passes to the player as its attack.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameSprite;

public class ConeLaserSprite extends GameSprite {
    public ConeLaserSprite() {
    }

}
