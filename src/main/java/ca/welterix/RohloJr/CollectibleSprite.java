package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateFadeOut;
import ca.welterix.gamelib.AnimateScaleTo;
import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Something the player picks up: "OneEnergy" (one energy) or "Bird" (one of a level's birds).
 * The level layer applies what it gives by getType(); collect() takes it, after which it is not
 * collidable until resetLevel().
 */
public class CollectibleSprite extends GameSprite {

	String m_type;
	boolean m_collected = false;
	AnimateSpriteFrame m_idleAnimation;
	AnimateFadeOut m_fadeOut = new AnimateFadeOut(0.3f);
	AnimateScaleTo m_grow = new AnimateScaleTo(0.3f, 1, 1, 1.75f, 1.75f);

	public CollectibleSprite(TextureAtlas myTextures, String type) {
		super(myTextures.findRegion(type + "_F1"));
		m_type = type;
		m_idleAnimation = new AnimateSpriteFrame(myTextures, new String[]{type + "_F1", type + "_F2"}, 0.8f, -1);
		runAnimation(m_idleAnimation);
	}

	public String getType() {
		return m_type;
	}

	/**
	 * Only a visible one not yet taken can be collected.
	 */
	public boolean isCollidable() {
		return !m_collected && isVisible();
	}

	/**
	 * Takes it: it grows and fades away.
	 */
	public void collect() {
		if (!isCollidable()) {
			return;
		}
		m_collected = true;
		runAnimation(m_grow);
		runAnimation(m_fadeOut);
	}

	/**
	 * Back where it was, ready to be taken again.
	 */
	public void resetLevel() {
		stopAllAnimations();
		m_collected = false;
		setScale(1, 1);
		setOpacity(1.0f);
		setVisible(true);
		runAnimation(m_idleAnimation);
	}
}
