package ca.welterix.gamelib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A screen: a camera, children that are updated, animated and drawn each frame, and hooks drawn
 * before and after the children. Also holds the game's one sound player and its global values
 * (saved in libGDX Preferences slots), both static.
 */
public class GameLayer implements GameContainer {

	public static final float WIDTH = 1280.0f;
	public static final float HEIGHT = 720.0f;

	private static SpriteBatch s_spriteBatch = null;

	protected OrthographicCamera m_camera;
	protected SpriteBatch m_spriteBatch;
	protected ArrayList<GameDrawable> m_children = new ArrayList<GameDrawable>();
	protected int m_gameState = 0;

	public GameLayer() {
		m_camera = new OrthographicCamera(WIDTH, HEIGHT);
		m_camera.position.set(WIDTH / 2, HEIGHT / 2, 0);
		m_camera.update();
		// One batch shared by every layer
		if (s_spriteBatch == null) s_spriteBatch = new SpriteBatch();
		m_spriteBatch = s_spriteBatch;
	}

	@Override
	public ArrayList<GameDrawable> getChildren() {
		return m_children;
	}

	@Override
	public void add(GameDrawable child) {
		m_children.add(child);
		if (child instanceof GameSprite) ((GameSprite) child).m_parent = this;
		if (child instanceof GamePanel) ((GamePanel) child).m_parent = this;
	}

	@Override
	public void remove(GameDrawable child) {
		m_children.remove(child);
	}

	@Override
	public void removeAll() {
		m_children.clear();
	}

	@Override
	public void setGameState(int state) {
		m_gameState = state;
		for (GameDrawable c : m_children) {
			if (c instanceof GameContainer) ((GameContainer) c).setGameState(state);
		} // end for
	}

	/**
	 * Return if x,y lies inside the camera's view
	 */
	@Override
	public boolean isOnScreen(float x, float y) {
		float hw = m_camera.viewportWidth * m_camera.zoom / 2;
		float hh = m_camera.viewportHeight * m_camera.zoom / 2;
		return Math.abs(x - m_camera.position.x) <= hw && Math.abs(y - m_camera.position.y) <= hh;
	}

	/**
	 * Centre the camera on x,y
	 */
	public void setCameraPosition(float x, float y) {
		m_camera.position.set(x, y, 0);
		m_camera.update();
	}

	/**
	 * Game logic of a frame: updates the children
	 */
	public void update(float deltaTime) {
		for (int i = 0; i < m_children.size(); i++) m_children.get(i).update(deltaTime);
	}

	/**
	 * Steps the children's animations (GameMain calls it after update)
	 */
	public void animate(float deltaTime) {
		for (int i = 0; i < m_children.size(); i++) m_children.get(i).animate(deltaTime);
	}

	/**
	 * Draw the frame: preCustomDraw, the children through the camera, postCustomDraw
	 */
	public void draw() {
		m_camera.update();
		preCustomDraw();
		m_spriteBatch.setProjectionMatrix(m_camera.combined);
		m_spriteBatch.begin();
		for (int i = 0; i < m_children.size(); i++) m_children.get(i).draw(m_spriteBatch);
		m_spriteBatch.end();
		postCustomDraw();
	}

	/** Drawn before the children (the batch is not begun) */
	protected void preCustomDraw() {
	}

	/** Drawn after the children (the batch is not begun) */
	protected void postCustomDraw() {
	}

	public void dispose() {
		m_children.clear();
	}

	/**
	 * Make layer the active one at the end of the current frame (the old one is disposed)
	 */
	public static void replaceActiveLayer(GameLayer layer) {
		GameMain.getSingleton().m_nextLayer = layer;
	}

	// ---- Sound player: key "music" is the file bound by setMusic, others sounds/<key>.wav ----

	private static final HashMap<String, Sound> s_sounds = new HashMap<String, Sound>();
	private static final HashMap<String, HashSet<Long>> s_loops = new HashMap<String, HashSet<Long>>();
	private static Music s_music = null;
	private static String s_musicFile = null;
	public static final String MUSIC = "music";

	/**
	 * Bind the key "music" to a music file (stops the old one when the file changes)
	 */
	public static void setMusic(String file) {
		if (file.equals(s_musicFile)) return;
		if (s_music != null) {
			s_music.stop();
			s_music.dispose();
		} // end if
		s_musicFile = file;
		s_music = Gdx.audio.newMusic(Gdx.files.internal(file));
	}

	private static boolean enabled(String key) {
		return !"Off".equals(getGlobal(MUSIC.equals(key) ? "Music" : "Sound"));
	}

