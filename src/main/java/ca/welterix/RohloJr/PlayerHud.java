/*
 * Builds a heads-up panel that shows a lives number, an energy meter of three bars plus a pulsing
 * last bar, and three bird icons. The constructor adds children in a fixed order: background,
 * label, three bars, last bar, then birds. setEnergy and setPosition reach them by those indices,
 * so the add order must stay as is. The setters redraw the affected children from the new counts.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateColorTo;
import ca.welterix.gamelib.AnimateDelay;
import ca.welterix.gamelib.AnimateRotateTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameAnimateable;
import ca.welterix.gamelib.GameAnimationSequence;
import ca.welterix.gamelib.GameDrawable;
import ca.welterix.gamelib.GamePanel;
import ca.welterix.gamelib.GameSprite;
import ca.welterix.gamelib.GameText;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PlayerHud extends GamePanel {
    protected int m_lives;
    protected int m_energy = 3;
    int m_birdsCount = 0;
    
    GameAnimateable m_lastEnergyAnimation = null;
    
    protected GameText m_livesLabel;
    protected GameSprite m_birds[];
    protected TextureRegion m_birdFullRegion;
    protected TextureRegion m_birdEmptyRegion;
    
    private GameAnimateable m_birdCollectAnimation;

    public PlayerHud(BitmapFont font, int lives, TextureAtlas textures) {
        GameSprite back = new GameSprite(textures.findRegion("player_hud"));
        add(back);
        back.setOpacity(0.6f);

        m_livesLabel = new GameText(font, 38);        
        add(m_livesLabel);
        
        GameSprite e1 = new GameSprite(textures.findRegion("energy_bar")); 
        add(e1);
        e1.setOpacity(0.6f);
        GameSprite e2 = new GameSprite(textures.findRegion("energy_bar")); 
        add(e2);
        e2.setOpacity(0.6f);
        GameSprite e3 = new GameSprite(textures.findRegion("energy_bar")); 
        add(e3);                
        e3.setOpacity(0.6f);
        GameSprite e4 = new GameSprite(textures.findRegion("energy_bar_last"));        
        add(e4);
        e4.setVisible(false);
        e4.setOpacity(0.6f);
        
        // Runs after the four bars are added, because setEnergy reads children 2 to 5; the bird
        // icons are not created yet.
        setLives(lives); 
        setEnergy(3);
        
        m_birds = new GameSprite[3];
        m_birdFullRegion = textures.findRegion("bird_full");
        m_birdEmptyRegion = textures.findRegion("bird_empty");
        for (int i = 0; i < 3; i++) {
            m_birds[i] = new GameSprite(textures.findRegion("bird_empty"));
            add(m_birds[i]);
            m_birds[i].setOpacity(0.6f);
        }    
        
        AnimateRotateTo r1 = new AnimateRotateTo(0.30f, 0, 359.9f, 1);  
        AnimateRotateTo r2 = new AnimateRotateTo(0.20f, 0, 359.9f, 2);
        AnimateRotateTo r3 = new AnimateRotateTo(0.30f, 0, 359.9f, 1);
        AnimateRotateTo r4 = new AnimateRotateTo(0.50f, 0, 360f, 1);
        AnimateSpriteFrame s1 = new AnimateSpriteFrame(textures, new String[] { "bird_full" }, 0.01f, 1);
        GameAnimateable[] a = { r1, r2, s1, r3, r4 };
        // Plays the rotations in order, with the frame swap to bird_full between the second and
        // third, so the icon ends showing a full bird.
        m_birdCollectAnimation = new GameAnimationSequence(a, 1);
        
        AnimateColorTo f1 = new AnimateColorTo(0.395f, 0.3f, 0.3f, 0.3f, 1f, 1f, 1f);
        AnimateDelay d1 = new AnimateDelay(0.2f);
        AnimateColorTo f2 = new AnimateColorTo(0.1f, 1f, 1f, 1f, 0.3f, 0.3f, 0.3f);
        AnimateDelay d2 = new AnimateDelay(0.2f);
        GameAnimateable b[] = { f2, d2, f1, d1 };
        // Color pulse that runs on the last bar while energy is 1.
        m_lastEnergyAnimation = new GameAnimationSequence(b, -1);
    } 

    
    
    public void setLives(int lives) {
        m_lives = lives;
        m_livesLabel.setText(""+m_lives);
    }
       
    /**
     * With birds 2, icon 0 shows full, icon 1 plays the collect animation and icon 2 shows empty;
     * 0 leaves all three empty. All icons share one animation object.
     */
    public void setBirds(int birds) {
        m_birdsCount = birds;
        for (int i = 0; i < 3; i++) {
            if (i == birds-1) m_birds[i].runAnimation(m_birdCollectAnimation);
            else if (i < birds-1) m_birds[i].setRegion(m_birdFullRegion);
            else  m_birds[i].setRegion(m_birdEmptyRegion);
        }
    }
    
    public void setEnergy(int energy) {
        m_energy = energy;     
        
        GameDrawable lastBar = m_children.get(5);
        lastBar.setVisible(false);
        
        for (int i = 2; i < 5; i++) {
            GameDrawable bar = m_children.get(i);
            // Bar child i is shown when energy reaches i-1, so energy 3 shows all three bars, 2
            // the first two and 0 none.
            if (m_energy >= i-1) {
                bar.setVisible(true);
            } else {
                bar.setVisible(false);
            }
        }
        
        // At energy 1 the last bar is shown over the first bar and pulses; any other value stops
        // its animation.
        if (m_energy == 1) {
            lastBar.setVisible(true);
            lastBar.runAnimation(m_lastEnergyAnimation);
        } else {
            lastBar.stopAllAnimations();
        }
    }
    
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        GameDrawable back = m_children.get(0);
        back.setPosition(x,y);
        GameDrawable label = m_children.get(1);
        label.setPosition(x+5, 38+y);
        
        float energyX = x + 47;
        float birdBaseX = energyX;
        for (int i = 2; i < 5; i++) {
            GameDrawable bar = m_children.get(i);
            // Adds 0, 33 and 66 in turn, leaving birdBaseX 99 past energyX, to the right of the
            // third bar.
            birdBaseX += (i-2)*33;
            bar.setPosition(energyX+(i-2)*33, 8+y);
        }
        GameDrawable lastBar = m_children.get(5);
        // Placed at the first bar's spot so that it overlays it.
        lastBar.setPosition(energyX, 8+y);
        
        for (int i = 0; i < 3; i++) {
            // Example at x 0: energyX is 47 and birdBaseX 146, so icon 0 starts at 168 and each
            // next icon one width plus 5 further right.
            m_birds[i].setPosition(22+birdBaseX+i*(m_birds[i].getWidth()+5), 2+y);
        }
    }
}
