package ca.welterix.RohloJr;

import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The saw that spins on the title screen, behind "front".
 */
public class IntroSaw extends GameSprite {

	public IntroSaw(TextureAtlas myTextures) {
		super(myTextures.findRegion("introSaw"));
	}

	/**
	 * Turns the saw clockwise, a full turn every 1.5 seconds.
	 */
	@Override
	public void animate(float deltaTime) {
		super.animate(deltaTime);
		rotate(-240.0f * deltaTime);
	}
}