	private static Sound sound(String key) {
		Sound s = s_sounds.get(key);
		if (s == null) {
			s = Gdx.audio.newSound(Gdx.files.internal("sounds/" + key + ".wav"));
			s_sounds.put(key, s);
		} // end if
		return s;
	}

	public static long playSound(String key, float vol) {
		return playSound(key, vol, 0);
	}

	/**
	 * Play once at a volume and pan (-1 left to 1 right)
	 * @return the sound's id, -1 when sound (or music) is off
	 */
	public static long playSound(String key, float vol, float pan) {
		if (!enabled(key)) return -1;
		if (MUSIC.equals(key)) {
			if (s_music == null) return -1;
			s_music.setLooping(false);
			s_music.setPan(pan, vol);
			s_music.play();
			return 1;
		} // end if
		return sound(key).play(vol, 1, pan);
	}

	public static long loopSound(String key, float vol) {
		return loopSound(key, vol, 0);
	}

	/**
	 * Loop at a volume and pan until stopped
	 * @return the loop's id, -1 when sound (or music) is off
	 */
	public static long loopSound(String key, float vol, float pan) {
		if (!enabled(key)) return -1;
		if (MUSIC.equals(key)) {
			if (s_music == null) return -1;
			s_music.setLooping(true);
			s_music.setPan(pan, vol);
			s_music.play();
			return 1;
		} // end if
		long id = sound(key).loop(vol, 1, pan);
		HashSet<Long> ids = s_loops.get(key);
		if (ids == null) {
			ids = new HashSet<Long>();
			s_loops.put(key, ids);
		} // end if
		ids.add(id);
		return id;
	}

	/**
	 * Return if id is a loop of key started and not stopped since
	 */
	public static boolean isLooping(String key, long id) {
		if (MUSIC.equals(key)) return s_music != null && s_music.isPlaying();
		HashSet<Long> ids = s_loops.get(key);
		return ids != null && ids.contains(id);
	}

	/**
	 * Stop every instance of key
	 */
	public static void stopSound(String key) {
		if (MUSIC.equals(key)) {
			if (s_music != null) s_music.stop();
			return;
		} // end if
		s_loops.remove(key);
		Sound s = s_sounds.get(key);
		if (s != null) s.stop();
	}

	/**
	 * Stop one instance of key
	 */
	public static void stopSound(String key, long id) {
		if (MUSIC.equals(key)) {
			stopSound(key);
			return;
		} // end if
		HashSet<Long> ids = s_loops.get(key);
		if (ids != null) ids.remove(id);
		Sound s = s_sounds.get(key);
		if (s != null) s.stop(id);
	}

	public static void setSoundVolume(String key, long id, float vol) {
		if (MUSIC.equals(key)) {
			if (s_music != null) s_music.setVolume(vol);
			return;
		} // end if
		Sound s = s_sounds.get(key);
		if (s != null) s.setVolume(id, vol);
	}

	public static void setSoundVolume(String key, long id, float vol, float pan) {
		if (MUSIC.equals(key)) {
			if (s_music != null) s_music.setPan(pan, vol);
			return;
		} // end if
		Sound s = s_sounds.get(key);
		if (s != null) s.setPan(id, pan, vol);
	}

	// ---- Globals: string values, saved per slot in Preferences "RohloJr_slot<slot>" ----

	private static final HashMap<String, String> s_globals = new HashMap<String, String>();

	private static Preferences prefs(int slot) {
		return Gdx.app.getPreferences("RohloJr_slot" + slot);
	}

	public static void setGlobal(String key, String value) {
		s_globals.put(key, value);
	}

	/**
	 * Return the value of key, or its default when never set (null when it has none)
	 */
	public static String getGlobal(String key) {
		String v = s_globals.get(key);
		if (v == null && GameMain.getSingleton() != null) v = GameMain.getSingleton().m_defaults.get(key);
		return v;
	}

	/**
	 * Replace the globals with the game's defaults (GameMain.m_defaults)
	 */
	public static void loadGameDefaults() {
		s_globals.clear();
		if (GameMain.getSingleton() != null) s_globals.putAll(GameMain.getSingleton().m_defaults);
	}

	/**
	 * Load the defaults, then the values saved in slot over them (an empty slot leaves defaults)
	 */
	public static void loadGame(int slot) {
		loadGameDefaults();
		for (Map.Entry<String, ?> e : prefs(slot).get().entrySet()) {
			s_globals.put(e.getKey(), String.valueOf(e.getValue()));
		} // end for
	}

	public static void saveGame(int slot) {
		Preferences p = prefs(slot);
		p.clear();
		p.put(s_globals);
		p.flush();
	}

	public static void eraseGame(int slot) {
		Preferences p = prefs(slot);
		p.clear();
		p.flush();
	}
}
