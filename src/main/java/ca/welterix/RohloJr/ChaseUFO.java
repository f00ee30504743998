/*
 * Drives a UFO that flies right at 12 per tick while bobbing, carries a cone light, and hits the
 * player while it trails within a band behind them. The looping fly sound starts lazily in move(),
 * and both endLevel and resetLevel stop it. resetLevel also returns the UFO to the point recorded
 * by setPosition and restarts the bobbing.
 */
package ca.welterix.RohloJr;

import box2dLight.ConeLight;

import ca.welterix.gamelib.AnimateMoveTo;
import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;

public class ChaseUFO extends BaseSprite {
    float m_sx;
    float m_sy;

    long m_flySound = -1;
    float m_ay = 0.5f;
    float m_time = 0f;
    float m_bounceTime = 1.8f;
    int m_verticalMoveTicks = 0;
    int m_verticalDirection = 1;

    PlayerSprite m_player;
    MainGameLayer m_layer;
    float m_currDirection;
    float m_stepDirection;
    float m_targetDirectionA;
    float m_targetDirectionB;
    float m_stepSign;
    ConeLight m_light;

    public ChaseUFO(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles, PlayerSprite player, MainGameLayer layer)  {
        super(myTextures.findRegion("bossUFO_F1"), pTiles, lTiles);

        m_moveController = new StaticMoveController(0f);

        m_walkAnimation = new AnimateSpriteFrame(myTextures, new String[] {"bossUFO_F1", "bossUFOThrust_F1", "bossUFOThrust_F2","bossUFOThrust_F1", "bossUFOThrust_F2","bossUFOThrust_F1", "bossUFOThrust_F2","bossUFOThrust_F1", "bossUFOThrust_F2","bossUFOThrust_F1", "bossUFOThrust_F2"}, 1f, -1);

        m_player = player;
        m_layer = layer;
        m_currDirection = 0f;
        m_stepDirection = 0.75f;
        m_targetDirectionA = -35f;
        m_targetDirectionB = 2f;
        m_stepSign = 1f;

        m_light = layer.createConeLight(new Color(0.5f, 0.8f, 0.5f, 0.9f), 1300f, 0f, 0f, 270f, 15f);
        // Xray mode lets the cone pass through physics bodies.
        m_light.setXray(true);
        m_light.setActive(true);

        super.setPlayer(player);
        runAnimation(m_walkAnimation);

        m_impactedByBlocks = false;
    }

    public void setPosition(float xx, float yy) {
        super.setPosition(xx,yy);
        m_sx = xx;
        m_sy = yy;
    }

    public void move() {
        // Starts the loop on the first call. resetLevel sets the id back to -1 so the sound starts
        // again after a reset.
        if (m_flySound < 1) { m_flySound = loopSoundManageVolume("ufoFly", this, m_player, 0.35f, 0.015f); }

        m_dx = 12f;
        // dy moves by 0.25 per tick toward m_verticalDirection and is clamped to ±3.5, so from
        // rest it reaches the limit after 14 ticks. The direction flips when the counter passes
        // 50, which is every 51 ticks.
        m_dy += 0.25f*m_verticalDirection;
        if (m_dy < -3.5f) m_dy = -3.5f;
        else {
            if (m_dy > 3.5f) m_dy = 3.5f;
        }

        m_verticalMoveTicks++;
        if (m_verticalMoveTicks > 50) { m_verticalMoveTicks = 0; m_verticalDirection = -m_verticalDirection; }

        m_light.setPosition(getX() + getWidth()/2f, getY() + 75f);
        // True when the UFO's x lies more than 150 but less than 425 units left of the player's x.
        // With the player at 1000, the UFO hits while it is between 575 and 850, and a new
        // ConeLaserSprite is passed on every such tick.
        if (((m_player.getX() - 150f) > getX()) && ((m_player.getX() - 425f) < getX())) {
            m_player.hitByAttack(new ConeLaserSprite());
        }
    }

    public void endLevel(float mx, float my) {
        m_levelEnding = true;

        // The half-size offsets make the UFO end centered on (mx, my).
        m_machineX = mx - getWidth()/2f;
        m_machineY = my - getHeight()/2f;

        if (m_soundPrefix != null && m_numSounds > 0) stopSound(m_soundPrefix + m_lastSoundNum);

        runAnimation(m_spinAnimation);
        runAnimation(new AnimateMoveTo(2.5f, getX(), getY(), m_machineX, m_machineY));
        m_light.setActive(false);
        stopSound("ufoFly");
    }

    public void playDeathSound() { }

    public void hitPlayer(PlayerSprite player) { }

    public void hitByAttack() { }

    public void hitByBlock() { }

    public void playSpriteSound() { }

    public Rectangle getBoundingRectangle() {
        // Shrinks the hit box. A 100 by 100 box becomes 80 wide and 70 tall, shifted right by 8
        // and up by 10.5, because each offset is taken from the already reduced size.
        Rectangle box = super.getBoundingRectangle();
        box.height = box.height*0.7f;
        box.y = box.y + (box.height*.15f);
        box.width = box.width*0.8f;
        box.x = box.x + (box.width*.1f);
        return box;
    }

    public void resetLevel() {
        stopSound("ufoFly");
        super.setPosition(m_sx, m_sy);
        m_light.setPosition(getX() + getWidth()/2f, getY() + 75f);
        m_verticalDirection = 1;
        m_dy = 0f;
        m_verticalMoveTicks = 0;
        m_flySound = -1;
    }
}
