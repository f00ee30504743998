package ca.welterix.gamelib;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A libGDX Sprite that runs animations, can be hidden and paused, knows the container it was
 * added to and plays sounds through the game's one sound player (GameLayer).
 */
public class GameSprite extends Sprite implements GameDrawable {

	/** Distance (pixels) at which a managed loop is down to its minimum volume; full at 0. */
	public static final float SOUND_FALLOFF_DISTANCE = 1280.0f;

	protected GameContainer m_parent = null;
	protected boolean m_pause = false;
	protected boolean m_visible = true;
	protected ArrayList<GameAnimateable> m_animations = new ArrayList<GameAnimateable>();
	// Animation to start when the key animation ends
	protected HashMap<GameAnimateable, GameAnimateable> m_chains = new HashMap<GameAnimateable, GameAnimateable>();
	// Loop ids started by loopSoundManageVolume, by sound name
	protected HashMap<String, Long> m_loopIds = new HashMap<String, Long>();

	public GameSprite(TextureRegion region) {
		super(region);
	}

	public GameSprite(Texture texture) {
		super(texture);
	}

	public GameSprite() {
		super();
	}

	/**
	 * Return the container this sprite was added to, or null
	 * @return
	 */
	public GameContainer getParent() {
		return m_parent;
	}

	public void pause() {
		m_pause = true;
	}

	/**
	 * Game logic step; the base sprite has none
	 */
	public void update(float deltaTime) {
	}

	@Override
	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	@Override
	public boolean isVisible() {
		return m_visible;
	}

	@Override
	public float getOpacity() {
		return getColor().a;
	}

	@Override
	public void setOpacity(float opacity) {
		setAlpha(Math.max(0, Math.min(1, opacity)));
	}

	@Override
	public void runAnimation(GameAnimateable animation) {
		animation.run(this);
		if (!m_animations.contains(animation)) m_animations.add(animation);
	}

	/**
	 * Run first, then start next once first is over
	 * @param first
	 * @param next
	 */
	public void chainAnimations(GameAnimateable first, GameAnimateable next) {
		runAnimation(first);
		m_chains.put(first, next);
	}

	@Override
	public void stopAllAnimations() {
		for (int i = m_animations.size() - 1; i >= 0; i--) {
			GameAnimateable a = m_animations.get(i);
			a.stop();
			if (!a.isRunning()) {
				m_animations.remove(i);
				m_chains.remove(a);
			} // end if
		} // end for
	}

	@Override
	public void animate(float deltaTime) {
		int i = 0;
		while (i < m_animations.size()) {
			GameAnimateable a = m_animations.get(i);
			if (a.step(deltaTime)) {
				i++;
			} else {
				m_animations.remove(i);
				GameAnimateable next = m_chains.remove(a);
				if (next != null) runAnimation(next);
			} // end if
		} // end while
	}

	@Override
	public void draw(SpriteBatch batch) {
		draw((Batch) batch);
	}

	/**
	 * Draws nothing while hidden
	 */
	@Override
	public void draw(Batch batch) {
		if (m_visible) super.draw(batch);
	}

	// ---- Sounds ----

	public long playSound(String name, float vol) {
		return GameLayer.playSound(name, vol);
	}

	public long loopSound(String name, float vol) {
		return GameLayer.loopSound(name, vol);
	}

	public void stopSound(String name) {
		m_loopIds.remove(name);
		GameLayer.stopSound(name);
	}

	public void stopSound(String name, long id) {
		GameLayer.stopSound(name, id);
	}

	/**
	 * Screen x of a sprite's centre from -1 (left edge) to 1 (right edge); 0 without a layer
	 */
	protected float screenPosition(GameSprite sprite) {
		if (!(m_parent instanceof GameLayer)) return 0;
		OrthographicCamera cam = ((GameLayer) m_parent).m_camera;
		float half = cam.viewportWidth * cam.zoom / 2;
		float p = (sprite.getX() + sprite.getWidth() / 2 - cam.position.x) / half;
		return Math.max(-1, Math.min(1, p));
	}

	/**
	 * Play panned by screen x, vol in the middle falling to minVol at the screen edges
	 */
	public long playSoundPanVolume(String name, float vol, float minVol) {
		float p = screenPosition(this);
		return GameLayer.playSound(name, vol - (vol - minVol) * Math.abs(p), p);
	}

	/**
	 * playSoundPanVolume, only when the container says the sprite is on screen
	 * @return sound id, -1 when off screen
	 */
	public long playSoundIfOnScreen(String name, float vol, float minVol) {
		if (m_parent != null && !m_parent.isOnScreen(getX() + getWidth() / 2, getY() + getHeight() / 2)) return -1;
		return playSoundPanVolume(name, vol, minVol);
	}

	/**
	 * Loop a sound (once) whose volume falls from vol to minVol with the distance between sprite
	 * and player (full at 0, minVol at SOUND_FALLOFF_DISTANCE and beyond), panned by screen x.
	 * Calling again while the loop plays only adjusts its volume and pan.
	 * @return the loop's id
	 */
	public long loopSoundManageVolume(String name, GameSprite sprite, GameSprite player, float vol, float minVol) {
		float v = vol;
		if (player != null) {
			float dx = (sprite.getX() + sprite.getWidth() / 2) - (player.getX() + player.getWidth() / 2);
			float dy = (sprite.getY() + sprite.getHeight() / 2) - (player.getY() + player.getHeight() / 2);
			float f = Math.min(1, (float) Math.sqrt(dx * dx + dy * dy) / SOUND_FALLOFF_DISTANCE);
			v = vol - (vol - minVol) * f;
		} // end if
		float p = screenPosition(sprite);
		Long id = m_loopIds.get(name);
		if (id != null && GameLayer.isLooping(name, id)) {
			GameLayer.setSoundVolume(name, id, v, p);
			return id;
		} // end if
		long newId = GameLayer.loopSound(name, v, p);
		m_loopIds.put(name, newId);
		return newId;
	}
}
