package ca.welterix.RohloJr;

import ca.welterix.gamelib.AnimateSpriteFrame;
import ca.welterix.gamelib.GameSprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

/**
 * The UFO that crosses the title screen from the left, bobbing, and comes round again at a new
 * height a few seconds after it has left on the right.
 */
public class IntroUFO extends GameSprite {

	int m_waitTicks = 0;
	int m_bobTicks = 0;
	float m_dy = 0;
	float m_bobDir = 1.0f;

	public IntroUFO(TextureAtlas myTextures) {
		super(myTextures.findRegion("bossUFO_F1"));
		runAnimation(new AnimateSpriteFrame(myTextures,
				new String[]{"bossUFO_F1", "bossUFOThrust_F1", "bossUFOThrust_F2", "bossUFOThrust_F1", "bossUFOThrust_F2"}, 0.6f, -1));
	}

	/**
	 * One step, once per update.
	 */
	public void move() {
		if (m_waitTicks > 0) {
			m_waitTicks--;
			if (m_waitTicks == 0) {
				setPosition(-600, MathUtils.random(400.0f, 560.0f));
			}
			return;
		}

		// Bobs up and down, turning every 60 steps.
		m_bobTicks++;
		if (m_bobTicks > 60) {
			m_bobTicks = 0;
			m_bobDir = -m_bobDir;
		}
		m_dy += m_bobDir * 0.05f;
		m_dy = MathUtils.clamp(m_dy, -1.5f, 1.5f);

		translate(4.0f, m_dy);

		// Off the right edge: wait 4 to 8 seconds (at 60 steps a second) before coming round again.
		if (getX() > 1300) {
			m_waitTicks = MathUtils.random(240, 480);
		}
	}
}
