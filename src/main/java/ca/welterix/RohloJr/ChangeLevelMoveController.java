/*
 * Moves a sprite vertically as a small state machine that move() advances once per tick. startMove
 * arms a run: it sets the direction, clears every flag and the velocity, and starts a 15-tick
 * grace period in which velocity is applied without collision checks. After that, tile results
 * from getCollisions and sprite results from getSpriteCollisions set m_stopSoon, m_stopping and
 * m_spriteStop and flip m_yDir until m_done is set. From then on isMoveDone returns true and the
 * sprite is held still.
 */
package ca.welterix.RohloJr;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class ChangeLevelMoveController extends BaseMoveController {
    float m_yDir = 1f;
    int ignoreTicks = 0;
    boolean m_stopSoon = false;
    boolean m_stopping = false;
    boolean m_done = false;
    boolean m_spriteStop = false;
    /**
     * Fall limit. A negative value makes accelerate() use it as a floor for downward speed; the
     * default of 1 keeps the usual symmetric clamp.
     */
    float m_maxFallSet = 1f;

    public ChangeLevelMoveController(float speedY, float accelY, float yDir) {
        super(0f, speedY);
        m_accelY = accelY;
        m_yDir = yDir;
    }

    public void setMaxFall(float mf) { m_maxFallSet = mf; }

    public void reset() {
    }

    public boolean isMoveDone() {
        return m_done;
    }

    public void accelerate(float ax, float ay) {
        m_dx += ax;
        m_dy += ay;
        // Clamps horizontal speed to maxSpeedX * m_spx and keeps its sign by multiplying by m_dx /
        // |m_dx|.
        if (Math.abs(m_dx) > maxSpeedX * m_spx) m_dx = maxSpeedX * m_spx * (m_dx/Math.abs(m_dx));
        // With a negative fall limit, downward speed is floored at that value: a limit of -3 turns
        // a dy of -5 into -3. Upward speed is still clamped by maxSpeedY * m_spy.
        if (m_maxFallSet < 0) {
            if (m_dy < 0) {
                if (m_dy < m_maxFallSet) m_dy = m_maxFallSet;
            }
            else {
                if (Math.abs(m_dy) > maxSpeedY * m_spy) m_dy = maxSpeedY * m_spy * (m_dy / Math.abs(m_dy));
            }
        }
        else {
            if (Math.abs(m_dy) > maxSpeedY * m_spy) m_dy = maxSpeedY * m_spy * (m_dy / Math.abs(m_dy));
        }
    }

    public void startMove(float yDir) {
        m_yDir = yDir;
        m_stopping = false;
        ignoreTicks = 15;
        m_stopSoon = false;
        m_done = false;
        m_spriteStop = false;
        m_dx = 0f;
        m_dy = 0f;
    }

    public void move(BaseSprite sprite, PlayerSprite player, TiledMapTileLayer platformTiles, TiledMapTileLayer climbableTiles) {
        // Acceleration is added every tick, even during grace ticks and after the move is done.
        // The done branch hides this by setting a zero velocity.
        accelerate(0f, m_accelY*m_yDir);

        if (ignoreTicks > 0) {
            ignoreTicks--;
            sprite.setVelocity(m_dx, m_dy);
        }
        else {
            if (!m_done) {
                calculateNewLocation(1f, 1f, sprite);
                getCollisions(m_tileX, m_tileY, platformTiles);
                int spriteCol = getSpriteCollisions(sprite.getParent(), sprite);
                // Result 1 reverses m_currDir and pauses collision handling for 90 ticks. Result 2
                // kills the sprite, stops it and returns before any direction logic runs.
                if (spriteCol == 1) {
                    ignoreTicks = 90;
                    m_currDir = -m_currDir;
                } else if (spriteCol == 2) {
                    sprite.die();
                    m_dx = 0f;
                    m_dy = 0f;
                    sprite.setVelocity(0f, 0f);
                    ignoreTicks = 90;
                    return;
                }

                // Moving up: a positive col[4] first arms m_stopSoon. The next negative col[4]
                // then turns the sprite downward with m_stopping set.
                if (m_yDir > 0f) {
                    if (m_stopping) {
                        // Reached after the sprite bounces back upward. If col[4] and col[7] are
                        // both negative and no sprite caused the bounce, the move ends with the
                        // sprite snapped to (m_tileY + 1) * th. Otherwise the move ends without
                        // snapping once spriteCol is anything but 3.
                        if (col[4] < 0 && col[7] < 0 && !m_spriteStop) {
                            m_done = true;
                            m_dy = 0f;
                            sprite.setPosition(sprite.getX(), (m_tileY + 1) * th);
                            m_yDir = -1f;
                        }
                    else {
                            if (spriteCol != 3) {
                                m_done = true;
                                m_dy = 0f;
                                m_yDir = -1f;
                                m_spriteStop = false;
                            }
                        }
                    }
                    else {
                        if (m_stopSoon) {
                            if (col[4] < 0) {
                                m_yDir = -1f;
                                m_stopping = true;
                                m_stopSoon = false;
                            }
                        }
                        else {
                            if (col[4] > 0) {
                                m_stopSoon = true;
                                m_stopping = false;
                            }
                        }
                    }
                }
                else {
                    // Moving down: a non-negative col[4] reverses the sprite upward with
                    // m_stopping set. If it is already stopping, the move ends with the sprite
                    // snapped to (m_tileY + 2) * th. A sprite result of 3 or 4 also reverses it
                    // and sets m_spriteStop, which sends the upward branch to its spriteCol test.
                    if (m_yDir < 0f) {
                        if (m_stopping) {
                            if (col[4] >= 0) {
                                m_done = true;
                                m_dy = 0f;
                                sprite.setPosition(sprite.getX(), (m_tileY+2) * th);
                            }
                        }
                        else {
                            if (col[4] >= 0) {
                                m_stopping = true;
                                m_yDir = 1f;
                            }
                            else {
                                if (spriteCol == 3 || spriteCol == 4) {
                                    m_stopping = true;
                                    m_yDir = 1f;
                                    m_spriteStop = true;
                                }
                            }
                        }
                    }
                }

                sprite.setVelocity(m_dx, m_dy);
            }
            else {
                sprite.setVelocity(0f, 0f);
            }
        }
    }
    
}
