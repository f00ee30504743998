/*
 * Builds a decorative green cloud that spins, pulses in scale and cycles through five frames, all
 * driven by animations started in the constructor. move() gives it a constant rightward speed of
 * 7.25. It ignores hits, the player and blocks, and plays no sounds. setPosition records the spawn
 * point so that resetLevel can put the cloud back there.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateRotateTo;
import ca.welterix.gamelib.AnimateScaleTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

public class ChaseGreenCloudSprite extends BaseSprite {
    float m_sx;
    float m_sy;

    public ChaseGreenCloudSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles)  {
        super(myTextures.findRegion("GreenCloudB_F1"), pTiles, lTiles);

        m_moveController = new StaticMoveController(0f);

        // cloud
        int rn = (int) MathUtils.random(0f,4.44f) + 1;
        float sp = MathUtils.random(.4f,1.1f);
        if (rn == 1) {
            m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"GreenCloudB_F1", "GreenCloudB_F2", "GreenCloudB_F3", "GreenCloudB_F4", "GreenCloudB_F5"}, sp, -1);
        }
        else if (rn == 2) {
            m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"GreenCloudB_F2", "GreenCloudB_F3", "GreenCloudB_F4", "GreenCloudB_F5", "GreenCloudB_F1"}, sp, -1);
        }
        else if (rn == 3) {
            m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"GreenCloudB_F3", "GreenCloudB_F4", "GreenCloudB_F5", "GreenCloudB_F1", "GreenCloudB_F2"}, sp, -1);
        }
        else if (rn == 4) {
            m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"GreenCloudB_F4", "GreenCloudB_F5", "GreenCloudB_F1", "GreenCloudB_F2", "GreenCloudB_F3"}, sp, -1);
        }
        else {
            m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"GreenCloudB_F5", "GreenCloudB_F1", "GreenCloudB_F2", "GreenCloudB_F3", "GreenCloudB_F4"}, sp, -1);
        }
        m_numSounds = 0;

        float rotateTime = MathUtils.random(9f,15f);
        // x1 and y1 (5.5 to 6.5) are always below x2 and y2 (6.8 to 7.5), so scaleUp always grows
        // the cloud and scaleDown shrinks it back, both over the same random d.
        float x1 = MathUtils.random(5.5f,6.5f);
        float x2 = MathUtils.random(6.8f,7.5f);
        float y1 = MathUtils.random(5.5f,6.5f);
        float y2 = MathUtils.random(6.8f,7.5f);
        float d = MathUtils.random(.2f,.5f);
        AnimateScaleTo scaleUp = new AnimateScaleTo(d, x1, y1, x2, y2);
        AnimateScaleTo scaleDown = new AnimateScaleTo(d, x2, y2, x1, y1);
        AnimateRotateTo spin = new AnimateRotateTo(rotateTime,0f, 359f, -1);
        GameAnimateable [] animations = new GameAnimateable[2];
        animations[0] = scaleUp;
        animations[1] = scaleDown;
        // The sequence alternates the two scale steps, and the spin, scale and frame animations
        // all run at the same time.
        GameAnimateable seq = new GameAnimationSequence(animations, -1);

        runAnimation(spin);
        runAnimation(seq);
        runAnimation(m_walkAnimation);

        m_impactedByBlocks = false;
    }

    public void setPosition(float xx, float yy) {
        super.setPosition(xx,yy);
        m_sx = xx;
        m_sy = yy;
    }

    public void move() { m_dx = 7.25f; m_dy = 0f; }

    public void playDeathSound() { }

    public void hitPlayer(PlayerSprite player) { }

    public void hitByAttack() { }

    public void hitByBlock() { }

    public void resetLevel() {
        // Calls the superclass setter so that the stored spawn point is not overwritten.
        super.setPosition(m_sx, m_sy);
    }
}
