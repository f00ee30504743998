package ca.welterix.gamelib;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Shows atlas regions one after another on its target sprite; duration is one pass over all the
 * frames, each frame getting an equal share.
 */
public class AnimateSpriteFrame extends GameAnimation {

	protected TextureRegion[] m_frames;
	protected int m_frameIndex = 0;

	public AnimateSpriteFrame(TextureAtlas atlas, String[] frames, float duration, int repeat) {
		super(duration, repeat);
		m_frames = new TextureRegion[frames.length];
		for (int i = 0; i < frames.length; i++) {
			m_frames[i] = atlas.findRegion(frames[i]);
			if (m_frames[i] == null) throw new IllegalArgumentException("No region " + frames[i]);
		} // end for
	}

	private void showFrame(int index) {
		m_frameIndex = index;
		if (m_target instanceof Sprite) ((Sprite) m_target).setRegion(m_frames[index]);
	}

	@Override
	public void initializeAnimation() {
		showFrame(0);
	}

	@Override
	public void animateStep(float deltaTime, float time) {
		int index = Math.min((int) (time * m_frames.length / m_duration), m_frames.length - 1);
		if (index != m_frameIndex) showFrame(index);
	}

	/**
	 * Return the index of the frame shown
	 */
	public int getKeyFrameIndex() {
		return m_frameIndex;
	}

	/**
	 * Show the first frame on the last target
	 */
	public void setStartFrame() {
		showFrame(0);
	}
}
