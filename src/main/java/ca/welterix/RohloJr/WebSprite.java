/*
 * A sprite showing the atlas region Web_F1; fadeOut starts its fade-out animation, which is
 * created once per sprite with a 0.5 argument.
 */
package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.GameAnimation;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class WebSprite extends GameSprite {

    GameAnimation m_deathAnimation = new AnimateFadeOut(0.5f);
                
    public WebSprite(TextureAtlas myTextures) {
        super(myTextures.findRegion("Web_F1"));
    }

    public void fadeOut() {
        runAnimation(m_deathAnimation);
    }
    
}
