/*
 * Configures a zombie enemy: walk, death and spawn frame animations from the atlas,
 * horizontal-only speeds with zero gravity, sound settings, and a spawn sound that can be switched
 * off.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class ZombieSprite extends WalkingEnemySprite {
    
    public ZombieSprite(TextureAtlas myTextures, TiledMapTileLayer pTiles, TiledMapTileLayer lTiles) {

        // Speeds of 2.5 horizontally and 0 vertically match the maxSpeedX and maxSpeedY set below.
        super(myTextures.findRegion("Zombie_F1"), pTiles, lTiles, 2.5f, 0);
        
        m_walkAnimation = new AnimateSpriteFrame(myTextures, 
                new String[]{"Zombie_F1","Zombie_F2","Zombie_F3","Zombie_F4"},
                0.8f, -1);
        
        m_standardDeathAnimation =  new AnimateSpriteFrame(myTextures, 
                new String[]{"Zombie_D1","Zombie_D2","Zombie_D3","Zombie_D4","Zombie_D5","Zombie_D6"},
                0.6f, 1);

        // By default, death uses the standard six-frame animation.
        m_deathAnimation = m_standardDeathAnimation;
        
        maxSpeedX = 2.5f;
	maxSpeedY = 0;
        maxFallVelocity = 14f;
        m_horizontalDragFactor = 0.5f;
        m_climbingDragFactor = 0.25f;
        m_gravity = 0f;
        m_accelX = 1f;

        // Walking starts at construction, and WalkingEnemySprite.move restarts it whenever it
        // stops.
        runAnimation(m_walkAnimation);

        m_numSounds = 2;
        m_soundPrefix = "zombie";

        m_playSpawnSound = true;
        
        m_spawnAnimation = new AnimateSpriteFrame(myTextures, 
                new String[]{"Zombie_SP1", "Zombie_SP2","Zombie_SP3","Zombie_SP4", },
                1.0f, 1);
    }

    /**
     * Undoes the constructor's setting of m_playSpawnSound to true.
     */
    public void turnOffSpawnSound() {
        m_playSpawnSound = false;
    }
    
}
