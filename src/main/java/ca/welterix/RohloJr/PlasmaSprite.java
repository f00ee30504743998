/*
 * Drives a squashing, falling block that belongs to a group and shares one list of all blocks. In
 * move() each block goes through numbered states: resting (0), compressing (1), ready to fall (2),
 * falling (3), done (5) and exploded (10). A falling block that lands on a resting block of
 * another group squashes it through compressFromBlock. checkFall then drops a whole group once all
 * its members are compressing. Blocks flagged by setExplodeOnLand blow up their group on impact,
 * and resetLevel later restores them.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Intersector;

import java.util.ArrayList;

public class PlasmaSprite extends BaseSprite {
    boolean m_shouldExplode = false;
    boolean m_exploded = false;
    MainGameLayer m_gameLayer = null;
    AnimateSpriteFrame blockAnimation = null;
    /**
     * Blocks sharing a group value compress, fall and explode together; block collisions only
     * count between different groups.
     */
    int group;
    /**
     * One list of all blocks, shared by every instance and scanned for group members and collision
     * targets.
     */
    ArrayList<PlasmaSprite> blocks;
    int state;
    /**
     * Landings left before the block rests; see the worked example in move.
     */
    int fallCount;

    public PlasmaSprite(TextureAtlas myTextures, TiledMapTileLayer platformTiles, int id, ArrayList<PlasmaSprite> allBlocks) {
        super(myTextures.findRegion("plasmaBlock_F1"), platformTiles, null);
        blockAnimation = new AnimateSpriteFrame(myTextures, new String[] { "plasmaBlock_F1", "plasmaBlock_F2", "plasmaBlock_F3", "plasmaBlock_F4" },
                1.0f, -1);
        group = id;
        m_dx = 0;
        m_dy = 0;

        blocks = allBlocks;

        state = 0;
        ticks = 0;
        fallCount = 1;
        runAnimation(blockAnimation);
        m_impactedByBlocks = false;
    }

    public void setExplodeOnLand(MainGameLayer layer) {
        m_shouldExplode = true;
        m_exploded = false;
        m_gameLayer = layer;
    }

    public void move() {
        // if not compressing:
        // if at max compress, go to fall
        if (state == 2) {
            m_dy = -2;
            state = 3;
            ticks = 0;
        } else if (state == 3) {
            // if falling, accelerate fall and check for collisions            
            ticks++;
            // Gravity is 0.5 per move, up to a speed of 6: from the -2 start, eight moves reach
            // -6.
            m_dy -= 0.5f;
            if (m_dy < -6)
                m_dy = -6;
            // No collisions are checked for the first 16 falling moves or while rising, so a
            // bounced block can clear the one it hit.
            if (ticks > 16 && m_dy < 0) {
                // check for collisions with other blocks
                for (PlasmaSprite block : blocks) {
                    if (group != block.getGroup() && (block.getState() == 0 || block.getState() == 5)
                            && Intersector.overlaps(block.getBoundingRectangle(), getBoundingRectangle())) {
                        // A resting block is squashed and this one bounces up at speed 4. A
                        // finished block (state 5) acts as a floor instead, and this one stops on
                        // it and finishes too.
                        if (block.getState() != 5) {
                            block.compressFromBlock();
                            m_dy = 4;
                            ticks = 0;
                            playSound("plasmaCubeCollide", 0.09f);
                            if (m_shouldExplode) {
                                explode();
                            }
                        } else {
                            setPosition(getX(), block.getY() + getHeight());
                            m_dy = 0;
                            state = 5;                                                               
                            playSound("plasmaCubeDone", 0.15f);
                        }
                        return;
                    }
                }

                if (m_dy < 0) {
                    // check for collisions with tiles
                    int xx = (int) Math.floor(getX() / tw);
                    int yy = (int) Math.floor(getY() / th);
                    TiledMapTileLayer.Cell cell = m_platformTiles.getCell(xx, yy);
                    if (cell != null) {
                        int tid = cell.getTile().getId();
                        // Any nonzero tile id counts as ground; the block snaps onto the top of
                        // that cell row.
                        if (tid > 0) {
                            // hit ground
                            setPosition(getX(), (yy+1) * th);
                            m_dy = 0;
                            state = 0;
                            ticks = 0;
                            // For tile id 2, fallCount 1 makes the decrement below reach 0, so the
                            // block stays in state 5 and only plays the landing sound.
                            if (tid == 2) {
                                fallCount = 1;
                                state = 5;                                
                                playSound("plasmaCubeDone", 0.25f);
                                if (m_shouldExplode) {
                                    explode();
                                    return;
                                }
                            }

                            // With fallCount 3, the first landing leaves 2 and the second leaves
                            // 1, and each sets state 2 to fall again; the third reaches 0 and the
                            // block rests in state 0.
                            fallCount--;
                            if (fallCount < 1) {
                                if (m_shouldExplode) {
                                    explode();
                                    return;
                                }
                                fallCount = 1;                                    
                                playSound("plasmaCubeLand", 0.04f);
                                return;
                            }
                            state = 2;                               
                        }
                        return;
                    }
                }

            }
        } else if (state == 10) {
          ticks++;
          if (ticks > (60 * 7)) {
            resetLevel();
            ticks = 0;
          }
        }
    }

    public int getState() {
        return state;
    }

    public int getGroup() {
        return group;
    }

    public void setState(int st) {
        state = st;
    }

    /**
     * Only when every group member is in state 1 are all unfinished members set to state 2, so the
     * group starts falling together.
     */
    public void checkFall() {
        // check if all are compressed:
        boolean shouldFall = true;
        for (PlasmaSprite block : blocks) {
            if (block.getGroup() == group && block.getState() != 1) {
                shouldFall = false;
                break;
            }
        }

        if (shouldFall) {
            for (PlasmaSprite block : blocks) {
                if (block.getGroup() == group && block.getState() != 5) {
                    block.setState(2);
                }
            }
        }
    }
   

    /**
     * The flag is set before recursing, so group members that call back into this block return at
     * once; m_gameLayer comes from setExplodeOnLand.
     */
    public void explode() {
      if (m_exploded) return;
      m_exploded = true;

      // explode all blocks in this group
      for (PlasmaSprite block : blocks) {
        if (block.getGroup() == group && block != this) {
          block.explode();
        }
      }

      ParticleEffectPool.PooledEffect effect = MainGameLayer.sawEffectPool.obtain();
      effect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
      m_gameLayer.addParticleEffect(effect);
      playSoundPanVolume("explode", 0.7f, 0.5f);

      m_exploded = true;
      setOpacity(0);
      // The block is hidden and kept in state 10, where move counts 420 moves before calling
      // resetLevel.
      state = 10;
      ticks = 0;
    }
    
    /**
     * Only a resting block reacts, and the fall check runs at once instead of after three compress
     * ticks; returns whether it reacted.
     */
    public boolean compressFromBlock() {
        boolean r = false;
        if (state == 0) {
            compress();
            checkFall();
            r = true;
        }
        return r;
    }

    /**
     * From rest, moves the block down by th / 2 and enters state 1. In state 1 each call counts a
     * tick and the third one runs checkFall, the only call that returns true.
     */
    public boolean compress() {
        boolean r = false;
        if (state == 0) {
            state = 1;            
            fallCount = 1;            
            setPosition(getX(), getY() - th / 2);
            ticks = 0;
        } else if (state == 1) {
            // if compressing, increase compression
            // if complete, try to fall or change to max compress
            ticks++;
            if (ticks == 3) {
                checkFall();
                r = true;
            }
        }
        return r;
    }

    public float getDY() {
        return m_dy;
    }

    public int getTicksIntoFall() {
        return ticks;
    }

    public void setFallCount(int fc) {
        fallCount = fc;
    }

    /**
     * Adds two landings, capped at 3, and copies the value to the whole group: 1 becomes 3, while
     * 2 or 3 stay 3.
     */
    public void increaseFallCount() {
        fallCount += 2;
        if (fallCount > 3) {
            fallCount = 3;
        }

        // set all blocks in this group to incremented
        for (PlasmaSprite block : blocks) {
            if (block.getGroup() == group) {
                block.setFallCount(fallCount);
            }
        }
    }

    public void resetLevel() {
      // only reset single exploding block
      if (m_shouldExplode) {
        m_dx = 0;
        m_dy = 0;
        stopAllAnimations();
        runAnimation(blockAnimation);
        setVisible(true);
        setOpacity(1.0f);
        m_dying = false;
        m_alive = true;
        m_spawning = false;
        m_pauseMoveTicks = 0;
        m_exploded = false;
        state = 0;
        ticks = 0;
        fallCount = 1;
        setPosition(m_startX, m_startY);
        if (m_soundPrefix != null) {
          stopSound(m_soundPrefix + m_lastSoundNum);
        }
      }
    }
}
